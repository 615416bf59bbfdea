/*
 * Static helpers for a tabbed header and for handing a saved game to another installed app.
 * initDivider sizes an underline to one tab's width and returns that width; changeTitleDivider
 * then uses it to slide the underline between tabs, and changeTitleColor recolors the tab labels.
 * downloadGameByMzw checks whether the target package is installed and how new it is. It then
 * either shows a prompt through updateMzwDialog or starts a detail or search intent through
 * forwordDetail or forwordIntent, which first stop the target if it is running. The remaining
 * methods build view, browser and share intents.
 */
package com.jaldara.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldara.gamehelper.config.Constants;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.SystemApiUtil;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.xoxogame.installer.R;

import java.io.File;

/**
 * 常用工具类
 */
public class CommonUtils {
	/**
	 * Label colors are cached in static fields across calls, with -1 meaning not yet loaded. A
	 * resource color whose int value is -1 (opaque white) would therefore be read again on every
	 * call.
	 */
	private static int selected=-1;
	private static int normal =-1;

	/**
	 * 修改头部标签字体颜色
	 * @param activity
	 * @param txtIds
	 * @param selectWhichView 选定哪个
	 * @param views
	 */
	public static void changeTitleColor(Activity activity, int[] txtIds,
			int selectWhichView, View... views) {
		// Colors are read from resources on the first call and reused for every later activity.
		if(selected == -1){
			selected = activity.getResources().getColor(R.color.mzw_rank_text_selected);
		}
		if(normal == -1){
			normal = activity.getResources().getColor(R.color.mzw_rank_text_normal);
		}
		// views and txtIds are parallel arrays: the label of views[i] is found by txtIds[i], so
		// txtIds needs at least views.length entries. With three views and selectWhichView 1, view
		// 1 gets the selected color and views 0 and 2 get the normal one. An index outside the
		// range leaves every label normal.
		for (int i = 0; i < views.length; i++) {
			if (i == selectWhichView) {
				((TextView) views[i].findViewById(txtIds[i]))
						.setTextColor(selected);
			} else {
				((TextView) views[i].findViewById(txtIds[i]))
						.setTextColor(normal);
			}
		}
	}

