package com.rallero.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Retrofit interface for SDK requests: signed form posts to a URL the caller supplies, a multipart
 * log upload and an IP location query.
 */
public interface MuuApi {

    /**
     * 签名后的参数以 data 字段提交
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @Field("data") String data);

    /**
     * Sends the same request as post, but returns a Call that the caller executes itself instead
     * of an rx Observable.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postSync(@Url String url, @Field("data") String data);

    /**
     * 上传日志文件
     */
    @Multipart
    @POST("log/upload")
    Call<ResponseBody> uploadLogFile(@PartMap Map<String, RequestBody> parts);

    /**
     * 高德IP定位
     */
    @GET("v3/ip")
    Call<ResponseBody> getCityInfo(@Query("key") String key);
}
