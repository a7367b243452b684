/*
 * Builds Retrofit clients for the music API and starts each request on an IO thread, retrying
 * network failures. Each request method except subscribeLyric follows the same steps. It resets
 * the shared retry counter and delay, and builds a client, using the persistent cookie jar when
 * the call needs a logged-in session. It then gets a cold Observable from ApiService and hands it
 * to subscribeWithRetry, which reports to the caller's Observer on the Android main thread.
 * subscribeLyric repeats the retry logic inline but delivers results on an IO thread.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Guards only the writes that reset retryCount to zero; the increments in the retry handlers
     * and every write to retryDelay happen outside it.
     */
    public static final Object lock = new Object();
    /**
     * Retries made so far, shared by every request started through this class. Each request method
     * sets it back to zero, so starting a request also restarts the count of one still retrying;
     * at 5 the next failure ends retrying.
     */
    public static int retryCount = 0;
    /**
     * Milliseconds to wait before the latest retry, recomputed from retryCount on each retry and
     * otherwise only logged.
     */
    public static int retryDelay = 0;

    // 服务器地址：系统属性 doorplayer.api.url，未设置时用代码自带的地址
    public static String baseUrl(String defaultUrl) {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL ends with '/',
        // so a value set through the property must end with one too.
        return System.getProperty("doorplayer.api.url", defaultUrl);
    }

    /**
     * Builds a new cookie-less client on every call; the RxJava2 adapter makes each ApiService
     * method an Observable that sends its request only when subscribed.
     */
    public static ApiService createApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("http://203.0.113.1:3000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    public static ApiService createCookieApi(Context context) {
        // The jar stores cookies in SharedPreferences through the context, so session cookies set
        // by a login response are sent again by clients built here later.
        PersistentCookieJar cookieJar = new PersistentCookieJar(
                new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("http://203.0.113.1:3000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(ApiService.class);
    }

    public static void login(Context context, String account, String password, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable;
        // An account with neither '@' nor '.' is treated as a phone number; anything containing
        // either goes to email login, e.g. "12345" uses loginByPhone and "a.b" uses loginByEmail.
        if (!account.contains("@") && !account.contains(".")) {
            observable = createCookieApi(context).loginByPhone(account, password);
        } else {
            observable = createCookieApi(context).loginByEmail(account, password);
        }
        subscribeWithRetry(observable, observer);
    }

    public static void logout(Context context, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable;
        observable = createCookieApi(context).logout();
        subscribeWithRetry(observable, observer);
    }

    public static void getUserPlaylist(String uid, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().getUserPlaylist(uid);
        subscribeWithRetry(observable, observer);
    }

    public static void getMusicUrl(String id, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().getSongUrl(id);
        subscribeWithRetry(observable, observer);
    }

    public static void getMusicDetail(String songs, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().getSongDetail(songs);
        subscribeWithRetry(observable, observer);
    }

    public static void getRecommendSongs(Context context, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createCookieApi(context).getRecommendSongs();
        subscribeWithRetry(observable, observer);
    }

    public static void searchSongs(String keywords, String type, String offset,
                                   Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().searchSongs(keywords, type, offset);
        subscribeWithRetry(observable, observer);
    }

    public static void getMusicComments(String id, String offset, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().getMusicComments(id, offset);
        subscribeWithRetry(observable, observer);
    }

    public static void getMvUrl(String id, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().getMvUrl(id);
        subscribeWithRetry(observable, observer);
    }

    public static void likeSong(Context context, long id, boolean like, Observer<ResponseBody> observer) {
        // 重试次数清零，延迟时间全局变量重置
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        // Both values travel as text query parameters: id 42 with like true become "42" and
        // "true".
        Observable<ResponseBody> observable = createCookieApi(context).likeSong(id+"", like+"");
        subscribeWithRetry(observable, observer);
    }

    /**
     * retryWhen resubscribes to the cold Observable each time the handler emits, so every retry
     * sends the HTTP request again. Only IOException, which covers connection and timeout
     * failures, is retried. An HTTP error status arrives as Retrofit's HttpException, which is not
     * an IOException, so it fails at once. Both error paths replace the original exception with a
     * new Throwable carrying a fixed message, which is all onError receives.
     */
    public static void subscribeWithRetry(Observable<ResponseBody> observable, Observer<ResponseBody> observer) {

        observable
                // 使用 retryWhen 操作符
                .retryWhen(errors -> errors
                        // 使用 flatMap 处理错误
                        .flatMap((Throwable throwable) -> {
                            // 根据指定错误类型进行处理，符合重试条件的执行 retry 操作，否则直接 error 操作
                            if(throwable instanceof IOException){
                                // 属于网络异常，需重试
                                Log.d("tag123","属于IO异常，需重试");
                                // The delay grows by 500 ms per retry: retry 1 waits 1500 ms,
                                // retry 2 waits 2000 ms, and so on up to 3500 ms for retry 5,
                                // 12500 ms in all. A sixth IOException gives up.
                                if (retryCount < 5) {
                                    retryCount++;
                                    Log.d("tag123","重试次数 = "+retryCount);
                                    // 递增延迟时间
                                    retryDelay = retryCount * 500 + 1000;
                                    Log.d("tag123","等待时间 ="+ retryDelay);
                                    // The single item emitted after the delay is what triggers the
                                    // resubscription; its value is ignored.
                                    return Observable.just(1).delay(retryDelay, TimeUnit.MILLISECONDS);
                                } else {
                                    // 重试次数超过最大重试次数，抛出异常，告知用户请求失败
                                    return Observable.error(new Throwable("网络连接失败，请重试"));
                                }
                            }else {
                                // 发生了非网络异常，不重试
                                return Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same retry rule and messages as subscribeWithRetry, but results are also observed on an IO
     * thread, so the observer's callbacks run off the Android main thread.
     */
    public static void subscribeLyric(String id, Observer <ResponseBody> observer) {
        synchronized (lock) {
            retryCount = 0;
        }
        retryDelay = 0;
        Observable<ResponseBody> observable = createApi().getLyric(id);
        observable
                .retryWhen(errors -> errors
                        .flatMap((Throwable throwable) -> {
                            if(throwable instanceof IOException){
                                Log.d("tag123","属于IO异常，需重试");
                                if (retryCount < 5) {
                                    retryCount++;
                                    Log.d("tag123","重试次数 = "+retryCount);
                                    retryDelay = retryCount * 500 + 1000;
                                    Log.d("tag123","等待时间 ="+ retryDelay);
                                    return Observable.just(1).delay(retryDelay, TimeUnit.MILLISECONDS);
                                } else {
                                    return Observable.error(new Throwable("网络连接失败，请重试"));
                                }
                            }else {
                                return Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

}
