/*
 * Handles responses carrying a JSON object: the base class checks the status, convertData extracts
 * the data object, and a token refresh re-posts the same params and listener.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;

import org.json.JSONObject;

public class JsonHttpCallBack extends ResultHttpCallBack<JSONObject> {

    public JsonHttpCallBack(Params params, IRequestListener<JSONObject> requestListener) {
        super(params, requestListener);
    }


    @Override
    protected JSONObject convertData(JSONObject object) {
        return JsonUtil.getJsonData(object);
    }


    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetJson(params,listener);
    }

}
