package com.weldeno.base;

/**
 * Holds static String and int values: two negative error codes, two host strings, SP_-prefixed key
 * names, revenue event names and LOG_ event names. None are final, so any code can reassign them
 * at runtime, and readers see the current value rather than a compile-time constant.
 */
public class MuuConsts {
	//返回sku为null的错误码
	public static int SKU_NULL_ERROR = -10005;
	//cp订单号错误错误码
	public static int CP_ORDER_NUMBER_ERROR = -10006;
    public static String CORE_INFO = "core_info";
    /**
     * Separator joined into DEFAULT_STRING; "@#" has no regex meta-characters, so
     * String.split("@#") splits on it literally.
     */
    public static String SPLIT_STRING = "@#";

    /**
     * Built once when the class initializes, giving three "@#"-separated parts: "0", a date-like
     * middle part and "false". Reassigning SPLIT_STRING later does not rebuild it.
     */
    public static String DEFAULT_STRING = "0" + SPLIT_STRING + "1970-0-0" + SPLIT_STRING + "false";

	/**
	 * Both host strings end with a slash, so a path can be appended without adding one.
	 */
	public static String HOST_RECHARGE_GV_CHECK_0 = "https://upac.gamehost.example/";
	public static String HOST_RECHARGE_GV_CHECK_1 = "https://pay.paygate.example/";
    /**
     * The SP_ names should keep distinct values; two names sharing a string would refer to the
     * same stored entry.
     */
    public static String SP_GV_CHECK = "muu_gv_check";
	public static String SP_PAYMENT_URL = "muu_payment_url";
	public static String SP_COUPON_CHECK = "coupon_check";
	public static String SP_EXCHANGE_TYPE = "exchange_type";
	public static String SP_COUPON_LIST_CTRL = "muu_coupon_ctrl";
    public static String SP_UPLOAD_LOG = "muu_upload_log";
    public static String SP_ARRAIGN_SWITCH = "muu_arraign_switch";
    public static String SP_GOOGLE_LOGIN = "muu_google_login";
	public static String SP_HINT_CONTENT = "hint_content";
    public static String SP_FB_PRIVACY_POLICY = "fb_privacy_policy";
	public static String SP_ORDER_LIST = "order_list";
	public static String SP_POINT_KEY = "user_point";
	public static String SP_ISCLICK_COUPON = "is_click_coupon";
	public static String SP_ISCLICK_GIFT = "is_click_gift";
	public static String SP_LAST_LOGIN_CC = "last_login_cc";
	/**
	 * The four cache keys pair with the four Total_Ads_Revenue event names below by the suffixes
	 * 001, 002, 050 and 100.
	 */
	public static String SP_TaichiTroasCache_001 = "TaichiTroasCache_001";
	public static String SP_TaichiTroasCache_002 = "TaichiTroasCache_002";
	public static String SP_TaichiTroasCache_050 = "TaichiTroasCache_050";
	public static String SP_TaichiTroasCache_100 = "TaichiTroasCache_100";
	public static String EVENT_Total_Ads_Revenue_001 = "Total_Ads_Revenue_001";
	public static String EVENT_Total_Ads_Revenue_002 = "Total_Ads_Revenue_002";
	public static String EVENT_Total_Ads_Revenue_050 = "Total_Ads_Revenue_050";
	public static String EVENT_Total_Ads_Revenue_100 = "Total_Ads_Revenue_100";


    /**
     * Each login button has a click, success and fail triple; the values end in Success or Fail.
     */
    public static String LOG_FB_BTN_CLICK ="clickFB";
    public static String LOG_FB_LOGIN_SUC = "clickFBSuccess";
    public static String LOG_FB_LOGIN_FAIL = "clickFBFail";

    public static String LOG_GOOGLE_BTN_CLICK ="clickGoogle";
    public static String LOG_GOOGLE_LOGIN_SUC = "clickGoogleSuccess";
    public static String LOG_GOOGLE_LOGIN_FAIL = "clickGoogleFail";

    /**
     * Stands alone, with no success or fail partner.
     */
    public static String LOG_LOGIN_DIALOG_OPEN = "OpenLoginInterface";

    public static String LOG_GUEST_BTN_CLICK ="clickGuest";
    public static String LOG_GUEST_LOGIN_SUC = "clickGuestSuccess";
    public static String LOG_GUEST_LOGIN_FAIL = "clickGuestFail";

    /**
     * Only a click value exists for this button, unlike the other login entries.
     */
    public static String LOG_ACCOUNT_LOGIN_BTN_CLICK = "clickEmailOrMobile";

    public static String LOG_FAST_LOGIN_BTN_CLICK = "clickEmailFast";
    public static String LOG_FAST_LOGIN_SUC= "clickEmailFastSuccess";
    public static String LOG_FAST_LOGIN_FAIL= "clickEmailFastFail";

    public static String LOG_EMAIL_LOGIN_BTN_CLICK ="clickEmailLogin";
    public static String LOG_EMAIL_LOGIN_SUC = "clickEmailLoginSuccess";
    public static String LOG_EMAIL_LOGIN_FAIL = "clickEmailLoginFail";

    public static String LOG_PHONE_LOGIN_BTN_CLICK = "clickMobileLogin";
    public static String LOG_PHONE_LOGIN_BTN_SUC = "clickMobileLoginSuccess";
    /**
     * The constant names use BTN_SUC and BTN_FAIL here, though the values follow the same Success
     * and Fail pattern.
     */
    public static String LOG_PHONE_LOGIN_BTN_FAIL= "clickMobileLoginFail";

    /**
     * Every value in the password-recovery group starts with findPwd.
     */
    public static String LOG_FORGET_PWD_OPEN= "findPwd";
    public static String LOG_FORGET_EMIAL_DIALOG= "findPwdEmail";
    public static String LOG_FORGET_PHONE_DIALOG= "findPwdMobile";
    public static String LOG_EMAIL_SEND_CODE_BTN = "findPwdEmailCode";
    public static String LOG_EMAIL_SEND_CODE_SUC = "findPwdEmailCodeSuccess";
    public static String LOG_EMAIL_SEND_CODE_FAIL = "findPwdEmailCodeFail";

    public static String LOG_PHONE_SEND_CODE_BTN = "findPwdMobileCode";
    public static String LOG_PHONE_SEND_CODE_SUC = "findPwdMobileCodeSuccess";
    public static String LOG_PHONE_SEND_CODE_FAIL = "findPwdMobileCodeFail";

    public static String LOG_EMAIL_FIND_RESULT_SUC = "findPwdEmailSuccess";
    public static String LOG_EMAIL_FIND_RESULT_FAIL = "findPwdEmailFail";

    public static String LOG_PHONE_FIND_RESULT_SUC = "findPwdMobileSuccess";
    public static String LOG_PHONE_FIND_RESULT_FAIL = "findPwdMobileFail";

    /**
     * A start and end pair for the cdn step.
     */
    public static String LOG_CDN_START = "cdnStart";
    public static String LOG_CDN_END = "cdnEnd";

}
