/*
 * Shows a single reused SimpleDialog for download prompts, chosen by an int status.
 * showDialog(status, item) picks the texts for statuses 3, 4, 5, 6 and 12 and passes them to the
 * five-argument showDialog. That method fills the dialog and routes both buttons back to this
 * object. onClick reports the stored status to the listener when button 1 is pressed, and either
 * button dismisses the dialog. The status field is shared between these methods: callBack receives
 * whatever value the latest showDialog call stored.
 */
package com.jaldara.gamehelper.utils;

import android.content.Context;
import android.view.View;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.xoxogame.installer.R;

/**
 * 下载Dialog的工厂类
 */
public class DownloadDialogFactory implements View.OnClickListener {
	
	protected SimpleDialog dialog;
	
	protected DialogConfirmListener listener;
	
	protected int status;
	
	/**
	 * Guards only the status-to-text switch; the five-argument showDialog and onClick do not take
	 * this lock.
	 */
	public Object lock = new Object();
	
	public DownloadDialogFactory(Context context){
		this.dialog = new SimpleDialog(context);
	}
	
	public interface DialogConfirmListener{
		public void callBack(int status,View v);
	}
	
	public DialogConfirmListener getListener() {
		return listener;
	}

	public void setListener(DialogConfirmListener listener) {
		this.listener = listener;
	}

	public SimpleDialog getDialog() {
		return dialog;
	}
	
	public void showDialog(int status,SaveFile item){
		synchronized (lock) {
			this.status = status;
			// Any other status only updates the stored status and shows nothing new.
			switch (status) {
			case 6:
				showDialog(status, R.string.mzw_warn_network_gprs_title,
						R.string.mzw_warn_sdcard_invaliable_message,
						R.string.mzw_dialog_konw,0);
				break;
			case 3:
				showDialog(status, R.string.mzw_warn_network_gprs_title,
						R.string.mzw_warn_network_disable_message,
						R.string.mzw_dialog_konw,0);
				break;
			case 4:
				showDialog(status, R.string.mzw_warn_network_gprs_title,
						R.string.mzw_warn_sdcard_invaliable_title,
						R.string.mzw_dialog_konw,0);
				break;
			case 5:
				showDialog(status, R.string.mzw_warn_network_gprs_title,
						R.string.mzw_warn_network_gprs_message,
						R.string.mzw_confirm,R.string.mzw_cancel);
				// The item is stored as button 1's tag so the listener can read it back from the
				// clicked view.
				dialog.getmButton1().setTag(item);
				break;
			// Status 12 asks whether to cancel the download, with the two buttons of 5.
			case 12:
				showDialog(status, R.string.mzw_vending_title,
						R.string.mzw_confirm_canceldownload,
						R.string.mzw_confirm,R.string.mzw_cancel);
				dialog.getmButton1().setTag(item);
				break;	
			
			}
		}
	}
	
	public void showDialog(int status, int title, int content, int button1, int button2) {
		this.status = status;
		// Statuses 3, 4 and 6 get one button and hide the second, so their button2 argument of 0
		// is unused; statuses 5 and 12 get both buttons. Any other status leaves the dialog
		// content as it was.
		switch (status) {
		case 6:
			dialog.createOrUpdate(title, content);
			dialog.setButton1(button1, this);
			dialog.hideButton2();
			break;
		case 3:
			dialog.createOrUpdate(title, content);
			dialog.setButton1(button1, this);
			dialog.hideButton2();
			break;	
		case 4:
			dialog.createOrUpdate(title, content);
			dialog.setButton1(button1, this);
			dialog.hideButton2();
			break;
		case 5:
		case 12:
			dialog.createOrUpdate(title, content);
			dialog.setButton1(button1, this);
			dialog.setButton2(button2, this);
			break;
		}

		// The dialog is shown only if it is hidden, so a status change on an open dialog updates
		// it in place.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, and button 1 calls back before dismissing.
		switch (v.getId()) {
		case android.R.id.button1:
			if (listener != null) {
				listener.callBack(status, v);
			}
			dialog.dismiss();
			break;
		case android.R.id.button2:
			dialog.dismiss();
			break;
		}
	}
}
