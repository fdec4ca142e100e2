/*
 * Static entry points a game calls to use this SDK: app startup wiring for crash handling,
 * Firebase and Adjust; SDK init; login and account switching; reporting server and role info;
 * purchases; the exit or review prompt; analytics events. Most methods hand off to singleton
 * managers and helpers and share state through SdkSession, whose GameInfo is filled by enterGame
 * and updateLevel and later read by onlinePay and customBuryingPoint. The expected order is
 * appStartUp from Application.onCreate, then init, then login (which also connects the billing
 * client), then enterGame before any purchase. The host Activity must pass its results to
 * handleActivityResult so the FbLogic and GoogleLoginLogic sign-in handlers can finish.
 */
package com.rallero.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnBindGiftListener;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.GetBindingRewardDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.game.GameHelper;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.google.GoogleCoreMgr;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.moduel.google.PayListener;
import com.weldeno.moduel.google.QueryProductCallBack;
import com.weldeno.moduel.init.InitMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.login.FbLogic;
import com.weldeno.moduel.login.GoogleLoginLogic;
import com.weldeno.moduel.login.LoginHelper;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CrashHandler;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.NetworkUtils;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A holder for static methods only; it keeps no per-instance state.
 */
public class RalleRo {
	
	
	/**
	 * Throwing here means no instance can ever be created, even through reflection.
	 */
	private RalleRo() {
		throw new RalleRoException();
	}
	
	public static final String TAG = "RalleRo";
	
	private static BillingClient mBillingClient;
	
	private static boolean isClientConnect = false;
	
	/**
	 * 内购商品价格
	 * */
	private static float goodsPrice;
	
	/**语言*/
	private static Locale locale;
	
	private static Context mContext;
	
	/**
	 * Re-entry guard for the public login method. This class sets it but never clears it, so once
	 * it is true, later login calls return at once.
	 */
	public static boolean isLogin = false;


	/**
	 * 在【Application»_onCreate】方法中调用
	 * @param application
	 * 		Application
	 * */
	public static void appStartUp(Application application){

		MuuInstance.getInstance().setApp(application);

		CrashHandler.getInstance().init(application);

		LogUtil.debugLog(TAG,"__appStartUp__");

		// Firebase must be initialized before FirebaseMgr or any other Firebase call uses it.
		FirebaseApp.initializeApp(application);
		FirebaseMgr.getInstance().setContext(application);
		// Adjust attaches global callback parameters to every event it sends afterwards, so all
		// events carry platform_id=1.
		Adjust.addGlobalCallbackParameter("platform_id", "1");
		AdjustMgr.getInstance().init(application);

	}


	/**
	 * Screen orientation codes passed as the orientation argument of init.
	 */
	public static final int PORTRAIT = 1;
	
	public static final int LANDSCAPE = 2;
	
	/**
	 * 初始化SDK
	 * <br>
	 * @param activity Activity
	 * <br>
	 * @param orientation 游戏屏幕方向 PORTRAIT：竖屏 LANDSCAPE：横屏
	 * <br>
	 * @param isDebug 调试开关
	 * <br>
	 * @param application Application
	 * <br>
	 * @param back 回调接口对象
	 * */
	public static void init(Activity activity,Application application,int orientation, boolean isDebug, InitCallBack back){

		// Screen metrics are recorded from both the application and the activity before anything
		// else in init.
		ScreenUtil.saveMetrics(application,activity);

		LogUtil.debugLog("__SDK__Version:"+SdkSession.getInstance().getSdkVersion());

		if (null == activity){
			throw new RalleRoException("Argument 'activity' in Methed 'RalleRo.init' can't be null !!!");
		}

		// Being offline only shows a toast; initialization still goes ahead.
		if (!NetworkUtils.isNetworkConnected(activity)){
			CHToast.show(activity, "Network unavailable");
		}

		InitMgr.init(application,activity,orientation,isDebug,back);

		// The language string from resources and the SDK_Language manifest meta-data are written
		// both to the device log file and to the debug log.
		FileUtil.saveLogToDevice(activity,"SDK_LANGUAGE:"+activity.getResources().getString(R.string.string_values_language)
				+"__mg_language:"+MetaDataUtil.getKey(activity,"SDK_Language"));

		LogUtil.debugLog(TAG,"SDK_LANGUAGE:"+activity.getResources().getString(R.string.string_values_language)+"__mg_language:"
				+MetaDataUtil.getKey(activity,"SDK_Language"));

		askNotificationPermission(activity);

		LogUtil.debugLog(TAG,"=======xml_string=====:"+MetaDataUtil.getXmlString(application));


	}

