package com.weldeno.moduel.email;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 邮箱 网络相关API封装
 */
public class EmailRequestApi {
	/**
	 *	发送注册验证码
	 */
	public static void sendRegisterCode(final String email, final IRequestListener<Map<String, String>> listener){
		Params params = new Params();
		params.setPassportUrl("account/sendRegisterCode");

		params.setKV("e", email);
		HttpClient.postGetMap(params, listener);
	}

	/**
	 *	修改邮箱账号绑定的密码
	 */
	public static void modifyPwd(final String email, final String verifyCode,
								 final String newPwd, final IRequestListener<JSONObject> listener){
		Params params = new Params();
		params.setPassportUrl("account/modifyPasswd");

		params.setKV("e", email);
		params.setKV("ac", verifyCode);
		params.setKV("np", newPwd);
		HttpClient.postGetJson(params, listener);
	}

	/**
	 *	通过验证码绑定邮箱
	 */
	public static void boundEmail(final String email, final String verifyCode,
								  final IRequestListener<JSONObject> listener){
		Params params = new Params();
		params.setPassportUrl("user/verifyEmail");
		params.setTokenID();
		params.setKV("ac", verifyCode);
		params.setKV("e", email);
		HttpClient.postGetJson(params, listener);
	}

	/**
	 * 发送绑定邮箱所需的验证码
	 * @param email
	 * @param listener
	 */
	public static void sendEmail(final String email, final IRequestListener<JSONObject> listener){
		Params params = new Params();
		// Despite the path name, this call only requests the code; binding happens in boundEmail
		// with that code.
		params.setPassportUrl("user/bindEmail");
		params.setTokenID();
		params.setKV("e", email);
		HttpClient.postGetJson(params, listener);
	}


	/**
	 * 发送绑定手机所需的验证码
	 * @param mobile
	 * @param listener
	 */
	public static void sendMobileCode(final String mobile, final String countryCode, final IRequestListener<JSONObject> listener){
		Params params = new Params();
		params.setPassportUrl("user/sendMobileCode");
		params.setTokenID();
		params.setKV("m", mobile);
		params.setKV("cc",countryCode);
		HttpClient.postGetJson(params, listener);
	}

	/**
	 * 通过验证码绑定手机
	 */
	public static void bindMobile(final String mobile, final String verifyCode,
								  final IRequestListener<JSONObject> listener){
		Params params = new Params();
		params.setPassportUrl("user/bindMobile");
		params.setTokenID();
		params.setKV("ac", verifyCode);
		params.setKV("m", mobile);
		HttpClient.postGetJson(params, listener);
	}

	/**
	 *	获取注册的账号信息
	 */
	public static void findAccount(final IRequestListener<ForgetEntry> listener){
		Params params = new Params();
		params.setPassportUrl("account/findAccount");
		// Sends the device number instead of a token id.
		params.setDeviceNo();

		// Wraps the caller's listener so the raw JSON is turned into a ForgetEntry before
		// delivery; a null listener is allowed on both paths.
		HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

			@Override
			public void failed(int errorCode, String errorMsg) {
				if(null != listener){
					listener.failed(errorCode, errorMsg);
				}
			}

			@Override
			public void success(JSONObject result) {
				// A success always delivers an entry; when result is null its fields are simply
				// left unset.
				ForgetEntry entry = new ForgetEntry();
				if(null != result){
					entry.service = result.optString("email");
					// The reply's "account" array is parsed by parseJsonArr, which may return
					// null.
					entry.accounts = parseJsonArr(result.optJSONArray("account"));
				}
				if(null != listener){
					listener.success(entry);
				}
			}
		});
	}

	/**
	 * Maps username to email, login_state to gameName and last_login to lastTime. An element
	 * missing any of these makes getString throw, and that element is skipped. The result is null
	 * for a null or empty array, and also when every element is skipped.
	 */
	private static List<LoginHistory> parseJsonArr(JSONArray jsonArray) {
		List<LoginHistory> data = null;
		if(null == jsonArray || jsonArray.length() == 0){return null;}
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					LoginHistory history = new LoginHistory();
					JSONObject object = jsonArray.getJSONObject(i);
					history.email = object.getString("username");
					history.gameName = object.getString("login_state");
					history.lastTime = object.getString("last_login");

					// The list is created only on the first good element, so callers see null
					// rather than an empty list.
					if(data == null){
						data = new ArrayList<>();
					}
					data.add(history);
				} catch (JSONException e) {
				}
			}
		}
		return data;
	}

	/**
	 *	发送验证码
	 */
	public static void sendCode(final String email, final IRequestListener<Map<String, String>> listener){
		Params params = new Params();
		params.setPassportUrl("account/sendCode");

		params.setKV("e", email);
		HttpClient.postGetMap(params, listener);
	}

	/**
	 *	发送手机验证码
	 */
	public static void sendMobileRegisterCode(final String unionType, final String mobile, final String countryCode, final IRequestListener<Map<String, String>> listener){
		Params params = new Params();
		params.setPassportUrl("account/sendMobileCode");

		params.setKV("ut", unionType);
		params.setKV("m", mobile);
		params.setKV("cc",countryCode);
		HttpClient.postGetMap(params, listener);
	}

	/**
	 *	通过手机验证码更改密码
	 */
	public static void forgetMobilePassword(final String mobile, final String countryCode,final String verifyCode,
								  final String newPwd, final IRequestListener<JSONObject> listener){
		Params params = new Params();
		params.setPassportUrl("account/modifyMobilePasswd");

		params.setKV("m", mobile);
		params.setKV("ac", verifyCode);
		params.setKV("np", newPwd);
		params.setKV("cc",countryCode);
		HttpClient.postGetJson(params, listener);
	}

	/**
	 * Hits the same endpoint as sendCode but returns the raw body, so the caller can read the
	 * status code and the data itself.
	 */
	public static void sendCodeByError(final String email, final IRequestListener<String> listener){
		Params params = new Params();
		params.setPassportUrl("account/sendCode");

		params.setKV("e", email);
		HttpClient.postGetString(params, listener);
	}
}
