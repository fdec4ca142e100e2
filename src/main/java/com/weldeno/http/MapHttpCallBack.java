/*
 * Turns a successful response into a String map in two steps, first extracting the data object and
 * then converting it; a token refresh re-posts the same params and listener.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

public class MapHttpCallBack extends ResultHttpCallBack<Map<String, String>> {
    public MapHttpCallBack(Params params, IRequestListener<Map<String, String>> requestListener) {
        super(params, requestListener);
    }

    @Override
    protected Map<String, String> convertData(JSONObject object) {
        JSONObject jsonObject = JsonUtil.getJsonData(object);
        return JsonUtil.getMapFromJson(jsonObject);
    }

    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetMap(params, listener);
    }
}
