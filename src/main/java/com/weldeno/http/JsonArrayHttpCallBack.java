/*
 * Handles responses carrying a JSON array: the base class checks the status, convertData extracts
 * the array, and a token refresh re-sends the same params and listener.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayHttpCallBack extends ResultHttpCallBack<JSONArray> {

    public JsonArrayHttpCallBack(Params params, IRequestListener<JSONArray> requestListener) {
        super(params, requestListener);
    }

    @Override
    protected JSONArray convertData(JSONObject object) {
        return JsonUtil.getJsonArrayData(object);
    }

    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetJsonArray(params,listener);
    }

}
