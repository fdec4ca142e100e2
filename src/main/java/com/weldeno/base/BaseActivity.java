/*
 * Activity base whose getView helpers find a view by numeric id, or by a resource name resolved
 * through ViewUtil.getIdRs.
 */
package com.weldeno.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weldeno.utils.ViewUtil;

public class BaseActivity extends Activity {	
	
	/**
	 * T is inferred at the call site, so a wrong type fails only when the result is used.
	 */
	public <T extends View> T getView(String strId){
		return findViewById(ViewUtil.getIdRs(this, strId));
	}
	
	/**
	 * findViewById的简单封装
	 */
	public <T extends View> T getView(int id) {
		return findViewById(id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
