/*
 * Process-wide session state for the SDK: the signed-in user's identity and bind flags, app id,
 * key and platform, game info, device details, the remembered account list and an application
 * Context. init must run first with an Activity so getAppContext is set; the two-argument form
 * also records orientation, marks the app launched, stores the Activity's simple class name and
 * registers a LifecyclerObserver on the process lifecycle. clear drops the singleton, so the next
 * getInstance returns a fresh session with every instance field at its default.
 */
package com.weldeno.local;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.LogUtil;
import com.rallero.api.LifecyclerObserver;

import java.util.List;

public class SdkSession {
	private String userName;
	private String userId;
	private String userLv;
	private String token;
	private String adid;
	private String activityName;
	private String isAccountSign;
	private String isBindMobile;//是否绑定手机，"1" 为已绑定
	private String isBindGift; //是否绑定激活码
	private String isBoundEmail;//是否绑定邮箱，"1" 为已绑定
    private String registerTime; //注册时间

	private boolean isIntoGame; // 是否进入了游戏
	private boolean isLogin; // 是否在登陆中
	private boolean isLaunchApp;//是否启动了APP

	private SourceInfo sourceInfoEntry; 
	
	private GameInfo gameInfo;
	private String notice; //公告信息
	private String deviceNo;//设备号
	private String mac;//mac地址

	private List<LoginUserInfo> listUsers; //用户信息列表

	private Context ctx;
	/**
	 * Static rather than per instance, so the orientation set by init survives clear and is shared
	 * by every later session.
	 */
	private static int orientation=0;

	private static volatile SdkSession sdkSession;
	private FragmentManager fragmentManager;
	private String appKey;
	private int appId;
	private String sdkVersion = "45020260811";
	private int platformId = 1;
	private String accountType;


	private SdkSession() {
	}

	/**
	 * Empties the account list in place before dropping the session, so a caller still holding the
	 * list from getUserList sees it empty; ctx is nulled so the old instance no longer keeps the
	 * Context.
	 */
	public static void clear() {
		synchronized (SdkSession.class) {
			if (null != sdkSession) {

				if (null != sdkSession.listUsers) {
					sdkSession.listUsers.clear();
				}
				sdkSession.ctx = null;
			}
			sdkSession = null;
		}
	}

	/**
	 * Double-checked locking on the class monitor, the same lock clear takes, so creation and
	 * teardown do not interleave.
	 */
	public static SdkSession getInstance() {
		if (sdkSession == null) {
			synchronized (SdkSession.class) {
				if (sdkSession == null) {
					sdkSession = new SdkSession();
				}
			}
		}

		return sdkSession;
	}

	/**
	 * Only stores the Context; orientation, the launch flag and the activity name stay as they
	 * were.
	 */
	public static void init(Activity appContext) {
		setContext(appContext);
	}

	public static void init(Activity appContext,int orientation) {
		setContext(appContext);
		SdkSession.orientation=orientation;
		getInstance().setLaunchApp(true);
		getInstance().setActivityName(appContext.getClass().getSimpleName());
		// A new LifecyclerObserver is added on every call of this overload.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecyclerObserver(appContext));
	}

	/**
	 * Re-sets the Context only when it is missing, for example after clear has discarded the
	 * previous session.
	 */
	public static void isContextNull(Activity appContext){
		if (getInstance().getAppContext() == null) {
			setContext(appContext);
		}
	}

	private static void setContext(Activity appContext) {
		SdkSession session = getInstance();
		
		// Prefers the application Context so the session does not hold the Activity, falling back
		// to the Activity itself when getApplicationContext returns null.
		Context ctx = appContext.getApplicationContext();
		if (ctx == null) {
			LogUtil.errorLog("init getApplicationContext null!!!");
			session.ctx = appContext;
		} else {
			session.ctx = ctx;
		}
	}

	public boolean IsBindGift(){
		return TextUtils.equals("1",isBindGift)?true:false;
	}

	public boolean IsBindMobile(){
		return TextUtils.equals("1",isBindMobile)?true:false;
	}

	/**
	 * Decided only from the first entry of the saved list: true when it has a non-empty autoToken,
	 * false for a null or empty list.
	 */
	public boolean canAutoLogin() {
		if (listUsers == null || listUsers.size() == 0) {
			return false;
		}
		LoginUserInfo userInfo = listUsers.get(0);
		return !TextUtils.isEmpty(userInfo.autoToken);
	}

	public String getAccountType() {
		return accountType;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getAdid() {
		return adid;
	}

	public Context getAppContext() {
		return ctx;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}
	/**
	 * Null or empty reads as "1", so callers never get null here.
	 */
	public String getIsAccountSign() {
		return TextUtils.isEmpty(isAccountSign)?"1":isAccountSign;
	}
	public String getMac() {
		return mac;
	}

	public String getNotice() {
		return notice;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getPlatformId() {
		return platformId;
	}

    public String getRegisterTime() {
        return registerTime;
    }

	public String getSdkVersion() {
		return sdkVersion;
	}

	public SourceInfo getSourceInfoEntry() {
		return sourceInfoEntry;
	}

	public String getToken() {
		return token;
	}

	public List<LoginUserInfo> getUserList() {
		return listUsers;
	}

	/**
	 * Level defaults to "0" when unset or empty.
	 */
	public String getUserLv() {
		return TextUtils.isEmpty(userLv)?"0":userLv;
	}

	public String getUserName() {
		return userName;
	}

	public boolean hasAccount() {
		if (listUsers == null) {
			return false;
		}
		if (listUsers.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBoundEmail(){
		return "1".equals(isBoundEmail) ? true : false;
	}
	public boolean isIntoGame() {
		return isIntoGame;
	}

	
	public boolean isLaunchApp() {
		return isLaunchApp;
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Keeps the caller's list itself, not a copy; clear later empties that same list.
	 */
	public void saveUserList(List<LoginUserInfo> recodes) {
		listUsers = recodes;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
	
	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}
	public void setIntoGame(boolean isIntoGame) {
		this.isIntoGame = isIntoGame;
	}

	public void setIsAccountSign(String isAccountSign){
		this.isAccountSign = isAccountSign;
	}
	public void setIsBindGift(String isBindGift) {
		this.isBindGift = isBindGift;
	}

	public void setIsBindMobile(String isBindMobile) {
		this.isBindMobile = isBindMobile;
	}
	public void setIsBoundEmail(String isBoundEmail){
		this.isBoundEmail = isBoundEmail;
	}
	public void setLaunchApp(boolean isLaunchApp) {
		this.isLaunchApp = isLaunchApp;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

	public void setSourceInfoEntry(SourceInfo sourceInfoEntry) {
		this.sourceInfoEntry = sourceInfoEntry;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserLv(String userLv) {
		this.userLv = userLv;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	

	

}
