/*
 * A modal loading dialog that shows one line of text, taken from a string, a resource id or a
 * default loading string, and lets its owner run extra work on the back key without replacing the
 * default back handling.
 */
package com.jaldara.libs.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldara.libs.accounts.R;

public class SimpleProgressDialog extends Dialog {

	private TextView titleView;

	/**
	 * Kept so setInfo(int) can still resolve resource ids after construction.
	 */
	private Context context;
	
	private CallBackforBackKey callBack;
	
	public SimpleProgressDialog(Context context, String title) {
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(R.layout.mzw_simple_progress_dialog);
		titleView = (TextView) findViewById(R.id.mzw_simple_loading_title);
		titleView.setText(title);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	public SimpleProgressDialog(Context context, int resid) {
		this(context, context.getString(resid));
	}

	public SimpleProgressDialog(Context context) {
		this(context, context.getString(R.string.dialog_loading));
	}

	public void setInfo(String title) {
		titleView.setText(title);
	}

	public void setInfo(int resid) {
		setInfo(context.getString(resid));
	}
	
	/**
	 * The callback runs before the superclass handler, so the default back handling of a Dialog
	 * still follows it; with no callback set, back behaves as in any dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(null != callBack) {
				callBack.extraOperate();
			}
					
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public CallBackforBackKey getCallBack() {
		return callBack;
	}

	public void setCallBack(final CallBackforBackKey mCallBack) {
		this.callBack = mCallBack;
	}

	/**
	 * Implemented by the owner to add work when back is pressed while this dialog has focus.
	 */
	public interface CallBackforBackKey {
		public void extraOperate();
	}
}
