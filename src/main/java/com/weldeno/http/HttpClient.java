/*
 * Sends and prepares signed requests built from a Params object. Its data map is signed by sorting
 * the keys, joining them as key=value pairs with &, appending the app key and taking an
 * upper-cased MD5. That hash is added to the map as sn, and the whole map is turned into JSON and
 * then Base64. The encoded payload is used as a data parameter for WebView GET or POST loads.
 * Asynchronous posts go through MuuRequest with a callback chosen by result type. A synchronous
 * JSON post retries itself once the token is refreshed. getExceptionMsg turns request errors into
 * localized messages carrying a numeric suffix.
 */
package com.weldeno.http;

import android.text.TextUtils;
import android.webkit.WebView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.TokenRefresh;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ViewUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * 按参数名字典序进行排序后拼接
     *
     * @param params
     * @return
     */
    private static String convertMapToString(Map<String, String> params) {
        // A null or empty map yields an empty string.
        if (params != null && params.size() != 0) {
            StringBuilder values = new StringBuilder();
            Object[] keyArr = params.keySet().toArray();
            // Keys are sorted in natural String order, so uppercase letters come before lowercase.
            // For example {b=2, a=1} gives "a=1&b=2". Values are appended unencoded, and a null
            // value appears as "null".
            Arrays.sort(keyArr);
            for (int i = 0; i < keyArr.length; i++) {
                if (i != 0) {
                    values.append("&");
                }
                Object key = keyArr[i];
                values.append(key).append("=").append(params.get(key));
            }
            return values.toString();
        } else {
            return "";
        }
    }

    public static void getRequest() {
    }

    /**
     * 获取WEB界面参数
     *
     * @param params
     * @return
     */
    public static String getWebData(Params params) {
        // Like the web loaders, this also adds sn to the params' data map as a side effect.
        return getBodyParameter(params.getData());
    }

    /**
     * 加载WEB界面地址
     *
     * @param webView
     * @param params
     */
    public static void getWebUrl(final WebView webView, Params params) {
        // Produces url?data=<Base64 payload>, with the payload appended as is.
        String data = "?data=" + getBodyParameter(params.getData());
        webView.loadUrl(params.getUrl() + data);
    }

    /**
     * get格式的post请求
     *
     * @param params
     * @param listener
     */
    public static void postGetJson(final Params params, final IRequestListener<JSONObject> listener) {
        LogUtil.debugLog(TAG, "postGetJson:" + params.getUrl());
        // The post variants differ only in the callback class, which shapes the response into the
        // listener's type.
        MuuRequest.post(params, new JsonHttpCallBack(params, listener));
    }

    /**
     * get格式的post请求
     *
     * @param params
     * @param listener
     */
    public static void postGetJsonArray(final Params params, final IRequestListener<JSONArray> listener) {
        LogUtil.debugLog(TAG, "postGetJsonArray:" + params.getUrl());
        MuuRequest.post(params, new JsonArrayHttpCallBack(params, listener));
    }

    /**
     * get格式的post请求
     *
     * @param params
     * @param listener
     */
    public static void postGetMap(final Params params, final IRequestListener<Map<String, String>> listener) {
        LogUtil.debugLog(TAG, "postGetMap:" + params.getUrl());
        MuuRequest.post(params, new MapHttpCallBack(params, listener));
    }

    /**
     * get格式的post请求
     *
     * @param params
     * @param listener
     */
    public static void postGetString(final Params params, final IRequestListener<String> listener) {
        LogUtil.debugLog(TAG, "postGetString:" + params.getUrl());
        // The String variant uses the base callback, which passes the raw body text; it is also
        // where a token-refresh resend goes.
        MuuRequest.post(params, new BaseOkHttpCallBack<>(params, listener));
    }

    /**
     * 同步请求
     *
     * @param params
     * @return
     */
    public static RequestSyncResult<JSONObject> postSyncJson(Params params) {
        // Error codes: -1 for an IOException, -3 for an empty reply, -4 for unparsable JSON and -5
        // for a failed token refresh. Any other server code is returned as received with its
        // message. The call blocks until the reply comes.
        LogUtil.debugLog(TAG, "postSyncJson: url_" + params.getUrl());
        RequestSyncResult<JSONObject> requestResult = new RequestSyncResult<JSONObject>();
        String result = null;
        try {
            result = MuuRequest.postSync(params);
            if (TextUtils.isEmpty(result)) {
                requestResult.code = -3;
                requestResult.msg = "Lỗi không rõ";
            } else {
                try {
                    JSONObject rootJson = new JSONObject(result);
                    requestResult.code = JsonUtil.getStatusCode(rootJson);
                    requestResult.msg = JsonUtil.getServerMsg(rootJson);
                    // data is filled only for code 200; for other codes it keeps its default.
                    if (requestResult.code == 200) {
                        requestResult.data = JsonUtil.getJsonData(rootJson);
                    } else if (HttpConsts.isTokenInvalid(requestResult.code, requestResult.msg)) {
                        // The refresh runs on this same thread. On success the token is replaced,
                        // sn is dropped and the whole call is made again.
                        if (TokenRefresh.tokenRefreshSync()) {
                            params.setTokenID();
                            params.clearSn();
                            return postSyncJson(params);
                        } else {
                            // Only the code is changed; the server's message is kept.
                            requestResult.code = -5;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.errorLog(TAG, "postSyncJson: JSONException_" + e.getMessage() + ", result_" + result);
                    requestResult.code = -4;
                    requestResult.msg = "Lỗi không rõ";
                }
            }
        } catch (IOException e) {
            requestResult.code = -1;
            requestResult.msg = "Lỗi không rõ";
            LogUtil.errorLog(TAG, "postSync IOException_" + e.getMessage());
        }

        LogUtil.debugLog(TAG, "postSync: result_" + result + ", msg:" + requestResult.msg);
        return requestResult;
    }

    public static void postWebUrl(WebView webView, Params params) {
        // Same payload as getWebUrl but sent as a POST body. Base64 output is ASCII, so the
        // default charset used by getBytes does not change the bytes.
        String parameter = "data=" + getBodyParameter(params.getData());
        byte[] parameData = parameter.getBytes();
        webView.postUrl(params.getUrl(), parameData);
    }

    private static String getBodyParameter(Map<String, String> params) {
        String signStr = convertMapToString(params);
        LogUtil.debugLog(TAG, "post: params_" + signStr);

        // sn is added after signing, so it is not part of its own signature. It is written into
        // the caller's map, and if an sn were already there it would be signed in.
        params.put("sn", signAppKey(signStr));
        JSONObject jObject = new JSONObject(params);
        String json = jObject.toString();
        LogUtil.debugLog(TAG, "post:add_key_params_" + json);
        // The JSON text is Base64-encoded before it is sent.
        json = CryptionUtil.enBase64(json);
        return json;
    }

    /**
     * 将请求异常转换为错误提示
     *
     * @param e
     * @param responseString
     * @return
     */
    public static String getExceptionMsg(Throwable e, String responseString) {
        // Stays the plain unknown-error text when e is null and responseString is empty.
        String rtnErrMsg = ViewUtil.getString("string_unknown_error");// 未知错误
        if (e != null) {
            LogUtil.errorLog(TAG, "Request Exception:" + e.getMessage());
            if (e != null) {
                // Suffixes: 1010 for an unknown host, 1011 for a connect timeout, 1013 for a
                // socket timeout and 1015 for any other exception.
                if (e instanceof UnknownHostException) {
                    // 请检查网络连接
                    rtnErrMsg = ViewUtil.getString("string_network_error") + "(1010)";
                } else if (e instanceof ConnectTimeoutException) {
                    // 请检查网络连接
                    rtnErrMsg = ViewUtil.getString("string_network_error") + "(1011)";
                } else if (e instanceof SocketTimeoutException) {
                    // 请检查网络连接
                    rtnErrMsg = ViewUtil.getString("string_network_error") + "(1013)";
                } else {
                    // 请检查网络连接
                    rtnErrMsg = ViewUtil.getString("string_network_error") + "(1015)";
                    // Only unclassified exceptions are saved to the device log, together with the
                    // response text.
                    FileUtil.saveLogToDevice(SdkSession.getInstance().getAppContext(), "HTTP_EXCEPTION:" + e.getMessage() + "_" + responseString);
                }
            } else {
                // 请检查网络连接
                rtnErrMsg = ViewUtil.getString("string_network_error") + "(1016)";
            }
        } else if (!TextUtils.isEmpty(responseString)) {
            LogUtil.errorLog(TAG, "Request Exception errorMsg: " + responseString);
            // Lower-cased with the English locale so that matching does not depend on the device
            // language. For example "NullPointerException" contains "exception" and gives 1017;
            // text with no marker gives 1018.
            String resultLowerCase = responseString.toLowerCase(Locale.ENGLISH);
            if (resultLowerCase.contains("java") || resultLowerCase.contains("exception")
                    || resultLowerCase.contains(".net") || resultLowerCase.contains("java")) {
                rtnErrMsg = ViewUtil.getString("string_unknown_error") + "(1017)";
            } else {
                rtnErrMsg = ViewUtil.getString("string_unknown_error") + "(1018)";
            }
        }

        return rtnErrMsg;
    }

    /**
     * Appends the app key to the sorted string, e.g. "a=1&b=2" plus the key, and returns its MD5
     * upper-cased with the English locale.
     */
    private static String signAppKey(String params) {
        String appKey = SdkSession.getInstance().getAppKey();
        params = params + appKey;
        return CryptionUtil.encodeMd5(params).toUpperCase(Locale.ENGLISH);
    }

}
