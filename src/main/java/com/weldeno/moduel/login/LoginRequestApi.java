/*
 * Builds and posts the SDK's login and registration requests and turns each response into a
 * signed-in session. Each public method fills a Params with a passport path, device and location
 * fields and its own keys, then posts it through HttpClient.postGetMap. The callback is a
 * RequestListener that remembers the login type, user name, password, area code and registration
 * type. On success that listener checks the response map, adds or updates the local account record
 * through UserDBHelper and fires registration analytics. It then copies the token, ids and binding
 * flags into SdkSession and MuuInstance before reporting the user name to the caller's listener,
 * with optional log uploads after success, after failure and when the server asks for log files.
 */
package com.weldeno.moduel.login;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.base.MuuConsts;
import com.weldeno.bean.CertInfoBean;
import com.weldeno.http.FileRequest;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录接口请求
 */
public class LoginRequestApi {

    private static final String TAG = LoginRequestApi.class.getSimpleName();


    //自动登录
    private final static int TYPE_LOGIN_AUTO = 0;

    //普通登录
    private final static int TYPE_LOGIN_NORMAL = 1;
    //注册
    private final static int TYPE_LOGIN_REGISTER = 1;

    //游客登陆
    private final static int TYPE_LOGIN_GUEST = 2;

    //第三方登陆
    private final static int TYPE_LOGIN_THIRD = 3;

    //手机号登陆
    private final static int TYPE_LOGIN_MOBILE = 4;

