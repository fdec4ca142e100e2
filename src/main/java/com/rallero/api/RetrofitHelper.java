/*
 * Turns Params into Retrofit requests. getApi builds a client whose connect, write and read
 * timeouts all equal the request's timeout. post and postSync then send the signed text from
 * HttpClient.getWebData as the data field, one returning an Observable and the other a Call.
 */
package com.rallero.api;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.Params;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * 网络请求：参数签名后 POST 到 Params 的地址，超时取自 Params
 */
public class RetrofitHelper {

    /**
     * Created lazily under the class lock in getInstance; the helper keeps no other state.
     */
    private static RetrofitHelper instance;

    private RetrofitHelper() {
    }

    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    /**
     * A new OkHttpClient and Retrofit are built for every request, with HOST_PASSPORT read at that
     * moment as the base, so a change to it applies to the next call. The timeout is in
     * milliseconds: 5000 gives 5 s for each phase.
     */
    private MuuApi getApi(int timeOut) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS).readTimeout(timeOut, TimeUnit.MILLISECONDS).build();
        return new Retrofit.Builder().baseUrl(HttpConsts.HOST_PASSPORT).client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build().create(MuuApi.class);
    }

    public Observable<ResponseBody> post(Params params) {
        // An empty URL returns null instead of a request, so callers must check for null before
        // subscribing or executing.
        if (TextUtils.isEmpty(params.getUrl())) {
            return null;
        }
        return getApi(params.getTimeOut()).post(params.getUrl(), HttpClient.getWebData(params));
    }

    public Call<ResponseBody> postSync(Params params) {
        if (TextUtils.isEmpty(params.getUrl())) {
            return null;
        }
        return getApi(params.getTimeOut()).postSync(params.getUrl(), HttpClient.getWebData(params));
    }
}