	/**
	 * On API 33 and above, POST_NOTIFICATIONS is a runtime permission. It is requested with
	 * request code 100 only when it is not yet granted and no rationale is due, and the answer
	 * arrives in the activity's onRequestPermissionsResult. Below API 33 this method does nothing.
	 */
	private static void askNotificationPermission(Activity activity) {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
					PackageManager.PERMISSION_GRANTED) {
				// FCM SDK (and your app) can post notifications.
			} else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
				// No request while a rationale should be shown
			} else {
				// Directly ask for the permission
				activity.requestPermissions(
						new String[]{android.Manifest.permission.POST_NOTIFICATIONS},100);
			}
		}
	}

	/**
	 *
	 * 请求登录（或注册）
	 *
	 * @param activity
	 * 			Activity
	 * @param callBack
	 * 			登录回调
	 * @param autoLogin
	 * 			是否需要自动登录
	 * */
	public static void login(final Activity activity, final LoginCallBack callBack,boolean autoLogin){

		LogUtil.debugLog(TAG,"__isLogin:"+isLogin);

		if (isLogin){
			return;
		}

		// The flag is set before the logout and login work starts, so a second tap during that
		// work is ignored.
		isLogin = true;

		// The density is adjusted before any login UI appears.
		ScreenUtil.modifyDensity(activity.getApplication(),activity);

		// If a session is already logged in, the account is logged out first. The real login
		// starts only from LogoutSuccess, so the two flows never overlap.
		if (SdkSession.getInstance().isLogin()) {
			logoutAccount(activity, new LogoutCallBack() {
				@Override
				public void LogoutSuccess() {
					login(activity, callBack,autoLogin,true);
				}
			});
		}else{
			login(activity, callBack,autoLogin,true);
		}

	}

	/**
	 * Returns a context localized by LanguageUtils and themed with the style resource found by
	 * name. The overridden applyOverrideConfiguration replaces any override the system pushes with
	 * the localized base configuration, so that language is kept.
	 */
	public static ContextThemeWrapper getContextThemeWrapper(Context context){

		Context normalContext = LanguageUtils.attachBaseContext(context);

		final Configuration baseConfiguration = normalContext.getResources()
				.getConfiguration();


		return new ContextThemeWrapper(normalContext,
				ViewUtil.getStyleRs(normalContext, "Theme_AppCompat_Empty")) {
			@Override
			public void applyOverrideConfiguration(Configuration overrideConfiguration) {
				if (overrideConfiguration != null) {
					overrideConfiguration.setTo(baseConfiguration);
				}
				super.applyOverrideConfiguration(overrideConfiguration);
			}
		};
	}

	/**
	 * 返回多语言处理之后的Configuration
	 * */
	public static Configuration getConfiguration(Configuration configuration){

		Context context = SdkSession.getInstance().getAppContext();

		if (null == context || configuration == null){
			return configuration;
		}

		// uiMode is saved first because setTo overwrites every field, and the caller's night-mode
		// state must survive the copy.
		final int uiMode = configuration.uiMode;

		configuration.setTo(context.getResources().getConfiguration());

		configuration.uiMode = uiMode;

		return configuration;

	}

	private static void login(final Activity activity, final LoginCallBack back,boolean autoLogin,boolean isRetry) {

		SdkSession.isContextNull(activity);

		// The billing client connects while the user logs in, so it is ready for enterGame and pay.
		GoogleProductMgr.getInstance().InitBillingClient(activity);

		LoginHelper.doLogin(activity, back,autoLogin);

	}

	/**
	 * This only calls through when MuuFloatClass reports isFloatShow as true; otherwise it does
	 * nothing.
	 */
	public static void setFloatToShow(){

		if (!MuuFloatClass.getInstance().isFloatShow()){
			return;
		}

		MuuFloatClass.getInstance().setFloatToShow();
	}


	private static Object object = new Object();

	/**
	 * SDK退出对话框（可调用Activity的onBackPressed(), 测试工具回车键的结果也是调用Activity的onBackPressed()）
	 * <br>
	 * @param activity Activity
	 * */
	public static void handleBackAction(final Activity activity,Runnable exitCallback) {

		// CORE_INFO holds three fields joined by SPLIT_STRING, written by TimeUtils.saveCoreInfo:
		// a count, the save date and the reviewed flag.
		String storedCoreInfo = SpUtil.getString(activity, MuuConsts.CORE_INFO, MuuConsts.DEFAULT_STRING);

		String[] split = storedCoreInfo.split(MuuConsts.SPLIT_STRING);

		if (null == split ||  split.length <= 0){
			return;
		}

		String count = split[0];
		String saveDate = split[1];
		String isReviewed = split[2];

		String currentTimeString = TimeUtils.getTimeString();

		LogUtil.debugLog("handleBackAction__:"+isReviewed+"__"+count+"__"+saveDate+"__"+currentTimeString);

		// When the stored date differs from today's TimeUtils.getTimeString, the count becomes "0"
		// and the flag becomes "false", and both are saved. For example, stored "3|yesterday|true"
		// becomes "0|today|false", which makes the review prompt possible again once per day.
		if (!TextUtils.equals(saveDate,currentTimeString)){

			count = "0";

			saveDate = TimeUtils.getTimeString();

			isReviewed = "false";

			String coreInfo = TimeUtils.saveCoreInfo(count, saveDate, isReviewed);

			SpUtil.putString(activity, MuuConsts.CORE_INFO,coreInfo);
		}

		// Once the review has been offered today, every back action shows the exit dialog. Success
		// and failure are handled the same way: exit, tear down the billing client, then run
		// exitCallback.
		if (!TextUtils.equals(isReviewed, "false")){

			new LogoutDialog(activity, new IRequestListener<String>() {
				@Override
				public void success(String result) {
					LogoutRequestApi.exit();
					GoogleProductMgr.getInstance().destoryClient();
					if (null != exitCallback){
						exitCallback.run();
					}
				}

				@Override
				public void failed(int code, String msg) {
					LogoutRequestApi.exit();
					GoogleProductMgr.getInstance().destoryClient();
					if (null != exitCallback){
						exitCallback.run();
					}
				}
			}).show();

			return;
		}

		Random random = new Random();

		// nextInt(5) gives a value from 0 to 4. Values 1 to 4 show the exit dialog, and only 0
		// (one chance in five) leads to the in-app review.
		int randomCount = random.nextInt(5);

		LogUtil.debugLog(TAG,"_Random_:"+randomCount);

		if (randomCount != 0){

			new LogoutDialog(activity, new IRequestListener<String>() {
				@Override
				public void success(String result) {
					LogoutRequestApi.exit();
					GoogleProductMgr.getInstance().destoryClient();
					if (null != exitCallback){
						exitCallback.run();
					}
				}

				@Override
				public void failed(int code, String msg) {
					LogoutRequestApi.exit();
					GoogleProductMgr.getInstance().destoryClient();
					if (null != exitCallback){
						exitCallback.run();
					}
				}
			}).show();

			return;
		}

		// The flag is stored as "true" before the review launches, so later back actions today go
		// straight to the exit dialog. This branch does not run exitCallback.
		isReviewed = "true";

		String coreInfo = TimeUtils.saveCoreInfo(count, saveDate, isReviewed);

		SpUtil.putString(activity, MuuConsts.CORE_INFO,coreInfo);

		GoogleCoreMgr.getInstance().launchReviewFlow(activity);


	}


	/**
	 * 切换账号按钮接口
	 * */
	public static void logoutAccount(final Activity activity, final LogoutCallBack logoutCallBack){

		// The server logout has no listener and the exit step runs before the switch. The caller's
		// callback fires only after SwitchAccountMgr runs its Runnable.
		LogoutRequestApi.logout(activity, null);
		LogoutRequestApi.exit();

		SwitchAccountMgr.doSwitch(activity,activity.getApplication(), new Runnable() {
			@Override
			public void run() {
				if (null != logoutCallBack){
					logoutCallBack.LogoutSuccess();
				}
			}
		});

	}
	
	/**
	 * 进入游戏（游戏服务器信息变更、游戏角色信息变更等场景下需要进行登录上报游戏信息）
	 * <br>
	 * @param activity Activity
	 * <br>
	 * @param serverId 服务器编号（当游戏服Id为空时需要填充为空字符串）
	 * <br>
	 * @param serverName 服务器名称（当游戏服名称为空时需要填充为空字符串）
	 * <br>
	 * @param roleId 游戏角色Id（当角色Id为空时需要填充为空字符串）
	 * <br>
	 * @param roleName 游戏角色名（当角色名为空时需要填充为空字符串）
	 * <br>
	 * @param roleLevel 游戏角色等级
	 * <br>
	 * @param back 游戏进入回调接口
	 * */
	public static void enterGame(final Activity activity, final String serverId, final String serverName, final String roleId
			, final String roleName, final int roleLevel,final EnterGameCallBack back){
		
		FileUtil.saveLogToDevice(activity,"进入游戏:"+serverId+"__"+serverName+"__"+roleId+"__"+roleName+"__"+roleLevel);

		LogUtil.debugLog("___Muu_EnterGame");

		// An existing GameInfo is reused, so any fields not set here keep their earlier values.
		GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
		
		if (gameInfo == null) {
			
			gameInfo = new GameInfo();
			
		}
		
		gameInfo.serverNo = serverId;
		
		gameInfo.serverName = serverName;

		gameInfo.roleId = roleId;
		
		gameInfo.roleName = roleName;
		
		// The role level is stored as a decimal string, for example 12 becomes "12".
		gameInfo.roleLevel = String.valueOf(roleLevel);

		FileUtil.saveLogToDevice(activity,new Gson().toJson(gameInfo));
		
		SdkSession.getInstance().setGameInfo(gameInfo);
		
		GameHelper.enterGame(activity,back,false);
		
	}
	
	/**
	 * 更新等级
	 * <br>
	 * @param newRoleName 新角色名称（当角色名为空时需要传入""）
	 * <br>
	 * @param newRoleLevel 新等级
	 * <br>
	 * @param back 游戏升级回调接口
	 * */
	public static void updateLevel(String newRoleName, int newRoleLevel, GameCallBack back){
		
		GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
		
		if (gameInfo == null) {
			gameInfo = new GameInfo();
		}
		
		// Only the role name and level change. If no GameInfo exists yet, the new one holds just
		// these two fields.
		gameInfo.roleName = newRoleName;
		gameInfo.roleLevel = String.valueOf(newRoleLevel);
		
		SdkSession.getInstance().setGameInfo(gameInfo);
		
		GameHelper.levelUp(back);
		
	}
	
	/**
	 * 上报订单
	 * <br>
	 * @param activity Activity
	 * <br>
	 * @param gameOrderNo 游戏订单号
	 * <br>
	 * @param googleProductId 商品Id
	 * <br>
	 * @param gamePrice 游戏的付费点
	 * <br>
	 * @param productName 商品名称
	 * <br>
	 * @param gamePayExtra 支付透传参数
	 * <br>
	 * @param productDescription 商品描述
	 * <br>
	 * @param payCallBack 支付接口回调
	 * */
	public static void onlinePay(final Activity activity, final String gameOrderNo, String googleProductId, final int gamePrice
			, final String productName, final String gamePayExtra, final String productDescription, final PayCallBack payCallBack) {

		// The SDK_TYPE meta-data picks the purchase path. "2" shows a toast and returns without
		// any callback. "3" opens a web purchase page. "4" opens a web auto-login page. Any other
		// value goes through Google Play Billing.
		String sdk_type = MetaDataUtil.getKey(activity,"SDK_TYPE");

		if (TextUtils.equals(sdk_type,"2")){

			CHToast.show(activity,activity.getResources().getString(R.string.string_Prohibit_recharging));

			return;
		}

		// The duplicate check runs before the empty-SKU and fast-click checks, so even an attempt
		// that is rejected records its order number.
		checkSameOrder(activity,gameOrderNo);
		
		FileUtil.saveLogToDevice(activity,"-----------------onlinePay:"+gameOrderNo+"-----------------");


		if (TextUtils.isEmpty(googleProductId)) {
			LogUtil.debugLog("skuid is empty:"+googleProductId);
			payCallBack.failed(MuuConsts.SKU_NULL_ERROR, "sku is empty");
			return;
		}

		// A rapid repeat tap returns silently, without calling payCallBack.
		if (ViewUtil.isFastClick()){
			return;
		}

		LogUtil.debugLog("onlinePay:"
				+gameOrderNo+"_"+googleProductId+"_"+gamePrice+"_"+productName+"_"+gamePayExtra+"_"+productDescription);

		if (TextUtils.equals(sdk_type,"3")){

			SdkSession sdkSession = SdkSession.getInstance();

			GameInfo gameInfo = sdkSession.getGameInfo();

			Map<String ,String> map = new HashMap<>();

			map.put("orderNo", gameOrderNo);
			map.put("game_id", String.valueOf(sdkSession.getAppId()));
			map.put("playerId", gameInfo == null ? "" : gameInfo.roleId);
			map.put("userId", sdkSession.getCurrentUserId());
			map.put("timestamp", DeviceUtil.getUnixTimestamp());
			map.put("productId", googleProductId);

			// Only the six entries in map pass through getBodyParameter. The other fields are
			// added to the map it returns afterwards.
			Map<String, String> parameter = NetworkUtils.getBodyParameter(map);
			parameter.put("deviceId", sdkSession.getAdid());
			parameter.put("deviceNo", sdkSession.getDeviceNo());
			parameter.put("postAmount", String.valueOf(gamePrice));
			parameter.put("serverId", gameInfo == null ? "" : gameInfo.serverNo);
			parameter.put("productDesc", productDescription);
			parameter.put("productName", productName);
			parameter.put("extra", gamePayExtra);
			parameter.put("packageId", sdk_type);

			  // 转换成JSONObject
			JSONObject jsonObject = new JSONObject(parameter);

			String params = jsonObject.toString();

			LogUtil.debugLog(TAG,"post:add_key_params_"+params);

			// The whole JSON parameter set is Base64-encoded into the single data query parameter.
			String data = CryptionUtil.enBase64(params);

			// The stored SP_PAYMENT_URL plus "/" is used only when HOST_RECHARGE_ONLINE is true
			// and Service_Type meta-data is "1"; otherwise HOST_RECHARGE is used. The paths
			// appended after it rely on the trailing slash.
			String url = HttpConsts.HOST_RECHARGE_ONLINE ? (TextUtils.equals("1",MetaDataUtil.getKey(activity,"Service_Type"))
					? SpUtil.getString(activity,MuuConsts.SP_PAYMENT_URL,"")+"/":HttpConsts.HOST_RECHARGE) : HttpConsts.HOST_RECHARGE;

			WebviewUtils.isOpenByBrowser(activity,false,url + "purchase/index?data="+data);

			return;
		}

		if (TextUtils.equals(sdk_type,"4")){

			String url = HttpConsts.HOST_RECHARGE_ONLINE ? (TextUtils.equals("1",MetaDataUtil.getKey(activity,"Service_Type"))
					? SpUtil.getString(activity,MuuConsts.SP_PAYMENT_URL,"")+"/":HttpConsts.HOST_RECHARGE) : HttpConsts.HOST_RECHARGE;

			// The user id is sent as its MD5, the token as Base64, and package_id is fixed at 4.
			WebviewUtils.isOpenByBrowser(activity,false,url + "login/autoLogin?game_id="+SdkSession.getInstance().getAppId()+
					"&userid="+ CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId())+"&token="+CryptionUtil.enBase64(SdkSession.getInstance().getToken())+"&package_id=4");

			return;
		}

		// The loading dialog stays up through the product query and the order request. Each
		// failure callback in this flow stops it.
		LoadingDialog.start(activity);

		// The flow runs in three steps: product details from Play, then a server order from
		// payToOnline, then the Play billing flow launched with that order id.
		GoogleProductMgr.getInstance().getProductInfo(googleProductId, new QueryProductCallBack() {
			@Override
			public void success(ProductDetails productDetails) {

				LogUtil.debugLog(TAG,"get product success:"+productDetails.toString());

				FileUtil.saveLogToDevice(activity,"|  GetProductInfo success__:"+gameOrderNo);

				payToOnline(activity, gameOrderNo, gamePrice, gamePayExtra,productName,productDetails, new PayListener() {
					@Override
					public void payFail(int code, String message) {
						LoadingDialog.stop();
						if (payCallBack != null){
							payCallBack.failed(code,message);
						}
					}

					@Override
					public void paySuccess(String googleOrderId) {
						if (payCallBack != null){
							payCallBack.success(googleOrderId);
						}
					}
				});


			}

			@Override
			public void failed(int code, String message) {

				FileUtil.saveLogToDevice(activity,"|  GetProductInfo failed__:"+code+"__"+message);

				LoadingDialog.stop();
				if (payCallBack != null){
					payCallBack.failed(code,message);
				}
			}
		});
	}


	private static void payToOnline(Activity activity, String gameOrderNo, int gamePrice, String gamePayExtra, String skuName, ProductDetails productDetails, PayListener payListener){

		// When offline, the listener gets code 30004 first (its payFail in onlinePay stops the
		// loading dialog), and then the toast is posted on the UI thread.
		if (!NetworkUtils.isNetworkConnected(activity)){
			payListener.payFail(30004,"Network unavailable");

			FileUtil.saveLogToDevice(activity,"|  Network unavailable");

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CHToast.show(activity,"Network unavailable");
				}
			});

			return;
		}

		FileUtil.saveLogToDevice(activity,"|  Send request OrderInfo");

		UserRequestApi.getPayOrder(gameOrderNo, gamePrice, gamePayExtra, skuName,productDetails, new IRequestListener<List<String>>() {
			@Override
			public void success(List<String> dataInfo) {

				// The first entry of the server's reply is used as the order id handed to
				// launchGoogleFlow together with the product details.
				String googleOrderId = dataInfo.get(0);

				FileUtil.saveLogToDevice(activity,"|  GetOrderInfo_Success:"+googleOrderId);

				GoogleProductMgr.getInstance().launchGoogleFlow(activity,googleOrderId,productDetails,payListener);

			}

			@Override
			public void failed(int code, String message) {

				FileUtil.saveLogToDevice(activity,"|  GetOrderInfo_failed"+code+"_"+message);

				LoadingDialog.stop();

				CHToast.show(activity,message);

				if (payListener != null) {
					payListener.payFail(code,message);
				}
			}
		});

	}

	public static void openRecharge(Activity activity){

		if (ViewUtil.isFastClick()){
			return;
		}

		// The base URL is chosen by the same rule as in onlinePay. This version opens with the
		// browser flag set to true and adds no package_id.
		String url = HttpConsts.HOST_RECHARGE_ONLINE ? ( TextUtils.equals("1",MetaDataUtil.getKey(activity,"Service_Type"))
				? (SpUtil.getString(activity,MuuConsts.SP_PAYMENT_URL,"")+"/"):HttpConsts.HOST_RECHARGE) : HttpConsts.HOST_RECHARGE;

		WebviewUtils.isOpenByBrowser(activity,true,url + "login/autoLogin?game_id="+SdkSession.getInstance().getAppId()+
				"&userid="+ CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId())+"&token="+CryptionUtil.enBase64(SdkSession.getInstance().getToken()));
	}


	public static void tutorialComplete(Context context,String firstTutorialName,int determine){

		AdjustMgr.getInstance().tutorialComplete();

		FirebaseMgr.getInstance().tutorialCompleteEvent();

		// The server result is ignored; the tutorial event has already gone to Adjust and
		// Firebase.
		UserRequestApi.tutorialComplete(new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> dataInfo) {

			}

			@Override
			public void failed(int code, String message) {

			}
		});

	}


	public static void eventNoviceTaskStart() {

		AdjustMgr.getInstance().eventNoviceTaskStart();

		FirebaseMgr.getInstance().eventNoviceTaskStart();

	}

	private static boolean ISFIRST = true;


	/**
	 * 自定义埋点
	 */
	public static void customBuryingPoint(String firstTutorialName, String analyticsEventContent) {

		LogUtil.debugLog("customBuryingPoint__:"+firstTutorialName+";;"+analyticsEventContent);

		// The first argument goes only to Adjust. The second goes to Firebase and, when a GameInfo
		// exists, to the server together with its roleId.
		if (null != firstTutorialName && !TextUtils.isEmpty(firstTutorialName)) {

			AdjustMgr.getInstance().customAdjust(firstTutorialName);

		}

		if (null != analyticsEventContent && !TextUtils.isEmpty(analyticsEventContent)){

			FirebaseMgr.getInstance().customFirebase(analyticsEventContent);

			if (SdkSession.getInstance().getGameInfo() != null){

				UserRequestApi.uploadGameEventLog(analyticsEventContent, SdkSession.getInstance().getGameInfo().roleId, null);

			}else{

				LogUtil.debugLog("customBuryingPoint__game info is null");
			}

		}


	}

	public static void getBindingReward(final Activity activity, final String verifyGiftId, final String verifyGiftCode, final OnBindGiftListener listener) {

		// When the session reports IsBindMobile, the reward is claimed directly. Otherwise a
		// GetBindingRewardDialog with the same ids and listener takes over.
		if (SdkSession.getInstance().IsBindMobile()){
			LoadingDialog.start(activity);

			UserRequestApi.getBindReward(verifyGiftId, verifyGiftCode, new IRequestListener<JSONArray>() {
				@Override
				public void success(JSONArray dataInfo) {
					LoadingDialog.stop();
					if (listener != null){
						listener.GiftReceiveSuccess();
					}
					CHToast.show(activity,ViewUtil.getString(activity,"string_bind_gift_get_success_4"));
				}

				@Override
				public void failed(int code, String message) {
					LoadingDialog.stop();
					if (listener != null){
						listener.GiftReceiveFailed(code,message);
					}
					CHToast.show(activity,message);
				}
			});
		}else{

			ScreenUtil.modifyDensity(activity.getApplication(),activity);

			GetBindingRewardDialog bindingRewardDialog = new GetBindingRewardDialog(activity, verifyGiftId, verifyGiftCode, listener);
			bindingRewardDialog.show();
		}
	}

	/**
	 * Previously seen order numbers are kept as one string joined by SPLIT_STRING. A number that
	 * was already seen only triggers a custom analytics event, and a new number is appended. For
	 * example, "" becomes SPLIT_STRING+"A"; a second call with "A" splits into ["", "A"], so the
	 * duplicate event fires and nothing is appended.
	 */
	private static void checkSameOrder(Context appContext, String gameOrderNo) {

		String orderString = SpUtil.getString(appContext,MuuConsts.SP_ORDER_LIST,"");

 		LogUtil.debugLog("checkSameOrder:"+orderString);

		List<String> asList = Arrays.asList(orderString.split(MuuConsts.SPLIT_STRING));

 		if (asList.contains(gameOrderNo)){
 			customBuryingPoint(null,"相同订单");
		}else{
			SpUtil.putString(appContext,MuuConsts.SP_ORDER_LIST,orderString+MuuConsts.SPLIT_STRING+gameOrderNo);
		}


	}

	/**
	 * Results are forwarded only to the sign-in handlers that report hasInited, so a handler that
	 * was never set up is skipped.
	 */
	public static void handleActivityResult(Activity activity, Intent intent, int requestCode, int resultCode) {
		SdkSession.isContextNull(activity);

		if (FbLogic.hasInited()){
			FbLogic.getInstance().onActivityResult(requestCode,resultCode,intent);
		}

		if (GoogleLoginLogic.hasInited()){
			GoogleLoginLogic.onActivityResult(requestCode,resultCode,intent);
		}

	}
}
