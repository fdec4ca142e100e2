/*
 * Sends POST requests through RetrofitHelper in one of two ways: asynchronously, with the work on
 * an IO thread and the results on the Android main thread, or synchronously, returning the body
 * text. The private helpers build a signed body. They sort the parameters into a query-style
 * string, sign it with the session's app key and add the signature under "sn". They then
 * Base64-encode the whole map as JSON.
 */
package com.weldeno.http;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LogUtil;
import com.rallero.api.RetrofitHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MuuRequest {
    public static final String TAG = MuuRequest.class.getSimpleName();
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Sorting the keys makes the string independent of map iteration order, so the signature is
     * repeatable. For example, {b=2, a=1} gives "a=1&b=2", and a null or empty map gives "".
     */
    private static String convertMapToString(Map<String, String> paramsToEncode) {
        if (paramsToEncode == null || paramsToEncode.size() == 0) return "";
        StringBuilder body = new StringBuilder();
        Object[] mapKey = paramsToEncode.keySet().toArray();
        Arrays.sort(mapKey);
        for (int i = 0; i < mapKey.length; i++) {
            if (i != 0) {
                body.append("&");
            }
            Object key = mapKey[i];
            body.append(key).append("=").append(paramsToEncode.get(key));
        }
        return body.toString();
    }

    private static String getBodyParameter(Map<String, String> paramsToEncode) {
        String params_key_value = convertMapToString(paramsToEncode);
        LogUtil.debugLog(TAG, "post: params_" + params_key_value);
        // The signature is computed before "sn" is added, so it covers only the other keys; the
        // put changes the caller's map.
        paramsToEncode.put("sn", signAppKey(params_key_value));
        JSONObject jsonObject = new JSONObject(paramsToEncode);
        String jsonString = jsonObject.toString();
        LogUtil.debugLog(TAG, "post:add_key_params_" + jsonString);
        return CryptionUtil.enBase64(jsonString);
    }

    public static void post(Params params, Observer<ResponseBody> observer) {
        Observable<ResponseBody> observable = RetrofitHelper.getInstance().post(params);
        // When RetrofitHelper returns a null observable this only logs, so the observer is never
        // called.
        if (observable != null) {
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            LogUtil.debugLog(TAG,"post request url is not exist");
        }
    }

    public static String postSync(Params params) throws IOException {
        Call<ResponseBody> call = RetrofitHelper.getInstance().postSync(params);
        String result = "";
        if (call != null) {
            // Blocks the calling thread. An IOException from execute or from reading the body
            // propagates, and a missing body leaves the result empty.
            Response<ResponseBody> stringResponse = call.execute();
            ResponseBody body = stringResponse.body();
            if (body != null) {
                result = body.string();
            }
        }else {
            LogUtil.debugLog(TAG,"postSync request url is not exist");
        }
        return result;
    }

    private static String signAppKey(String params_key_value) {
        // Locale.ENGLISH keeps the upper-casing from depending on the device's default locale.
        return CryptionUtil.encodeMd5(params_key_value + SdkSession.getInstance().getAppKey()).toUpperCase(Locale.ENGLISH);
    }
}
