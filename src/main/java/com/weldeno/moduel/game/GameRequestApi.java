/*
 * Builds and posts the SDK's game-side requests: entering the game, role level, game-server
 * registration, periodic heartbeats and token refresh. Each method fills a Params with an endpoint
 * path and common fields, posts it through HttpClient, and turns the response map into
 * IRequestListener success or failure. enterGame also stores the returned server, role and session
 * ids in the session's GameInfo, and it may start GameHeart. Heartbeats sent with refreshToken set
 * hand off to TokenRefresh. The token refresh request reads the current user's stored password and
 * auto-token from UserDBHelper; tokenRefreshSync sends the same request but returns its outcome
 * directly.
 */
package com.weldeno.moduel.game;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.http.RequestSyncResult;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏相关接口
 */
public class GameRequestApi {

    private static final String TAG = "GameRequestApi";

    /**
     * 进入游戏的接口
     * @param listener IRequestListener
     */
    public static void enterGame(final IRequestListener<String> listener) {
        // The context is read here for the network and operator fields; the response handler reads
        // it again because it runs later.
        Context context = SdkSession.getInstance().getAppContext();
        Params params = new Params();
        // ==================== 通用参数
        // 地址
        params.setPassportUrl("game/enterGame");
        // =========== 必传参数
        params.setTokenID();
        params.setGameInfo();
        params.setSourceInfo(true, false);
        params.setDeviceNo();
        params.setLocalId();
        params.setLongLatitude();
        params.setPlatformId();
        // nw,no,mt,sysv
        params.setKV("nw", NetworkUtils.getNetworkType(context)); // 网络类型
        params.setKV("no", DeviceUtil.getOperators(context)); // 运营商
        params.setKV("mt", Build.MODEL); // 设备型号
        params.setKV("sysv", Build.VERSION.SDK_INT); // sdk版本
        // ============== 请求
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> map) {
                // A null map falls through to the generic 1005 failure.
                if (map != null) {
                    Context context = SdkSession.getInstance().getAppContext();
                    String gameServerId = map.get("server_id");
                    String gameSort = map.get("pay_sort");
                    String gameRoleId = map.get("role_id");
                    String gameSessionId = map.get("session_id");
                    String isFirstRole = map.get("isFirstRole");//是否创建角色 1:是
                    // Role-creation events fire only for isFirstRole "1", whether or not server
                    // and role ids came back.
                    if (context != null && (!TextUtils.isEmpty(isFirstRole)
                            && isFirstRole.equals("1"))) {
                        AdjustMgr.getInstance().createRole();
                        FirebaseMgr.getInstance().createRoleEvent();
                    }
                    // Both server_id and role_id are required; if either is missing, failure is
                    // reported with code 0 and the 1005 message.
                    if (!TextUtils.isEmpty(gameServerId)
                            && !TextUtils.isEmpty(gameRoleId)) {
                        // 未返回SessionId时以当前时间戳（秒）代替
                        if (TextUtils.isEmpty(gameSessionId)) {
                            // Integer division truncates; for example, 12345678 ms gives "12345".
                            gameSessionId = String.valueOf(System.currentTimeMillis() / 1000);
                        }
                        // An existing GameInfo is updated in place, so fields not set here are
                        // kept; a new one is made only when the session has none.
                        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
                        if (gameInfo == null) {
                            gameInfo = new GameInfo();
                        }
                        gameInfo.serverId = gameServerId;
                        // pay_sort is stored even when it is absent from the map, as null.
                        gameInfo.paySort = gameSort;
                        gameInfo.sdkRoleId = gameRoleId;
                        gameInfo.sdkSessionId = gameSessionId;
                        SdkSession.getInstance().setGameInfo(gameInfo);
                        // The caller hears success before the heartbeat is started.
                        if (listener != null) {
                            listener.success(null);
                        }
                        // 判断是否需要发送心跳
                        if (context != null) {
                            // Heartbeats start only when the stored int muu_heart_ctrl is 1; with
                            // no stored value, the default 0 keeps them off.
                            int ctrl = SpUtil.getInt(context
                                    , "muu_heart_ctrl", 0);
                            if (ctrl == 1) {
                                GameHeart.registerAndSend(context);
                            }
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.failed(0, "Unknown response error(1005)");
                }
            }

            @Override
            public void failed(int errorCode, String message) {
                if (listener != null) {
                    // The server's error code is replaced by 0, so callers see code 0 on every
                    // enterGame failure.
                    listener.failed(0, message);
                }
            }
        });
    }

    /**
     * 游戏升级接口
     * @param callback 回调
     */
    public static void levelUp(final IRequestListener<String> callback) {
        Params params = new Params();
        // ==================== 通用参数
        // 地址
        params.setPassportUrl("game/roleLevel");
        // =========== 必传参数
        params.setTokenID();
        params.setPlatformId();
        params.setGameInfo();
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> map) {
                // The response map is not read; any success counts.
                LogUtil.debugLog("LevelUp请求成功");
                if (callback != null) {
                    callback.success(null);
                }
            }

            @Override
            public void failed(int errorCode, String message) {
                if (callback != null) {
                    callback.failed(errorCode, message);
                }
            }
        }
        );
    }

    /**
     * 注册游戏服务器接口
     * @param callback 回调
     */
    public static void rigsterServer(String ps, String pn, final IRequestListener<String> callback) {
        Params params = new Params();
        // ==================== 通用参数
        // 地址
        params.setPassportUrl("game/userGame");
        // =========== 必传参数
        params.setTokenID();
        params.setPlatformId();
        params.setDeviceNo();
        // ps and pn are sent as the caller passed them.
        params.setKV("ps", ps);
        params.setKV("pn", pn);
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> map) {
                LogUtil.debugLog("LevelUp请求成功");
                if (callback != null) {
                    callback.success(null);
                }
            }

            @Override
            public void failed(int errorCode, String message) {
                if (callback != null) {
                    callback.failed(errorCode, message);
                }
            }
        }
        );
    }

    /**
     * 心跳请求
     */
    public static void send(boolean refreshToken) {
        // Heartbeats are fire-and-forget: failures are ignored, and nothing is reported back to
        // GameHeart.
        SdkSession session = SdkSession.getInstance();
        Params params = new Params();
        // ==================== 通用参数
        // 地址
        params.setPassportUrl("stat/gameHeart");
        // =========== 必传参数
        params.setTokenID();
        params.setGameInfo();
        params.setDeviceNo();
        // un
        params.setKV("un", session.getUserName());
        // mt
        params.setKV("mt", Build.MODEL); // 设备型号
        // no
        params.setKV("no", DeviceUtil.getOperators(session.getAppContext())); // 运营商
        // nw
        params.setKV("nw", NetworkUtils.getNetworkType(session.getAppContext())); // 网络类型
        // ============== 请求
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> map) {
                LogUtil.debugLog(TAG, "post_success");
                // GameHeart passes true on its five-minute beats; the token refresh follows only a
                // successful heartbeat, never a failed one.
                if (refreshToken) {
                    TokenRefresh.refresh(null);
                }
            }

            @Override
            public void failed(int errorCode, String message) {

            }
        });
    }

    public static void tokenRefresh(final IRequestListener<String> listener) {
        SdkSession session = SdkSession.getInstance();
        String userName = session.getUserName();
        String userId = session.getCurrentUserId();
        Params params = new Params();
        // ==================== 通用参数
        // 地址
        params.setPassportUrl("sdk/refreshToken");
        // 手机号用户ut为2，其余为1
        int ut = 1;
        if (VerifyFormatUtil.isPhoneNum(userName)) {
            ut = 2;
        }
        // ut
        params.setKV("ut", ut);
        // un
        params.setKV("un", userName);
        String autoToken = null;
        String password = null;
        // Credentials come from the locally stored user with the current id; without a record,
        // both pw and at are sent as null.
        LoginUserInfo loginUser = UserDBHelper.getUser(session.getAppContext(), userId);
        if (loginUser != null) {
            autoToken = loginUser.autoToken;
            password = loginUser.passwd;
        }
        // pw
        params.setKV("pw", password);
        // at
        params.setKV("at", autoToken);
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void failed(int errorCode, String message) {
                LogUtil.errorLog(TAG, "TokenRefresh fail：" + message);
                if (listener != null) {
                    // The server's code and message are forwarded unchanged.
                    listener.failed(errorCode, message);
                }
            }

            @Override
            public void success(Map<String, String> map) {
                LogUtil.errorLog(TAG, "TokenRefresh success");
                if (map != null) {
                    String token = map.get("token");
                    // An empty or missing token counts as failure even though the request
                    // succeeded, and it is reported with code 0 and the 1005 message.
                    if (!TextUtils.isEmpty(token)) {
                        // The new token replaces the session's token before the listener hears
                        // success.
                        SdkSession.getInstance().setToken(token);
                        if (listener != null) {
                            listener.success(null);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.failed(0, "Unknown response error(1005)");
                }
            }
        });
    }

    /**
     * Sends the same request as tokenRefresh, but reads the result from HttpClient.postSyncJson.
     * It returns true only when a non-empty token was received and stored, and false for a failed
     * request, null data or no token.
     */
    public static boolean tokenRefreshSync() {
        SdkSession session = SdkSession.getInstance();
        String userName = session.getUserName();
        String userId = session.getCurrentUserId();
        Params params = new Params();
        // ==================== 通用参数
        // 地址
        params.setPassportUrl("sdk/refreshToken");
        // 手机号用户ut为2，其余为1
        int ut = 1;
        if (VerifyFormatUtil.isPhoneNum(userName)) {
            ut = 2;
        }
        // ut
        params.setKV("ut", ut);
        // un
        params.setKV("un", userName);
        String autoToken = null;
        String password = null;
        LoginUserInfo loginUser = UserDBHelper.getUser(session.getAppContext(), userId);
        if (loginUser != null) {
            autoToken = loginUser.autoToken;
            password = loginUser.passwd;
        }
        // pw
        params.setKV("pw", password);
        // at
        params.setKV("at", autoToken);
        final RequestSyncResult result = HttpClient.postSyncJson(params);
        if (result.isSuccess()) {
            // optString with "" turns a missing token into an empty string, and so into false.
            JSONObject json = (JSONObject) result.data;
            if (json != null) {
                String token = json.optString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    SdkSession.getInstance().setToken(token);
                    return true;
                }
            }
        }
        return false;
    }

}
