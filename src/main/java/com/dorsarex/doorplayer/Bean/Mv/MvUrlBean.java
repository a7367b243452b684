/*
 * Holds a response made of an int status code at the top level and a DataBean with the details of
 * one item: another code, several int values, a message, an md5 string and a url. Each accessor
 * reads or writes one public field directly, with no checks.
 */
package com.dorsarex.doorplayer.Bean.Mv;

public class MvUrlBean {

    /**
     * Separate from DataBean.code; nothing here compares the two or copies one into the other.
     */
    public int code;
    /**
     * Null until set, so a caller must check it before reading url or the other details.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so a DataBean can be created without an enclosing MvUrlBean. All its numbers are
     * int, so each stays within the int range, unlike the long fields of the other beans.
     */
    public static class DataBean {

        public int code;
        public int expi;
        public int fee;
        public int id;
        public String md5;
        public String msg;
        public int mvFee;
        public int r;
        public int size;
        public int st;
        /**
         * Kept as a plain string; nothing here parses or validates it.
         */
        public String url;

        public int getCode() {
            return code;
        }

        public int getExpi() {
            return expi;
        }

        public int getFee() {
            return fee;
        }

        public int getId() {
            return id;
        }

        public String getMd5() {
            return md5;
        }

        public String getMsg() {
            return msg;
        }

        public int getMvFee() {
            return mvFee;
        }

        public int getR() {
            return r;
        }

        public int getSize() {
            return size;
        }

        public int getSt() {
            return st;
        }

        public String getUrl() {
            return url;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setExpi(int expi) {
            this.expi = expi;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setMvFee(int mvFee) {
            this.mvFee = mvFee;
        }

        public void setR(int r) {
            this.r = r;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setSt(int st) {
            this.st = st;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
