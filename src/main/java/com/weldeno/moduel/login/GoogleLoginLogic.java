/*
 * Runs a Google sign-in and passes its result to a third-party login request. init builds one
 * shared instance from an Activity, and click opens the Google sign-in screen. The hosting
 * Activity must forward its onActivityResult here so the result can be read. On success, the
 * Google user id and ID token go to LoginRequestApi.loginThird. After the server accepts the
 * login, the display name kept in mUserAlias is saved to the stored user record. Outcomes go to
 * the listener given to click, and a log event is uploaded when a stored flag equals 1.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.rallero.api.R;

public class GoogleLoginLogic {
    /**
     * Created only once by init, so a later init with another Activity keeps the client built from
     * the first one.
     */
    private static GoogleLoginLogic mGLogin;
    private Activity mActivity;
    /**
     * Request code sent with startActivityForResult; handleActivityResult ignores results that
     * carry any other code.
     */
    private static final int RC_GET_AUTH_CODE = 9003;
    private IRequestListener<String> mLogicListener;
    /**
     * Display name of the last signed-in account; it is reset to empty at each sign-in start and
     * copied into the saved user on server success.
     */
    public static String mUserAlias;

    private GoogleSignInClient mGoogleSignInClient;

    private GoogleLoginLogic(Activity activity) {
        LogUtil.errorLog("--------Google Login init");
        mActivity = activity;
        String mServerClientId = activity.getString(R.string.mg_server_client_id);
        LogUtil.debugLog(mServerClientId);

        // The same server client id string is used for both the ID token and the server auth code,
        // and requestId adds the account id that thirdLogin sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.mg_server_client_id))
                .requestServerAuthCode(mServerClientId)

                .requestEmail()

                .requestId()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Must run before click or onActivityResult, since both do nothing while the instance is null.
     */
    public static void init(Activity activity) {
        if (mGLogin == null) {
            mGLogin = new GoogleLoginLogic(activity);
        }
    }

    public static boolean hasInited() {
        return mGLogin != null;
    }

    public static void click(Activity activity, IRequestListener<String> listener) {
        if (mGLogin != null) {
            mGLogin.signIn(activity, listener);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGLogin != null) {
            mGLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the stored Activity and listener, so later callbacks report to the latest caller.
     */
    private void signIn(Activity activity, IRequestListener<String> listener) {
        mActivity = activity;
        mUserAlias = "";
        mLogicListener = listener;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any loading dialog is stopped first, even when the request code belongs to another flow.
        LoadingDialog.stop();
        if (requestCode == RC_GET_AUTH_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and its status
                // code becomes both the error code and the message suffix.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                account.getServerAuthCode();
                String userId = account.getId();
                String idToken = account.getIdToken();
                mUserAlias = account.getDisplayName();
                // The dialog reopens while the server login runs, and both thirdLogin callbacks
                // stop it.
                LoadingDialog.start(mActivity);
                thirdLogin(userId, idToken);
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Log.w("TAG", "Sign-in failed"+ e.getStatusCode());
                if (mLogicListener != null) {
                    mLogicListener.failed(e.getStatusCode(), "Google Sign-in:" + e.getStatusCode());
                }
            }
        }
    }

    private void thirdLogin(String userId, String token) {
        // "2" identifies Google as the third-party login type
        LoginRequestApi.loginThird("2", userId, token, new IRequestListener<String>() {
            @Override
            public void failed(int errCode, String errMsg) {
                LoadingDialog.stop();
                if (mLogicListener != null) {
                    mLogicListener.failed(errCode, errMsg);
                    // The failure log is uploaded only when a listener exists and SP_UPLOAD_LOG
                    // reads 1, where an absent value counts as 0.
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_GOOGLE_LOGIN_FAIL, "", null);
                    }

                }
            }

            @Override
            public void success(String data) {
                LoadingDialog.stop();
                Context ctx = SdkSession.getInstance().getAppContext();
                // The user is looked up by the current id in SdkSession after the server call, and
                // if no stored record matches, the alias is not saved.
                LoginUserInfo user = UserDBHelper.getUser(ctx, SdkSession.getInstance().getCurrentUserId());
                if (user != null) {
                    user.alias = mUserAlias;
                    // save user alias
                    UserDBHelper.updateUser(ctx, user);
                }

                if (mLogicListener != null) {
                    mLogicListener.success(data);
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_GOOGLE_LOGIN_SUC, "", null);
                    }
                }
            }
        });
    }
}
