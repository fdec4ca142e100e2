/*
 * Adapts the game's platform interface to the RalleRo SDK for the channel named VN.
 * initWithInstance stores the activity in the static mContext and starts SDK initialisation, so it
 * must run before any other call that uses mContext. The game drives the rest through DealMessage,
 * login, logout, pay and exit calls. Most of these switch to the UI thread and report back through
 * PlatformInterface callbacks. Role data is pulled from PlatformInterface on demand, and the last
 * role level read is kept in mRoleLevel so custom events can reuse it. A SharedPreferences flag
 * records whether the first game entry has been seen.
 */
package com.galrodex.thirdPlatform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utils.DodLog;
import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.rallero.api.InitCallBack;
import com.rallero.api.LoginCallBack;
import com.rallero.api.LogoutCallBack;
import com.rallero.api.RalleRo;
import com.rallero.api.PayCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform {
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static, so every instance shares the activity passed last to initWithInstance; it is null
     * until then, and every SDK call below uses it.
     */
    static Activity mContext;
    /**
     * Last role level sent by submitExtraData, reset to "1" on each submission when the game has
     * none; the tutorial path in DealMessage parses it, so it must stay a decimal integer string.
     */
    private String mRoleLevel = "1";
    private int languageIndex = 0;
    private boolean mIsPortrait = false;
    private boolean mHiddenSplash = false;
    private String roleName = "";
    /**
     * Passed as the final argument to RalleRo.login; it starts true, and either logout path
     * switches it off, so later login calls pass false.
     */
    private boolean isAutoLogin = true;

    /**
     * Treats null and "" alike as empty.
     */
    private boolean IsStringEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Starts SDK initialisation with the stored activity and its application; setLanguage runs
     * from initFinished whatever success flag the SDK passes.
     */
    private void initSdk(final boolean isPortrait, boolean isShowSplash) {
        RalleRo.init(mContext, mContext.getApplication(), 1, isShowSplash,
                new InitCallBack() {
            @Override
            public void updateDialogClosed() {
            }

            @Override
            public void initFinished(boolean b) {
                setLanguage();
            }
        });
    }

    private void setLanguage() {
    }

    // dataType: 1 = enter game, 2 = role level update
    private void submitExtraData(int dataType) {
        // Without a role ID nothing is reported, so calls made before the game has a role are
        // dropped silently.
        String roleID = PlatformInterface.getRoleID();
        if (IsStringEmpty(roleID)) {
            return;
        }

        // Missing values get fallbacks so the SDK always receives something: name "emptyName",
        // server ID "1" and server name "1区". The chosen name is also cached in the roleName
        // field.
        String roleName = PlatformInterface.getRoleName();
        if (IsStringEmpty(roleName)) {
            roleName = "emptyName";
        }
        this.roleName = roleName;

        // Reset before reading so a missing level yields "1" rather than the previous role's
        // level. Integer.valueOf below needs a decimal integer string, for example "35" becomes
        // 35, and anything else throws.
        mRoleLevel = "1";
        String level = PlatformInterface.getLevel();
        if (!IsStringEmpty(level)) {
            mRoleLevel = level;
        }

        String roleCreateTime;
        roleCreateTime = PlatformInterface.getRoleCreateTime();
        if (!IsStringEmpty(roleCreateTime)) {
            Integer.parseInt(roleCreateTime);
        }

        String serverID = PlatformInterface.getAreaID();
        if (IsStringEmpty(serverID)) {
            serverID = "1";
        }

        String serverName = PlatformInterface.getAreaName();
        if (IsStringEmpty(serverName)) {
            serverName = "1区";
        }

        String vipLv = PlatformInterface.getVipLv();
        IsStringEmpty(vipLv);

        String RMBVal = PlatformInterface.getRMBVal();
        IsStringEmpty(RMBVal);

        String firstStore = PlatformInterface.getGameUnionName();
        IsStringEmpty(firstStore);

        String family = PlatformInterface.getRoleJob();
        IsStringEmpty(family);

        String gender = PlatformInterface.getGender();
        IsStringEmpty(gender);

        // Type 1 announces entry with server and role details, and type 2 sends only name and
        // level; any other value does nothing after the fields above are read.
        if (dataType == 1) {
            RalleRo.enterGame(mContext, serverID, serverName, roleID, roleName, Integer.valueOf(mRoleLevel), new EnterGameCallBack() {
                @Override
                public void exit() {
                }

                @Override
                public void success() {
                }
            });
        } else if (dataType == 2) {
            RalleRo.updateLevel(roleName, Integer.valueOf(mRoleLevel), new GameCallBack() {
                @Override
                public void success() {
                }

                @Override
                public void failed(String s) {
                }
            });
        }
    }

    /**
     * Set when the game reports entry (message 12) and cleared by both logout paths; level changes
     * are forwarded only while it is true, so a level change before entry never reaches the SDK.
     */
    private boolean	m_bEnterGame;

    @Override
    public void DealMessage(int messageType, String message) {
        // Codes handled: 5 after a role level change, 12 on entering the game, 11 to send the
        // novice-task-start event, and 1000 for a JSON payload of custom data; all other codes are
        // ignored.
        if (messageType == 5) {
            Log.e("muyou", "PDTSetRoleLevel");
            if (m_bEnterGame) {
                submitExtraData(2);
            }
        } else if (messageType == 12) {
            Log.e("muyou", "PDTEnterGame");
            m_bEnterGame = true;
            submitExtraData(1);

            // The first-entry check is persisted, so the novice task start event fires once until
            // the app's stored preferences are cleared, not once per session.
            if (isFirstEnterApp()) {
                Log.d("DodSDK", "firstEnterApp: ----");
                RalleRo.eventNoviceTaskStart();
                saveFirstEnterApp("no");
            }
        } else if (messageType == 11) {
            RalleRo.eventNoviceTaskStart();
        } else if (messageType == 1000) {
            // Expected shape is {"CustomDataType": ..., "CustomDataValue": ...}; absent keys stay
            // "", and malformed JSON is only printed, never reported to the game.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String customValue = "";
                String dataType = "";
                if (jsonObject.has("CustomDataValue")){
                    customValue = jsonObject.getString("CustomDataValue");
                }
                if (jsonObject.has("CustomDataType")){
                    dataType = jsonObject.getString("CustomDataType");
                }
                Log.e("Dodsdk","CustomDataType: " + dataType + ", CustomDataValue: " + customValue);
                if ((!TextUtils.isEmpty(dataType) && dataType.equals("VNCustomEvents"))
                || dataType.equals("A5VNCustomEvents")) {
                    // With an empty CustomDataValue, the event is reported as tutorial completion
                    // instead. That path passes the role level kept by submitExtraData, "1" while
                    // the game has given none.
                    if (!TextUtils.isEmpty(customValue) && !customValue.equals("")){
                        // CustomDataValue is itself a JSON string holding ajEventKey and
                        // fireBaseKey. The latter may carry backslash-u escapes, which
                        // unicodeDecode turns into characters before the event is sent.
                        JSONObject customObj = new JSONObject(customValue);
                        String ajEventKey = "";
                        String fireBaseKey = "";
                        if (customObj.has("ajEventKey")){
                            ajEventKey = customObj.getString("ajEventKey");
                        }
                        if (customObj.has("fireBaseKey")){
                            fireBaseKey = customObj.getString("fireBaseKey");
                        }
                        RalleRo.customBuryingPoint(ajEventKey, unicodeDecode(fireBaseKey));
                        Log.e("Dodsdk", "fireBaseKey: " + fireBaseKey);
                    }else {
                        RalleRo.tutorialComplete(mContext, PlatformInterface.getRoleName(), Integer.parseInt(mRoleLevel));
                    }
                }

                // Checked after the custom-event branch; a single type string cannot equal both
                // names, so one message triggers at most one of the two actions.
                if (!TextUtils.isEmpty(dataType) && dataType.equals("openRecharge")) {
                    Log.e("Dodsdk", "openRecharge: ");
                    RalleRo.openRecharge(mContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void GameToPlatformLogout() {
        // Runs on the UI thread. Once the SDK confirms logout, the game is told, auto-login and
        // the entered flag are cleared, and login is called again.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalleRo.logoutAccount(mContext, new LogoutCallBack() {
                    @Override
                    public void LogoutSuccess() {
                        PlatformInterface.PlatformToGameLogout();
                        isAutoLogin = false;
                        m_bEnterGame = false;
                        login();
                    }
                });
            }
        });
    }

    @Override
    public int login() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalleRo.login(mContext, new LoginCallBack() {

                    @Override
                    public void success(String userName,
                                        String userId, String token, boolean bindingGuest) {
                        Log.e("muyou", "login success userId:" + userId);
                        JSONObject jsonObject = new JSONObject();
                        // A put failure is only printed; the possibly partial object is still
                        // passed to the game.
                        try {
                            jsonObject.put("userid", userId);
                            jsonObject.put("token", token);
                            jsonObject.put("userName", userName);
                            jsonObject.put("Device", "Android");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PlatformInterface.onLoginSuccess(jsonObject);
                    }

                    @Override
                    public void failed(String msg) {

                    }

                    @Override
                    public void exit() {
                        PlatformInterface.OnPlatformExit(false);
                    }

                    @Override
                    public void accountLogout() {
                        PlatformInterface.PlatformToGameLogout();
                        m_bEnterGame = false;
                        isAutoLogin = false;
                    }
                }, isAutoLogin);
            }
        });

        return 1;
    }


    @Override
    public void doSdkPay(final String productId, final String productName, final String productDesc,
                         final int productPrice, final float exchange, final String extension) {
        DodLog.d(DodLog.TAG, getChannelName()+"pay");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String orderId = "";
                    String roleId = PlatformInterface.getRoleID();
                    IsStringEmpty(roleId);
                    String roleName = PlatformInterface.getRoleName();
                    IsStringEmpty(roleName);
                    String roleLevel = PlatformInterface.getLevel();
                    IsStringEmpty(roleLevel);
                    String serverId = PlatformInterface.getAreaID();
                    IsStringEmpty(serverId);
                    String serverName = PlatformInterface.getAreaName();
                    IsStringEmpty(serverName);

                    String payCode = "";

                    try {
                        JSONObject jsonObject = new JSONObject(extension);
                        payCode = jsonObject.getString("PlatformID");
                        orderId = jsonObject.getString("OrderID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The SDK price comes from exchange truncated toward zero, so 4.99f becomes 4
                    // and 0.5f becomes 0.
                    int price = (int)exchange;

                    // productName fills two argument positions, and the whole extension string is
                    // forwarded as received.
                    RalleRo.onlinePay(mContext, orderId, payCode, price,
                            productName, extension, productName, new PayCallBack() {
                                @Override
                                public void success(String ralleRoOrderNo) {

                                }

                                @Override
                                public void failed(int code, String msg) {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformInterface.onPayCancel(-2);
                }
            }
        });
    }

    @Override
    public boolean supportSwitchAccount() {
        return true;
    }

    @Override
    public boolean quickLogin() {
        return false;
    }

    @Override
    public void initWithInstance(Activity activity, Bundle bundle) {
        mContext = activity;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String isPortrait = PlatformInterface.GetDodSdkCfg("IsPortrait");
                    String hiddenSplash = PlatformInterface.GetDodSdkCfg("HiddenSplash");

                    if (!TextUtils.isEmpty(isPortrait)) {
                        mIsPortrait = true;
                    }

                    if (!TextUtils.isEmpty(hiddenSplash)) {
                        mHiddenSplash = true;
                    }

                    initSdk(mIsPortrait, !mHiddenSplash);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelName() {
        return "VN";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the SDK, whatever its request code.
        RalleRo.handleActivityResult(mContext, data,  requestCode, resultCode );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public int exitGame() {
        ThirdPlatform.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalleRo.handleBackAction(mContext, new Runnable() {
                    @Override
                    public void run() {
                        PlatformInterface.OnPlatformExit(false);
                    }
                });

            }
        });
        return 1;
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void initThirdSdk() {
    }

    @Override
    public String getSdkCountryInfo() {
        return null;
    }

    @Override
    public void preventIndulge() {
    }


    @Override
    public void reqSpringGameFBAct(int mergeServerId, boolean isMaintainMicroId) {
    }

    /**
     * An absent key defaults to "yes", so a fresh install counts as first entry until
     * saveFirstEnterApp stores any other value.
     */
    public boolean isFirstEnterApp(){
        SharedPreferences sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String restoredText = sp.getString("isFirstEnterGame", "yes");
        Log.d("DodSDK", "isFirstEnterGame: " + restoredText);
        if (restoredText != null && restoredText.equals("yes")){
            return true;
        }else {
            return false;
        }
    }

    public void saveFirstEnterApp(String value) {
        SharedPreferences sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isFirstEnterGame", value);
        // commit writes synchronously, so the flag is stored before DealMessage continues.
        editor.commit();
    }

    public String unicodeDecode(String unicode) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(unicode);
        char copyChar;
        while (matcher.find()) {
            copyChar = (char) Integer.parseInt(matcher.group(2), 16);
            unicode = unicode.replace(matcher.group(1), copyChar + "");
        }
        return unicode;
    }
}
