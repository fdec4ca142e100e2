// Stand-in for the Facebook SDK's LoginManager: a plain sign-in. logInWithReadPermissions starts the (absent)
// Facebook login screen for a result; when the host hands that result to the CallbackManager, the login succeeds
// with the account a test set with setSignInAccount, and is cancelled when none is set.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    /** Request code of the login screen's activity result. */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    /** Action of the intent that stands for the Facebook login screen. */
    public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;
    private static String signInUserId;
    private static String signInName;

    private DefaultAudience defaultAudience;
    private LoginBehavior loginBehavior;
    private boolean pending;

    // ---- Test hook ----------------------------------------------------------------------------

    /**
     * The Facebook account that the login screen signs in (user id and profile name); null userId: the user
     * cancels the screen. Kept until changed.
     */
    public static synchronized void setSignInAccount(String userId, String name) {
        signInUserId = userId;
        signInName = name;
    }

    // -------------------------------------------------------------------------------------------

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience audience) {
        defaultAudience = audience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        loginBehavior = behavior;
        return this;
    }

    /** The callback hears how each login started by logInWithReadPermissions ends. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // resultCode and data are ignored, so the outcome comes from setSignInAccount
                // alone; the Facebook SDK reads it from the returned intent, and a cancelled
                // screen gives onCancel there.
                return finishLogin(callback);
            }
        });
    }

    /** Signs out: no current token nor profile. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pending = true;
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private boolean finishLogin(FacebookCallback<LoginResult> callback) {
        if (!pending) {
            return false;
        }
        pending = false;
        String userId;
        String name;
        synchronized (LoginManager.class) {
            userId = signInUserId;
            name = signInName;
        }
        if (userId == null) {
            callback.onCancel();
            return true;
        }
        // A fresh token for every login; the profile is set before onSuccess, as trackers expect.
        AccessToken token = new AccessToken("fb-" + UUID.randomUUID(), userId);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(name));
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
