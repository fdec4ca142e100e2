/*
 * Wraps a request listener so that results arriving after the view has gone, or after cancel(),
 * are not handled as normal. Each callback first drops the result silently if the view is
 * detached. It calls onCanceled if cancel was set, and only otherwise forwards to handleFailed or
 * handleSuccess.
 */
package com.weldeno.http;

import com.weldeno.moduel.login.IViewOnAttach;

/**
 * 允许回主线程时取消的请求监听
 * 
 *
 * @param <T>
 *            数据类型
 */
public abstract class CancelabelRequest<T> implements IRequestListener<T>, ICancelable {

	boolean cancel;
	IViewOnAttach view;

	public CancelabelRequest(IViewOnAttach view) {
		this.view = view;
	}

	@Override
	public void cancel() {
		cancel = true;
	}

	@Override
	public void failed(int code, String msg) {
		// Detachment is checked first: a detached view gets neither onCanceled nor a handler call.
		if (!view.isAttached())
			return;
		if (cancel) {
			onCanceled();
			return;
		}
		handleFailed(code, msg);
	}

	@Override
	public void success(T t) {
		if (!view.isAttached())
			return;
		if (cancel) {
			onCanceled();
			return;
		}
		handleSuccess(t);
	}

	public abstract void handleFailed(int code, String msg);

	public abstract void handleSuccess(T t);

	public abstract void onCanceled();

}
