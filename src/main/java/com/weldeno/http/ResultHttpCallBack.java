/*
 * Parses a response string as JSON and routes it by status code. A code of 200 is converted by the
 * subclass's convertData and passed to listener.success, and any other code goes to onFailure with
 * the server message.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultHttpCallBack<T> extends BaseOkHttpCallBack<T>{

    private static final String TAG = ResultHttpCallBack.class.getSimpleName();

    public ResultHttpCallBack(Params params, IRequestListener<T> requestListener) {
        super(params, requestListener);
    }

    @Override
    public void handleResult(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.debugLog(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + result);
            // Unparseable text is reported as -4, and the null check below then stops processing.
            onFailure(-4, "Unknown response error(1003)");
        }
        if (json == null) {
            return;
        }
        // With no listener, a parsed response is neither converted nor reported.
        if (listener != null) {
            int resultCode = JsonUtil.getStatusCode(json);
            String msg = JsonUtil.getServerMsg(json);
            if (resultCode != 200) {
                onFailure(resultCode, msg);
            } else {
                T t = convertData(json);
                listener.success(t);
            }
        }
    }

    protected abstract T convertData(JSONObject object);

}
