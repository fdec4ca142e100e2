// Stands in for the UC NGA ad SDK's NGASDK: init with the app id, then ad loading.
package cn.sirius.nga;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAVideoProperties;

import java.util.Map;

public class NGASDK {
    private String appId = "";

    public interface InitCallback {
        void fail(Throwable throwable);

        void success();
    }

    /** params: "appId" (String), "debugMode" (Boolean). Fails without an app id. */
    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        Object id = params.get("appId");
        if (!(id instanceof String) || TextUtils.isEmpty((String) id)) {
            callback.fail(new IllegalArgumentException("no appId"));
            return;
        }
        appId = (String) id;
        callback.success();
    }

    public void loadAd(NGAVideoProperties properties) {
        properties.load(!TextUtils.isEmpty(appId));
    }
}
