/*
 * Wraps the Facebook LoginManager in a lazily created singleton. click stores the caller's
 * listener, logs out any current Facebook token and starts a login with public_profile read
 * permission. The host activity must forward results through onActivityResult so the registered
 * callback fires. A successful Facebook login with a user id is exchanged with the server through
 * loginThird. Every outcome reports to the stored listener and calls destory, so the next click
 * builds a fresh instance. FbNameTracker captures the Facebook profile name and saves it as the
 * current user's alias.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * @Description: facebook登录
 */

public class FbLogic {
    private static final String FACEBOOK_PAGE_URL = "http://www.facebook.com";
    /**
     * Created by getInstance and cleared by destory after every login outcome.
     */
    private static FbLogic instance;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Listener from the most recent click; it receives the single success or failure of that
     * attempt.
     */
    private IRequestListener<String> logicListener;

    private FbLogic() {
        LogUtil.errorLog("--------FbLogic init");
        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        // Uses the installed Facebook app when available and otherwise falls back to the web
        // login.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        callbackManager = CallbackManager.Factory.create();
        // The name tracker is started here so it is already listening when the profile loads
        // during login.
        FbNameTracker.register();

        // The callback must be registered after callbackManager is created, because it is bound to
        // that manager.
        register();
    }

    /**
     * Fields of the old instance are nulled too, so code still holding it finds no listener, and
     * onActivityResult skips the null callbackManager.
     */
    public static void destory() {
        if (instance != null) {
            instance.callbackManager = null;
            instance.loginManager = null;
            instance.logicListener = null;
            LogUtil.errorLog("--------FbLogic destroy");
        }
        instance = null;
    }

    public static FbLogic getInstance() {
        if (instance == null) {
            instance = new FbLogic();
        }
        return instance;
    }

    public static boolean hasInited() {
        return instance != null;
    }

    private void register() {
        // Each branch reports only if a listener is set, but always tears down the tracker and the
        // singleton.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                if (logicListener != null) {
                    logicListener.failed(0, "Canceled");
                    int upload = SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0);
                    if(upload == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL, "Canceled", null);
                    }
                }
                FbNameTracker.destroy();
                destory();
            }

            @Override
            public void onError(FacebookException e) {
                if (logicListener != null) {
                    logicListener.failed(0, e.getMessage());
                    int upload = SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0);
                    if(upload == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL, e.getMessage(), null);
                    }
                }
                FbNameTracker.destroy();
                destory();
            }

            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                // Both an access token and a non-empty user id are needed; otherwise control falls
                // through to the generic "Facebook login error(101)" failure.
                if (accessToken != null) {
                    String userId = accessToken.getUserId();
                    String authToken = accessToken.getToken();
                    if (!TextUtils.isEmpty(userId)) {
                        thirdLogin(userId, authToken);
                        return;
                    }
                }
                if (logicListener != null) {
                    logicListener.failed(0, "Facebook login error(101)");
                    int upload = SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0);
                    if(upload == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL, "Facebook login error(101)", null);
                    }
                }
                FbNameTracker.destroy();
                destory();
            }
        });
    }

    private void thirdLogin(String userId, String accessToken) {
        LoginRequestApi.loginThird("1", userId, accessToken, new IRequestListener<String>() {
            @Override
            public void failed(int code, String msg) {
                if (logicListener != null) {
                    logicListener.failed(code, msg);
                    int upload = SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0);
                    if(upload == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL, code + ":" + msg, null);
                    }
                }
                // On server failure the singleton and the tracker are both torn down, so no alias
                // is saved for this attempt.
                destory();
                FbNameTracker.destroy();
            }

            @Override
            public void success(String s) {
                // setName runs before the listener, so the alias can be written before the caller
                // reacts to the login.
                FbNameTracker.setName(s);
                if (logicListener != null) {
                    logicListener.success(s);
                    int upload = SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0);
                    if(upload == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_SUC, "", null);
                    }
                }
                // The tracker is not destroyed on success, so it can still deliver a profile that
                // arrives after the server reply; it stops itself once it has one.
                destory();
            }
        });
    }

    public void click(Activity activity, IRequestListener<String> listener) {
        // The listener is replaced on each click, so only the latest caller hears the result.
        logicListener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile.getCurrentProfile();
        // A token left over from an earlier session is logged out first, so a new Facebook login
        // is always started.
        if (accessToken != null) {
            loginManager.logOut();
        }
        String[] strings = {"public_profile"};
        loginManager.logInWithReadPermissions(activity, Arrays.asList(strings));
    }

    /**
     * Must be called from the host activity's onActivityResult, or the Facebook callback never
     * fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * alias and userName are static halves of a handshake between the profile update and the
     * server reply, and whichever arrives second writes the alias. Profile first: alias is set,
     * nothing is written yet, and the tracker stops. When setName is called later, it sees the
     * alias and updates the database. Server reply first: setName stores the reply in userName.
     * When the profile arrives, it calls setName, which then writes the alias.
     */
    static class FbNameTracker extends ProfileTracker {
        static String alias; // 别名
        static String userName;
        static FbNameTracker tracker;

        public static void destroy() {
            if (tracker != null) {
                LogUtil.errorLog("--------FbNameTracker destroy");
                tracker.stopTracking();
                tracker = null;
            }
        }

        /**
         * Any earlier tracker is stopped first, and ProfileTracker's constructor starts tracking
         * the new one.
         */
        public static void register() {
            destroy();
            alias = null;
            tracker = new FbNameTracker();
        }

        public static void setName(String name) {
            if (TextUtils.isEmpty(alias)) {
                userName = name;
                return;
            }
            Context context = SdkSession.getInstance().getAppContext();
            // The record is found by the session's current user id; if none is found nothing is
            // written, but both halves are still cleared.
            LoginUserInfo info = UserDBHelper.getUser(context, SdkSession.getInstance().getCurrentUserId());
            if (info != null) {
                info.alias = alias;
                UserDBHelper.updateUser(context, info);
            }
            alias = null;
            userName = null;
        }

        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
            // A null current profile returns early and keeps tracking until a real profile
            // arrives.
            Profile profile = Profile.getCurrentProfile();
            if (profile == null) {
                return;
            }
            alias = profile.getName();
            if (!TextUtils.isEmpty(userName)) {
                setName(userName);
            }
            // Stops after the first non-null profile, so each registration captures at most one
            // name.
            destroy();
        }
    }
}
