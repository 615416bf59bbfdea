/*
 * Shows a floating system-alert dialog that offers to clear a game's data folders, then runs the
 * deletion and reports when it is done. onStartCommand takes a GameDataDicItem from the "item"
 * extra and hands it to a WindowViewController. The controller moves one dialog through three
 * states: the prompt, a progress bar after the clean button, and a completion message once
 * FileDeleter calls onDeleted. Deleter callbacks arrive on a worker thread and are posted through
 * a Handler, and dismissing removes the window and stops the service.
 */
package com.jaldara.gamehelper.installer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.installer.FileDeleter.OnDeleteListener;
import com.xoxogame.installer.R;

import java.io.File;
import java.util.List;

public class DeleteDataWindowService extends Service {

	private WindowViewController wvc;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// Only the show action is handled; anything thrown while reading the intent or
			// building the window is caught and printed, so the service keeps running.
			if(intent!=null&&intent.getAction().equals("com.jaldara.service.deletedata.show")){
				GameDataDicItem item=(GameDataDicItem) intent.getSerializableExtra("item");
				if(item!=null){
					//the window of a game already shown is not shown once more
					if(wvc==null||!wvc.showed||!TextUtils.equals(item.getPackagename(), wvc.item.getPackagename())){
						// A different package, or a controller already dismissed, gets a fresh
						// controller and window; the same package still on screen keeps its
						// controller, and show() then returns at once because showed is true.
						wvc=new WindowViewController(item,DeleteDataWindowService.this);
					}
					wvc.show();
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * Owns one inflated dialog view and one FileDeleter for a single item; showed tracks whether
	 * the view is attached to the WindowManager and guards show() and dismiss() against repeats.
	 */
	public static class WindowViewController implements OnDeleteListener{
		GameDataDicItem item;
		Context context;
		private View view;

		FileDeleter deleter;
		
		private boolean showed;
		private Handler handler;
		ViewHolder holder;
		
		public WindowViewController(GameDataDicItem item,Context context) {
			this.item=item;
			this.context=context;
			
			// new Handler() binds to the looper of the constructing thread; onStartCommand runs on
			// the main thread, so posted callbacks update views there.
			this.handler=new Handler();
			this.deleter=new FileDeleter(this);
			
			
			// Inflated once and reused across show and dismiss; the holder caches the sub-views
			// whose visibility switches between prompt, progress and complete states.
			this.view=LayoutInflater.from(context).inflate(R.layout.mzw_installer_uninstall_dialog, null);
			
			holder=new ViewHolder();
			holder.bottomNormal=view.findViewById(R.id.mzw_dialog_uninstall_clearlayout);
			holder.bottomComplete=view.findViewById(R.id.mzw_dialog_uninstall_complete);
			holder.progressLayout=view.findViewById(R.id.mzw_dialog_clear_progress_layout);
			holder.pb=(ProgressBar) view.findViewById(R.id.mzw_dialog_clear_progress);
			holder.progressView=(TextView) view.findViewById(R.id.mzw_dialog_clear_progress_desc);
			holder.descView=(TextView) view.findViewById(R.id.mzw_dialog_clear_desc);
		
			//取消
			view.findViewById(R.id.mzw_dialog_clear_btn_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			//清理
			view.findViewById(R.id.mzw_dialog_clear_btn_confirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						holder.bottomNormal.setVisibility(View.GONE);
						holder.bottomComplete.setVisibility(View.GONE);
						holder.progressLayout.setVisibility(View.VISIBLE);
						holder.descView.setVisibility(View.GONE);
						holder.pb.setMax(100);
						holder.pb.setProgress(0);
						String text=context.getResources().getString(R.string.mzw_receiver_uninstall_dialog_clear_progress_desc);
						String sizeText=Formatter.formatFileSize(context, item.getSize());
						text=text.replace("format1", sizeText);
						holder.progressView.setText(text);
						String[] datapaths=item.getDatapaths();
						// Every data path is queued on the deleter before deleteForReceiver starts
						// its worker thread, which then reads that queue.
						for(String path:datapaths){
							deleter.addDir(path);
						}
						
						deleter.deleteForReceiver();
					}catch(Throwable e){
						e.printStackTrace();
					}
					
				}
			});
			//清理完成
			view.findViewById(R.id.mzw_dialog_clear_btn_complete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		
		}
		
		public void show(){
			//仅仅当未显示时才显示，避免重复显示
			if(!showed){
				try{
					holder.bottomNormal.setVisibility(View.VISIBLE);
					holder.bottomComplete.setVisibility(View.GONE);
					holder.progressLayout.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					String text=context.getResources().getString(R.string.mzw_receiver_uninstall_dialog_clear_desc);
					String sizeText=Formatter.formatFileSize(context, item.getSize());
					String name=item.getTitle();
					if(TextUtils.isEmpty(name)){
						name=item.getPackagename();
					}
					// format1 takes the title, or the package name when the title is empty, and
					// format2 the formatted size; the completion text repeats the same
					// substitution.
					text=text.replace("format1", name);
					text=text.replace("format2", sizeText);
					holder.descView.setText(text);
					
					WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					LayoutParams params=new LayoutParams();
					params.gravity=Gravity.CENTER;
					// TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission;
					// FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind
					// it.
					params.type=LayoutParams.TYPE_SYSTEM_ALERT;
					params.format=PixelFormat.RGBA_8888;
					params.flags=LayoutParams.FLAG_NOT_TOUCH_MODAL;
					params.width=context.getResources().getDimensionPixelSize(R.dimen.mzw_dialog_uninstall_receiver_width);
					params.height=context.getResources().getDimensionPixelSize(R.dimen.mzw_dialog_uninstall_receiver_height);
					view.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							boolean consume=false;
							Log.i("mzw_keycode", "keycode:"+event.getKeyCode());
							if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
								consume=true;
								dismiss();
							}
							return consume;
						}
					});
					// The view must be focusable and focused to receive key events, otherwise the
					// back-key listener never fires.
					view.setFocusableInTouchMode(true);
					view.requestFocus();
					wm.addView(view, params);
					// showed is set only after addView succeeds, so if addView throws, a later
					// show() tries again.
					showed=true;
				}catch(Throwable e){
					e.printStackTrace();
				}
				
			}
			
		}
		
		
		public void dismiss(){
			if(showed){
				try{
					WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(view);
					showed=false;
					// Stops the service when the controller was built with one, so the service
					// lives only as long as its dialog.
					if(context instanceof Service){
						((Service) context).stopSelf();
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
				
			}
		}

		@Override
		public void onDelete(final int progress) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onDeleted(final List<File> files) {
			// Runs after the worker has gone through every file, and switches to the complete
			// state whatever File.delete returned for each file.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try{
						holder.bottomComplete.setVisibility(View.VISIBLE);
						holder.bottomNormal.setVisibility(View.GONE);
						holder.progressLayout.setVisibility(View.GONE);
						holder.descView.setVisibility(View.VISIBLE);
						String text=context.getResources().getString(R.string.mzw_receiver_uninstall_dialog_complete_desc);
						String sizeText=Formatter.formatFileSize(context, item.getSize());
						String name=item.getTitle();
						if(TextUtils.isEmpty(name)){
							name=item.getPackagename();
						}
						text=text.replace("format1", name);
						text=text.replace("format2", sizeText);
						holder.descView.setText(text);
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
			});
			
		}

		@Override
		public void onProgress(int total) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The bar's max is always 100; the three-argument onProgress scales each step
					// to a percentage.
					holder.pb.setMax(100);
				}
			});
		}

		@Override
		public void onProgress(final int total, final int progress, final int size) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try{
						// Percent of files handled, e.g. progress 2 of total 8 gives 2*100/8 = 25.
						holder.pb.setProgress((progress*100)/total);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		
		
		static class ViewHolder{
			public View bottomNormal;
			public View bottomComplete;
			public View progressLayout;
			public ProgressBar pb;
			public TextView progressView;
			public TextView descView;
		}
		
	}

}
