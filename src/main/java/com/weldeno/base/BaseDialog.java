/*
 * AlertDialog base that picks its style from the noBg flag and looks up its layout by name. It
 * sends both the back key and, on API 33 and up, the system back callback to handleBackAction,
 * which dismisses by default. onCreate adjusts screen density, sets the content and the cancel
 * behaviour, and installs the listeners before calling the initDialog hook. setCancel takes effect
 * only if called before onCreate runs.
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;

public abstract class BaseDialog extends AlertDialog implements IDialogAction {
	protected Activity activity;

	private int layoutId;

	/**
	 * Defaults to false, so touching outside does nothing unless setCancel(true) came first.
	 */
	private boolean cancelable;

	protected void onDismissAction(){

	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	class BackListener implements OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first ACTION_DOWN without repeats counts; returning true consumes the key,
			// so back reaches handleBackAction even when cancelable is false.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
					== KeyEvent.ACTION_DOWN  && event.getRepeatCount() == 0) {
				handleBackAction();
				return true;
			}
			return false;
		}
	}

	public BaseDialog(Activity activity, String layout) {
		this(activity, false, layout);
	}

	public BaseDialog(Activity activity, boolean noBg, String layout) {
		super(activity, (noBg ? ViewUtil.getStyleRs(activity, "ch_no_bg_style") : ViewUtil.getStyleRs(activity, "ch_base_style")));
		this.activity = activity;
		// Resolved in the constructor, so the layout name must resolve before onCreate uses it.
		this.layoutId = getResId("layout", layout);
	}

	public boolean isCancelable(){
		return cancelable;
	}

	/**
	 * Handles style, id, layout, drawable and colors; any other type gives 0.
	 */
	protected int getResId(String type, String key) {
		if(type.equals("style"))
			return ViewUtil.getStyleRs(activity, key);
		else if(type.equals("id"))
			return ViewUtil.getIdRs(activity, key);
		else if(type.equals("layout"))
			return ViewUtil.getLayoutRs(activity, key);
		else if(type.equals("drawable"))
			return ViewUtil.getDrawableRs(activity, key);
		else if(type.equals("colors"))
			return ViewUtil.getColorRs(activity, key);
		return 0;
	}
	
	protected String getString(String key) {
		return ViewUtil.getString(activity, key);
	}
	
	/**
	 * 抽象findViewById的简单封装
	 */
	protected <T extends View> T getView(String key) {
		return findViewById(ViewUtil.getIdRs(activity, key));
	}

	protected <T extends View> T getView(int id) {
		return findViewById(id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so whatever it changes is in place when the layout inflates.
		ScreenUtil.modifyDensity(activity.getApplication(), activity);
		setContentView(layoutId);
		setCanceledOnTouchOutside(cancelable);
		setCancelable(cancelable);
		setOnKeyListener(new BackListener());
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissAction();
			}
		});
		// Clearing both flags lets the dialog window take focus and show the soft keyboard for its
		// input fields.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Last, so subclasses can find the views that setContentView inflated.
		initDialog();
		
	}
	
	protected void handleBackAction() {
		dismiss();
	}

	/**
	 * 抽象出Dialog的加载方法
	 */
	protected void initDialog(){
		
	}

	private OnBackInvokedCallback backInvokedCallback;

	@Override
	protected void onStart() {
		super.onStart();
		// The callback is created once and registered on each start; onStop unregisters it.
		if (Build.VERSION.SDK_INT >= 33) {
			if (backInvokedCallback == null) {
				backInvokedCallback = new OnBackInvokedCallback() {
					@Override
					public void onBackInvoked() {
						handleBackAction();
					}
				};
			}
			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Build.VERSION.SDK_INT >= 33 && backInvokedCallback != null) {
			getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
		}
	}

	/**
	 * Read only in onCreate, so later calls do not change a dialog that is already created.
	 */
	public void setCancel(boolean enable){
		this.cancelable = enable;
	}
}