	/**
	 * 初始化滚动条
	 * 
	 * @param activity
	 * @param pagercount
	 * @param divider
	 * @return
	 */
	public static int initDivider(Activity activity, int pagercount,
			TextView divider) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int screenW = displayMetrics.widthPixels;
		// Integer division gives one tab's width, so 1080 px over 4 pages gives 270 and any
		// remainder is dropped. A pagercount of 0 throws ArithmeticException.
		int divWidth = (screenW / pagercount);
		float density = displayMetrics.density;
		// The cast requires the divider to sit in a RelativeLayout; other layout parameter types
		// throw ClassCastException.
		RelativeLayout.LayoutParams divp = (RelativeLayout.LayoutParams) divider
				.getLayoutParams();
		divp.width = divWidth;
		// Two density-independent pixels are converted to pixels, so a density of 3.0 gives 6 px.
		divp.height = (int) (2 * density);// 滚动条高度
		divider.setLayoutParams(divp);
		// This width is the divWidth that changeTitleDivider expects.
		return divWidth;
	}

	/**
	 * 改变滚动条的位置
	 * 
	 * @param divWidth
	 *            滚动条宽度
	 * @param currIndex
	 * @param position
	 * @param divider
	 * @param durationMillis
	 *            动画时长
	 * @return
	 */
	public static int changeTitleDivider(int divWidth, int currIndex,
			int position, TextView divider, int durationMillis) {
		Animation animation = null;
		int one = divWidth;
		int two = one * 2;
		int thrid = one * 3;
		int fourd = one * 4;
		// The divider moves along x from currIndex * divWidth to position * divWidth, with y fixed
		// at 0. For example, divWidth 270 going from tab 1 to tab 3 builds TranslateAnimation(270,
		// 810, 0, 0). Equal indexes build a zero-length move that keeps the divider in place.
		switch (position) {
		// 返回第一页
		case 0:
			if (currIndex == 1) {// 来自第二页
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {// 来自第三页
				animation = new TranslateAnimation(two, 0, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(thrid, 0, 0, 0);
			} else if (currIndex == 4) {
				animation = new TranslateAnimation(fourd, 0, 0, 0);
			} else if (currIndex == 0) {
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			break;
		// 返回第二页
		case 1:
			if (currIndex == 0) {// 来自第一页
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currIndex == 2) {// 来自第三页
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(thrid, one, 0, 0);
			} else if (currIndex == 4) {
				animation = new TranslateAnimation(fourd, one, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, one, 0, 0);
			}
			break;
		// 返回第三页
		case 2:
			if (currIndex == 0) {// 来自第一页
				animation = new TranslateAnimation(0, two, 0, 0);
			} else if (currIndex == 1) {// 来自第二页
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(thrid, two, 0, 0);
			} else if (currIndex == 4) {
				animation = new TranslateAnimation(fourd, two, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, two, 0, 0);
			}
			break;
		// 返回第四页
		case 3:
			if (currIndex == 0) {// 来自第一页
				animation = new TranslateAnimation(0, thrid, 0, 0);
			} else if (currIndex == 1) {// 来自第二页
				animation = new TranslateAnimation(one, thrid, 0, 0);
			} else if (currIndex == 2) {// 来自第三页
				animation = new TranslateAnimation(two, thrid, 0, 0);
			} else if (currIndex == 4) {
				animation = new TranslateAnimation(fourd, thrid, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(thrid, thrid, 0, 0);
			}
			break;
		// 返回第五页
		case 4:
			if (currIndex == 0) {// 来自第一页
				animation = new TranslateAnimation(0, fourd, 0, 0);
			} else if (currIndex == 1) {// 来自第二页
				animation = new TranslateAnimation(one, fourd, 0, 0);
			} else if (currIndex == 2) {// 来自第三页
				animation = new TranslateAnimation(two, fourd, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(thrid, fourd, 0, 0);
			} else if (currIndex == 4) {
				animation = new TranslateAnimation(fourd, fourd, 0, 0);
			}
			break;
		}
		// Fill-after keeps the divider drawn at the end offset after the animation finishes,
		// because a TranslateAnimation does not move the view's layout position. This is why each
		// animation states its own from-offset.
		animation.setFillAfter(true);
		animation.setDuration(durationMillis);
		// With a null divider the animation is still built but nothing is started.
		if (null != divider)
			divider.startAnimation(animation);
		// Returning position lets the caller store it as the next currIndex.
		return position;
	}

	/**
	 * 下载一个游戏
	 * 
	 * @param dialog
	 * @param saveFile
	 */
	public static void downloadGameByMzw(final SimpleDialog dialog,
			final SaveFile saveFile) {
		// There are three outcomes. If the target package is absent, a download prompt is shown.
		// If its version code is below 413, an update prompt is shown. Otherwise the saved game is
		// opened in the target app, by ids when both are known and by a package search when not.
		if (SystemApiUtil.isAppInstall(dialog.getContext().getPackageManager(),
				Constants.jaldara_package)) {
			int versionCode = SystemApiUtil.versionCode(dialog.getContext()
					.getPackageManager(), Constants.jaldara_package);
			if (versionCode < 413) {
				//版本过低， 升级
				updateMzwDialog(dialog, R.string.mzw_vending_title,
						R.string.mzw_dialog_version_old, R.string.mzw_dialog_version_update);
			} else {
				// 有appid也有gameid
				String appId = saveFile.getGameAppId();
				String gameId = saveFile.getGameId();
				// appId and gameId must parse as integers, or Integer.valueOf throws
				// NumberFormatException; -1 in either means it is unknown.
				if (appId != null && gameId != null 
						&& Integer.valueOf(gameId)!=-1
						&&Integer.valueOf(appId)!=-1) {
					forwordDetail(dialog.getContext(), appId, gameId);
				} else {
					// 否则按包名和版本搜索
					forwordIntent(dialog.getContext(),
							saveFile.getPackageName(),saveFile.getVersionCode(),saveFile.getVersionName());
				}
			}
		} else {
			// Both prompts go through updateMzwDialog; only the text resources differ.
			updateMzwDialog(dialog, R.string.mzw_vending_title,
					R.string.mzw_dialog_uninstall,R.string.mzw_dialog_download);
		}
	}

	/**
	 * 根据appid和游戏id生成初始化的intent
	 * 
	 * @param appid
	 * @param id
	 * @return
	 */
	public static Intent initDetailIntent(String appid, String id) {
		// Builds an ACTION_VIEW intent in the default category whose detail URI carries appid, id
		// and a fixed fromid of 3.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the intent. SINGLE_TOP with CLEAR_TOP reuses
		// an existing instance of the target activity and drops the activities above it in its
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory("android.intent.category.DEFAULT");

		StringBuilder uri = new StringBuilder();
		// Values are appended as given, so appid 12 and id 34 produce the query
		// appid=12&id=34&fromid=3.
		uri.append("mzw://detail?appid=").append(appid).append("&")
				.append("id=").append(id).append("&fromid=3");

		intent.setData(Uri.parse(uri.toString()));
		return intent;
	}
	
	/**
	 * Builds the same detail URI as initDetailIntent but adds no flags or category. A caller
	 * starting it outside an Activity must add FLAG_ACTIVITY_NEW_TASK itself.
	 */
	public static Intent initDetailIntent2(String appid, String id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		StringBuilder uri = new StringBuilder();
		uri.append("mzw://detail?appid=").append(appid).append("&")
				.append("id=").append(id).append("&fromid=3");

		intent.setData(Uri.parse(uri.toString()));
		return intent;
	}

	/**
	 * 根据包名、版本号和版本名生成初始化的intent
	 * @param packageName
	 * @param versionCode
	 * @param versionName
	 * @return
	 */
	public static Intent initSearchIntent(String packageName,int versionCode,String versionName) {
		// Search counterpart of initDetailIntent, with the same flags and category. The query
		// carries packagename, versioncode and versionname, so version code 5 and name 1.0 end
		// with versioncode=5&versionname=1.0.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory("android.intent.category.DEFAULT");
		StringBuilder uri = new StringBuilder();
		uri.append("mzw://search?packagename=").append(packageName).append("&");
		uri.append("versioncode=").append(versionCode).append("&").append("versionname=").append(versionName);
		intent.setData(Uri.parse(uri.toString()));
		return intent;
	}
	
	/**
	 * Same search URI as initSearchIntent, without flags or category.
	 */
	public static Intent initSearchIntent2(String packageName,int versionCode,String versionName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		StringBuilder uri = new StringBuilder();
		uri.append("mzw://search?packagename=").append(packageName).append("&");
		uri.append("versioncode=").append(versionCode).append("&").append("versionname=").append(versionName);
		intent.setData(Uri.parse(uri.toString()));
		return intent;
	}

	/**
	 * If the target package has a running task, it is killed and the calling thread sleeps 500 ms
	 * before the detail intent starts. An interrupt during the sleep is printed, and the start
	 * still goes ahead.
	 */
	public static void forwordDetail(Context context, String appid, String id) {
		boolean isRunning = SystemApiUtil.isRunningTask(context,
				Constants.jaldara_package);
		if (isRunning) {
			SystemApiUtil.killApp(Constants.jaldara_package);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Intent intent = CommonUtils.initDetailIntent(appid, id);
		context.startActivity(intent);
	}

	/**
	 * Same stop-and-wait sequence as forwordDetail, then starts the search intent.
	 */
	public static void forwordIntent(Context context, String packageName,int versionCode,String versionName) {
		boolean isRunning = SystemApiUtil.isRunningTask(context,
				Constants.jaldara_package);
		if (isRunning) {
			SystemApiUtil.killApp(Constants.jaldara_package);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Intent intent = CommonUtils.initSearchIntent(packageName,versionCode,versionName);
		context.startActivity(intent);
	}

	/**
	 * 浏览器启动
	 * 
	 * @param context
	 * @param url
	 */
	public static void forwordBrowserIntent(Context context, String url) {
		// NEW_TASK lets a non-Activity context start the viewer. If no app can handle the url,
		// startActivity throws ActivityNotFoundException to the caller.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}
	
	/**
	 * 系统分享 分享指定路径的文件
	 */
	public static void startSystemShareIntent(Context mContext,String filePath) {
		// Shares the file as a stream with a wildcard type. Any exception while building or
		// starting the intent is printed and swallowed, so the caller gets no sign of failure.
		try{
			File f = new File(filePath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			mContext.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 更新 dialog
	 * @param dialog
	 * @param title
	 * @param conetent
	 * @param rightBtn
	 */
	public static void updateMzwDialog(final SimpleDialog dialog,int title,int conetent,int rightBtn){
		// The same dialog object is reused, so its content is replaced before button 1 is shown
		// and rebound. Button 1 dismisses the dialog and opens a fixed download page in the
		// browser; button 2 only dismisses.
		dialog.createOrUpdate(title,conetent);
		dialog.showButton1();
		dialog.setButton1(rightBtn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						forwordBrowserIntent(
								dialog.getContext(),
								"https://downloads.example/apps/Market_SAVEFILE.apk");
					}
				});
		dialog.setButton2(R.string.mzw_dialog_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
