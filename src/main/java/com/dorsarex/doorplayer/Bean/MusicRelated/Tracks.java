/*
 * A mutable record of one track. Public fields hold longs, strings, a few untyped Object values,
 * nested objects of types Al, H, L and M, and a list of Ar objects. Each getter or setter reads or
 * writes one field with no checking or conversion. Because the fields are public, direct access
 * and the accessors share the same storage, so a write through either is seen by both. No
 * constructor or initializer sets values, so long fields read 0 and object and list fields read
 * null until something writes them.
 */
package com.dorsarex.doorplayer.Bean.MusicRelated;

import java.util.List;

public class Tracks {
    /**
     * Typed Object, so any value can be stored here; a reader must check the runtime type before
     * casting it.
     */
    public Object   a;
    public Al       al;
    /**
     * The wildcard element type lets any list be stored, but elements read back only as Object,
     * and nothing except null can be added through this reference.
     */
    public List<?>  alia;
    public List<Ar> ar;
    public String   cd;
    public String   cf;
    /**
     * A new instance holds 0 in each long field, so reading 0 cannot tell an unset value from a
     * stored 0.
     */
    public long     copyright;
    public long     cp;
    public Object   crbt;
    public long     djId;
    public long     dt;
    public long     fee;
    public long     ftype;
    public H        h;
    public long     id;
    public L        l;
    public M        m;
    public long     mark;
    public long     mst;
    public long     mv;
    public String   name;
    public long     no;
    public long     pop;
    public long     pst;
    public long     publishTime;
    /**
     * Like a and crbt, these Object fields fix no type, so whatever was stored comes back
     * unchanged and must be type-checked by the caller.
     */
    public Object   rt;
    public Object   rtUrl;
    /**
     * Same wildcard rule as alia: readable as Object elements, not writable except with null.
     */
    public List<?>  rtUrls;
    public long     rtype;
    public Object   rurl;
    public long     s_id;
    public long     st;
    public long     t;
    public long     v;

    public Object getA() {
        return a;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned object change this
     * track as well.
     */
    public Al getAl() {
        return al;
    }

    public List<?> getAlia() {
        return alia;
    }

    /**
     * Hands out the live list, not a copy, so adding or removing entries through the result alters
     * this track's artist list.
     */
    public List<Ar> getAr() {
        return ar;
    }

    public String getCd() {
        return cd;
    }

    public String getCf() {
        return cf;
    }

    public long getCopyright() {
        return copyright;
    }

    public long getCp() {
        return cp;
    }

    public Object getCrbt() {
        return crbt;
    }

    public long getDjId() {
        return djId;
    }

    public long getDt() {
        return dt;
    }

    public long getFee() {
        return fee;
    }

    public long getFtype() {
        return ftype;
    }

    public H getH() {
        return h;
    }

    public long getId() {
        return id;
    }

    public L getL() {
        return l;
    }

    public M getM() {
        return m;
    }

    public long getMark() {
        return mark;
    }

    public long getMst() {
        return mst;
    }

    public long getMv() {
        return mv;
    }

    public String getName() {
        return name;
    }

    public long getNo() {
        return no;
    }

    public long getPop() {
        return pop;
    }

    public long getPst() {
        return pst;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public Object getRt() {
        return rt;
    }

    public Object getRtUrl() {
        return rtUrl;
    }

    public List<?> getRtUrls() {
        return rtUrls;
    }

    public long getRtype() {
        return rtype;
    }

    public Object getRurl() {
        return rurl;
    }

    public long getS_id() {
        return s_id;
    }

    public long getSt() {
        return st;
    }

    public long getT() {
        return t;
    }

    public long getV() {
        return v;
    }

    /**
     * Setters store the argument as given, null included, without copying or validating it.
     */
    public void setA(Object a) {
        this.a = a;
    }

    public void setAl(Al al) {
        this.al = al;
    }

    public void setAlia(List<?> alia) {
        this.alia = alia;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up through
     * getAr.
     */
    public void setAr(List<Ar> ar) {
        this.ar = ar;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public void setCopyright(long copyright) {
        this.copyright = copyright;
    }

    public void setCp(long cp) {
        this.cp = cp;
    }

    public void setCrbt(Object crbt) {
        this.crbt = crbt;
    }

    public void setDjId(long djId) {
        this.djId = djId;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public void setFtype(long ftype) {
        this.ftype = ftype;
    }

    public void setH(H h) {
        this.h = h;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setL(L l) {
        this.l = l;
    }

    public void setM(M m) {
        this.m = m;
    }

    public void setMark(long mark) {
        this.mark = mark;
    }

    public void setMst(long mst) {
        this.mst = mst;
    }

    public void setMv(long mv) {
        this.mv = mv;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public void setPop(long pop) {
        this.pop = pop;
    }

    public void setPst(long pst) {
        this.pst = pst;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRt(Object rt) {
        this.rt = rt;
    }

    public void setRtUrl(Object rtUrl) {
        this.rtUrl = rtUrl;
    }

    public void setRtUrls(List<?> rtUrls) {
        this.rtUrls = rtUrls;
    }

    public void setRtype(long rtype) {
        this.rtype = rtype;
    }

    public void setRurl(Object rurl) {
        this.rurl = rurl;
    }

    /**
     * The accessor names getS_id and setS_id keep the underscore of the field name.
     */
    public void setS_id(long s_id) {
        this.s_id = s_id;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setV(long v) {
        this.v = v;
    }
}
