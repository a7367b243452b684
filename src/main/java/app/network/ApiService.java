/*
 * Declares the API endpoints as Retrofit methods, each returning an Observable of the raw response
 * body, so callers read and parse the JSON themselves. Paths have no leading slash, so each is
 * resolved relative to the base URL chosen in ApiClient.
 */
package app.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Form-encoded POST: both fields go in the request body rather than the URL, unlike the GET
     * methods below, whose parameters are added to the query string.
     */
    @FormUrlEncoded
    @POST("login/cellphone")
    Observable<ResponseBody> loginByPhone(@Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("login")
    Observable<ResponseBody> loginByEmail(@Field("email") String email, @Field("password") String password);

    @GET("logout")
    Observable<ResponseBody> logout();

    @GET("user/playlist")
    Observable<ResponseBody> getUserPlaylist(@Query("uid") String uid);

    @GET("song/url")
    Observable<ResponseBody> getSongUrl(@Query("id")  String id);

    @GET("song/detail")
    Observable<ResponseBody> getSongDetail(@Query("ids") String songs);

    @GET("recommend/songs")
    Observable<ResponseBody> getRecommendSongs();

    @GET("search")
    Observable<ResponseBody> searchSongs(@Query("keywords") String keywords, @Query("type") String type, @Query("offset") String offset);

    @GET("comment/music")
    Observable<ResponseBody> getMusicComments(@Query("id") String id,  @Query("offset") String offset);

    @GET("mv/url")
    Observable<ResponseBody> getMvUrl(@Query("id") String id);

    @GET("playlist/detail")
    Observable<ResponseBody> getPlaylistDetail(@Query("id") String id);

    @GET("lyric")
    Observable<ResponseBody> getLyric(@Query("id") String id);

    @GET("like")
    Observable<ResponseBody> likeSong(@Query("id") String id, @Query("like") String like);
}
