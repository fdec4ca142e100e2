/*
 * Turns an Rx stream of raw response bodies into listener callbacks. onNext reads the body as text
 * and passes non-empty text to handleResult, while an empty or unreadable body, or a stream error,
 * goes to onFailure. onFailure checks with HttpConsts whether the error means an invalid token. If
 * so, it refreshes the token and resends the same params; otherwise it reports to the listener.
 * The params object is shared between the first send and the resend, so the refresh path changes
 * it in place.
 */
package com.weldeno.http;

import android.text.TextUtils;

import com.weldeno.moduel.game.TokenRefresh;
import com.weldeno.utils.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;

public class BaseOkHttpCallBack<T> implements Observer<ResponseBody> {
	private static final String TAG = BaseOkHttpCallBack.class.getSimpleName();
	protected IRequestListener<T> listener;
	protected Params params;

	public BaseOkHttpCallBack(Params params, IRequestListener<T> listener) {
		this.params = params;
		this.listener = listener;
	}

	/**
	 * Resends as a fresh string request. The cast is unchecked, so for a T other than String the
	 * resent result still arrives as a String unless a subclass overrides this method.
	 */
	protected void doTokenRefreshAction() {
		HttpClient.postGetString(params, (IRequestListener<String>) listener);
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		String errorMsg = HttpClient.getExceptionMsg(e, e.getMessage());
		// -1 marks a transport-level error, apart from the 0 that onNext uses for an empty body.
		int errorCode = -1;
		onFailure(errorCode, errorMsg);
	}

	protected void handleResult(String resultString) {
		// The base class passes the raw text through an unchecked cast, so it suits a T of String;
		// other types need an override that parses first.
		listener.success((T) resultString);
	}

	protected void onFailure(int errorCode, String errorMsg) {
		LogUtil.debugLog(TAG, "onFailure: code:" + errorCode + ", errorMsg:" + errorMsg);
		// An invalid-token failure never reaches the listener directly; the listener sees it only
		// if the refresh itself fails.
		if (HttpConsts.isTokenInvalid(errorCode, errorMsg)) {
			handleTokenError(errorMsg);
		} else {
			if (listener != null) {
				listener.failed(errorCode, errorMsg);
			}
		}
	}

	protected void handleTokenError(final String errorMsg) {
		LogUtil.debugLog(TAG, "handleTokenError");
		TokenRefresh.refresh(new IRequestListener<String>() {
			@Override
			public void failed(int code, String msg) {
				LogUtil.debugLog(TAG, "handleTokenError failed:" + msg + ", code:" + code);
				if (listener != null) {
					// Reports the refresh's code but the original request's message.
					listener.failed(code, errorMsg);
				}
			}

			@Override
			public void success(String t) {
				LogUtil.debugLog(TAG, "handleTokenError refresh success");
				// The token is set before sn is cleared. getBodyParameter signs every entry of the
				// data map and then adds sn, so an sn still left in that map from the first send
				// would be signed in.
				params.setTokenID();
				params.clearSn();
				doTokenRefreshAction();
			}
		});
	}

	@Override
	public void onNext(ResponseBody body) {
		if (body == null) {
			LogUtil.debugLog(TAG, "onSuccess: responseInfo null");
			onFailure(0, "Unknown response error(1001)");
			return;
		}

		String result = null;
		// An IOException leaves result null, and the empty check below then reports it as error
		// 1002.
		try {
			result = body.string();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(result)) {
			LogUtil.debugLog(TAG, "onSuccess: result null");
			onFailure(0, "Unknown response error(1002)");
		} else {
			LogUtil.debugLog(TAG, "onSuccess:" + result.replace("\n", ""));
			handleResult(result);
		}
	}
}