    /**
     * Signs in again with a stored auto token. The listener gets no password, so on success only
     * an account already stored locally has its auto token refreshed.
     */
    public static void loginAuto(String userName, String autoToken, IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/autoLogin");
        params.setLocalId();
        params.setLongLatitude();
        params.setDeviceNo();
        params.setKV("un", userName);
        params.setKV("at", autoToken);
        // ut tells the server whether the user name is a phone number (2) or anything else (1).
        params.setKV("ut", VerifyFormatUtil.isPhoneNum(userName) ? 2 : 1);
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_AUTO, userName, null, null, 0, listener));
    }

    /**
     * Asks the server for a guest account; no name or password is sent, so the listener takes the
     * user name from the response's username field.
     */
    public static void loginGuest(IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/guestLogin");
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setPlatformId();
        params.setDeviceNo();
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_GUEST, null, null, null, 0, listener));
    }

    /**
     * tp, ta and tat carry the provider type, the provider account and its access token; the user
     * name and the stored password both come back in the response.
     */
    public static void loginThird(String thirdType, String thirdAccount, String thirdAccessToken, IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/thirdLogin");
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setPlatformId();
        params.setDeviceNo();
        params.setKV("tp", thirdType);
        params.setKV("ta", thirdAccount);
        params.setKV("tat", thirdAccessToken);
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_THIRD, null, null, null, 0, listener));
    }

    /**
     * type is sent as rt and also kept as the listener's quickType, which picks the analytics log
     * names. When it equals 2, the listener stores the password returned by the server instead of
     * the one sent.
     */
    public static void loginRegister(int type, String userName, String password, String async, IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("register/normalReg");
        params.setPlatformId();
        params.setDeviceNo();
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setKV("pw", password);
        params.setKV("un", userName);
        params.setKV("ac", async);
        params.setKV("i", getGoogleAdid());
        params.setKV("rt", type);
        // TYPE_LOGIN_REGISTER has the value 1, the same as TYPE_LOGIN_NORMAL, so the listener
        // handles a registration response exactly like a normal login.
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_REGISTER, userName, password, null, type, listener));
    }
    /**
     * Works like loginRegister but for a phone number, adding the country code as cc. The listener
     * runs as a mobile login, so the account is stored with type 3 and the code is saved as the
     * last one used.
     */
    public static void loginPhoneRegister(int type, String userName, String password, String async, String areaCode, IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("register/mobileReg");
        params.setPlatformId();
        params.setDeviceNo();
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setKV("pw", password);
        params.setKV("un", userName);
        params.setKV("ac", async);
        params.setKV("i", getGoogleAdid());
        params.setKV("cc", areaCode);
        params.setKV("rt", type);
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_MOBILE, userName, password,areaCode , type, listener));
    }

    /**
     * Returns the advertising id from SdkSession, or an empty string if reading it throws, so the
     * i parameter is set even when the id cannot be read.
     */
    private static String getGoogleAdid(){
        String googleAdid = "";
        try {
            googleAdid = SdkSession.getInstance().getAdid();
        }catch (Exception e){

        }
        return googleAdid;
    }

    /**
     * Password login with a user name. It passes quickType 0, which equals TYPE_LOGIN_AUTO, so its
     * outcome is logged under the email login events.
     */
    public static void loginNormal(String userName, String password, IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/normalLogin");
        params.setLongLatitude();
        params.setDeviceNo();
        params.setKV("pw", password);
        params.setKV("un", userName);
        params.setKV("i", getGoogleAdid());
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_NORMAL, userName, password, null, 0, listener));
    }

    /**
     * Phone-number login with a country code. Like loginNormal it passes quickType 0, so its
     * outcome is logged under the phone button login events.
     */
    public static void loginMobileNormal(String userName, String password,String areaCode, IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/mobileLogin");
        params.setLongLatitude();
        params.setDeviceNo();
        params.setKV("pw", password);
        params.setKV("un", userName);
        params.setKV("i", getGoogleAdid());
        params.setKV("cc", areaCode);

        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_MOBILE, userName, password, areaCode, 0, listener));
    }

    /**
     * Bridges the raw response map to the caller's String listener. type selects the storage and
     * analytics branch, and quickType carries the registration type (0 for plain logins). userName
     * and passwd are replaced from the response for third-party logins, guest logins and
     * registrations with quickType 2.
     */
    static class RequestListener implements IRequestListener<Map<String, String>> {
        private int type;
        private String cc;
        private String userName;
        private String passwd;
        private IRequestListener<String> listener;
        private int quickType;


        public RequestListener( int type,  String userName,  String passwd, String cc,
                                int quickType, IRequestListener<String> listener) {
            this.type = type;
            this.userName = userName;
            this.passwd = passwd;
            this.listener = listener;
            this.cc=cc;
            this.quickType = quickType;
        }

        /**
         * Forwards the error to the caller first. Then, only when a caller listener exists and the
         * SP_UPLOAD_LOG preference is 1, it uploads a failure log whose name depends on type and
         * quickType. For example, a normal login (type 1, quickType 0) failing with code 500
         * uploads LOG_EMAIL_LOGIN_FAIL with "500:" followed by the message.
         */
        @Override
        public void failed(int code, String message) {
            LogUtil.debugLog(TAG, "failed:" + message);
            if (listener != null) {
                listener.failed(code, message);

                if (type == TYPE_LOGIN_GUEST && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_GUEST_LOGIN_FAIL, code + ":" + message, null);
                }

                if (type == TYPE_LOGIN_NORMAL && quickType == TYPE_LOGIN_GUEST && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_FAST_LOGIN_FAIL, code + ":" + message, null);
                }

                if (type == TYPE_LOGIN_NORMAL && quickType == TYPE_LOGIN_AUTO && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_LOGIN_FAIL, code + ":" + message, null);
                }

                if (type == TYPE_LOGIN_MOBILE && quickType == TYPE_LOGIN_AUTO && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_LOGIN_BTN_FAIL, code + ":" + message, null);
                }
            }
        }

        /**
         * A null map and a response lacking a user name, user id or token are both reported
         * through failed with the same 1005 message, so the caller never receives a partial
         * session.
         */
        @Override
        public void success(Map<String, String> map) {
            if (map == null) {
                failed(0, "Unknown response error(1005)");
                return;
            }

            String channelUserId = map.get("userid");
            String token = map.get("token");
            String autoToken = map.get("auto_token");
            String isBind = map.get("isBind");
            String accountType = map.get("account_type");
            String light = map.get("light");
            String isBindMobile = map.get("isBindMobile");
            String isLoggedStr = map.get("is_log");
            String isBindGift = map.get("isBindGift");
            String isReg = map.get("isReg");
            String isCert = map.get("isCert");  //是否实名制
            String isReCert = map.get("isReCert");  //改实名制用户是否需要提交身份证（1:需要，0：空或其他:不需要）
            String certInfo = map.get("certInfo");  //实名制详情

            // Third-party and guest calls send no user name, so it is taken from the response
            // here, before the emptiness check below.
            if (type == TYPE_LOGIN_THIRD || type == TYPE_LOGIN_GUEST) {
                userName = map.get("username");
            }
            // For a registration with quickType 2 the server supplies the password, so the stored
            // one comes from the response.
            if (quickType == TYPE_LOGIN_GUEST) {
                passwd = map.get("passwd");
            }
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(channelUserId) || TextUtils.isEmpty(token)) {
                failed(0, "Unknown response error(1005)");
                return;
            }
            final SdkSession sdkSession = SdkSession.getInstance();
            Context context = sdkSession.getAppContext();
            // Any account already stored under this user id decides below between adding a new
            // record and updating the existing one.
            LoginUserInfo userInfo = UserDBHelper.getUser(context, channelUserId);

            // Only password-based logins and registrations store the password locally. If passwd
            // is empty, control falls into the else branch, where no case matches a normal or
            // mobile type, so nothing is stored.
            if ((type == TYPE_LOGIN_NORMAL || type == TYPE_LOGIN_MOBILE || type == TYPE_LOGIN_REGISTER) && !TextUtils.isEmpty(passwd)) {
                // An isReg value of "1" marks a brand-new account and fires the plain registration
                // events.
                if (!TextUtils.isEmpty(isReg) && isReg.equals("1")) {
                    AdjustMgr.getInstance().registerEvent(channelUserId);
                    FirebaseMgr.getInstance().registerEvent("1");

                }
                if (userInfo == null) {
                    userInfo = new LoginUserInfo();
                    userInfo.userName = userName;
                    userInfo.passwd = passwd;
                    userInfo.autoToken = autoToken;
                    if(type == TYPE_LOGIN_MOBILE){
                        // Stored account types are 0 for name or email accounts, 3 for mobile, 1
                        // for third-party and 2 for guest.
                        userInfo.type = 3;
                    }else{
                        userInfo.type = 0;
                    }
                    userInfo.userId = channelUserId;
                    UserDBHelper.addUser(context, userInfo);

                } else {
                    // An existing record keeps its name and type; only the password and the auto
                    // token are refreshed.
                    userInfo.passwd = passwd;
                    userInfo.autoToken = autoToken;
                    UserDBHelper.updateUser(context, userInfo);

                }

            } else {
                // An auto login only refreshes the token of an account already stored; with no
                // local record nothing is written.
                if (type == TYPE_LOGIN_AUTO) {
                    if (userInfo != null) {
                        userInfo.autoToken = autoToken;
                        UserDBHelper.updateUser(context, userInfo);
                    }
                } else if (type == TYPE_LOGIN_THIRD) {
                    // The third-party password is taken from the response, but it is written only
                    // when the record is new; an existing record gets only the new auto token.
                    passwd = map.get("passwd");
                    if (isReg != null && isReg.equals("1")) {
                        // accountType "3" (Facebook) reports through fbRegisterEvent and "7"
                        // (Google, as FirebaseMgr.loginEvent reads it) through googleRegisterEvent.
                        // Any other value sends no registration event.
                        if (TextUtils.equals(accountType,"3")) {
                            AdjustMgr.getInstance().fbRegisterEvent(channelUserId);
                            FirebaseMgr.getInstance().registerEvent("2");
                        }else if (TextUtils.equals(accountType,"7")){
                            AdjustMgr.getInstance().googleRegisterEvent(channelUserId);
                            FirebaseMgr.getInstance().registerEvent("3");
                        }
                    }
                    if (userInfo == null) {
                        userInfo = new LoginUserInfo();
                        userInfo.userName = userName;
                        userInfo.passwd = passwd;
                        userInfo.autoToken = autoToken;
                        userInfo.type = 1;
                        userInfo.userId = channelUserId;
                        UserDBHelper.addUser(context, userInfo);
                    } else {
                        userInfo.autoToken = autoToken;
                        UserDBHelper.updateUser(context, userInfo);
                    }
                } else if (type == TYPE_LOGIN_GUEST) {
                    if (isReg != null && isReg.equals("1")) {
                        AdjustMgr.getInstance().registerEvent(channelUserId);
                        FirebaseMgr.getInstance().registerEvent("1");
                    }
                    // Guest records are stored without a password, and later guest logins update
                    // only the auto token.
                    if (userInfo == null) {
                        userInfo = new LoginUserInfo();
                        userInfo.userName = userName;
                        userInfo.autoToken = autoToken;
                        userInfo.type = 2;
                        userInfo.userId = channelUserId;
                        UserDBHelper.addUser(context, userInfo);
                    } else {
                        userInfo.autoToken = autoToken;
                        UserDBHelper.updateUser(context, userInfo);
                    }
                }
            }

            if(type == TYPE_LOGIN_MOBILE){
                // Remembers the country code of the last mobile login or registration.
                SpUtil.putString(context, MuuConsts.SP_LAST_LOGIN_CC,cc);
            }

            // Session fields are set before the caller's success callback, so code run from that
            // callback already sees the new token and ids.
            sdkSession.setToken(token);
            sdkSession.setUserName(userName);
            sdkSession.setUserId(channelUserId);
            sdkSession.setIsBoundEmail(isBind);
            sdkSession.setIsBindMobile(isBindMobile);
            sdkSession.setIsBindGift(isBindGift);

            MuuInstance muuInstance = MuuInstance.getInstance();
            // Only the exact string "1" turns the real-name and re-certification flags on; null or
            // any other value turns them off.
            muuInstance.setCertRealName(isCert != null && isCert.equals("1"));
            muuInstance.setReCert(isReCert != null && isReCert.equals("1"));

            Gson gson = new Gson();
            // Gson returns null for a null certInfo string, which clears the stored certificate
            // details.
            muuInstance.setCertInfoBean(gson.fromJson(certInfo, CertInfoBean.class));

            if (accountType != null) {
                sdkSession.setAccountType(accountType);
            } else {
                // Without account_type from the server, the login type number is stored instead,
                // for example "2" after a guest login.
                sdkSession.setAccountType(String.valueOf(type));
            }
            if (light != null) {
                SpUtil.putString(context, "muu_sdk_light", light);
            }

            // Both flags are set to true on every successful login.
            SpUtil.putBoolean(context, MuuConsts.SP_ISCLICK_COUPON, true);
            SpUtil.putBoolean(context, MuuConsts.SP_ISCLICK_GIFT, true);

            //回调登陆成功
            if (listener != null) {
                listener.success(userName);

                // These success logs mirror the ones in failed and likewise need a caller listener
                // and SP_UPLOAD_LOG equal to 1.
                if (type == TYPE_LOGIN_GUEST && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_GUEST_LOGIN_SUC, "", null);
                }

                if (type == TYPE_LOGIN_NORMAL && quickType == TYPE_LOGIN_GUEST && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_FAST_LOGIN_SUC, "", null);
                }

                if (type == TYPE_LOGIN_NORMAL && quickType == TYPE_LOGIN_AUTO && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_LOGIN_SUC, "", null);
                }

                if (type == TYPE_LOGIN_MOBILE && quickType == TYPE_LOGIN_AUTO && SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_LOGIN_BTN_SUC, "", null);
                }
            }

            // A non-empty is_log value names the log files to upload. With is_log "abc" the paths
            // are the external cache directory followed by /muu/abc_log.log and
            // /crash/crash-abc.log.
            if (!TextUtils.isEmpty(isLoggedStr)) {
                String cacheDirPath = String.valueOf(sdkSession.getAppContext().getExternalCacheDir());
                String logPath = cacheDirPath + "/muu" + "/" + isLoggedStr + "_log.log";
                String crashLogPath = sdkSession.getAppContext().getExternalCacheDir() + "/crash/crash" + "-" + isLoggedStr + ".log";

                File logPathFile = new File(logPath);
                File crashLogPathFile = new File(crashLogPath);

                // The upload is attempted only if at least one of the two files exists. The timer
                // first fires after 1.5 seconds and then every 1.5 seconds, and it cancels itself
                // only once a rename succeeds.
                if (logPathFile.exists() || crashLogPathFile.exists()) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //尝试开锁，如果是锁着的则开锁不成功
                            if (logPathFile.renameTo(logPathFile) || crashLogPathFile.renameTo(crashLogPathFile)) {
                                //当文件没被锁上时执行 上传操作
                                timer.cancel();
                                // The upload runs on the Timer's own background thread, not on the
                                // thread that delivered the response.
                                FileRequest.upLoadFile(logPathFile, crashLogPathFile, isLoggedStr);
                            }
                        }
                    }, 1500, 1500);

                }
            }
        }
    }
}
