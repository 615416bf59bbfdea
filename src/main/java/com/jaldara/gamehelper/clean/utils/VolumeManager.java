/*
 * Fills the storage-usage rows of a disk-cleaning screen and starts the spinning clean icon.
 * initCleanProgress uses the row's own id to choose internal storage, the built-in SD card or the
 * external SD card. It reads that volume's total and free bytes, or hides the row when the volume
 * is absent. setProgress turns the numbers into a used percentage and picks the normal or busy bar
 * against a threshold loaded into a static field.
 */
package com.jaldara.gamehelper.clean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.SDCardUtils.StorageDriectory;
import com.xoxogame.installer.R;

import java.io.File;

public class VolumeManager {

	
	
	/**
	 * Both values start at -1, meaning not yet loaded, and are filled from integer resources on
	 * the first initCleanProgress call; setProgress compares against volume_space_full_standard,
	 * so it only sees the real threshold after that load.
	 */
	private static int volume_space_full_standard=-1;//超过该百分比的使用空间变成繁忙的进度条
	private static int volume_abs_between_rom_and_innersd=-1;//内置存储与内置sd卡大小之间的差值
	/**
	 * 初始化磁盘清理的进度条与相关信息
	 * @param context
	 * @param progressLayout
	 */
	@SuppressLint("NewApi")
	public static void initCleanProgress(Context context,View progressLayout){
		if(volume_abs_between_rom_and_innersd==-1){
    		volume_abs_between_rom_and_innersd=context.getResources().getInteger(R.integer.volume_abs_between_rom_and_innersd);
    	}
    	if(volume_space_full_standard==-1){
    		volume_space_full_standard=context.getResources().getInteger(R.integer.volume_space_full_standard);
    	}
		View pLayout=progressLayout.findViewById(R.id.mzw_space_progressbar_layout);
		TextView typeTV=(TextView) progressLayout.findViewById(R.id.mzw_space_type);
		TextView usedTV=(TextView) progressLayout.findViewById(R.id.mzw_space_used);
		TextView uunusedTV=(TextView) progressLayout.findViewById(R.id.mzw_space_unused);
		long totalSpace=0;
		long freeSpace=0;
		// The switch keys on the id of the row that was passed in, so one layout serves all three
		// volumes; a row with any other id is left unchanged.
		switch(progressLayout.getId()){
		case R.id.mzw_space_rom://内置
			if(SDCardUtils.isRomEqualsInnersd(context)){//单sd设备，通过处理就可以只要内置SD卡
				if(progressLayout!=null){
					progressLayout.setVisibility(View.GONE);
				}
			}else{//双sd设备显示内置存储
				totalSpace=Environment.getDataDirectory().getTotalSpace();
				freeSpace=Environment.getDataDirectory().getFreeSpace();
				typeTV.setText(context.getResources().getString(R.string.mzw_space_rom));
				setProgress(context, pLayout, usedTV, uunusedTV, totalSpace, freeSpace);
				progressLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.mzw_space_inner://内置SD卡
			StorageDriectory innerSD=SDCardUtils.getInnerStorageDirectory(context, true);
			if(innerSD!=null&&!TextUtils.isEmpty(innerSD.getPath())){
				File f=new File(innerSD.getPath());
				totalSpace=f.getTotalSpace();
				freeSpace=f.getFreeSpace();
				typeTV.setText(context.getResources().getString(R.string.mzw_space_inner));
				setProgress(context, pLayout, usedTV, uunusedTV, totalSpace, freeSpace);
				progressLayout.setVisibility(View.VISIBLE);
			}else{
				if(progressLayout!=null){
					progressLayout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.mzw_space_external://外置SD卡
			StorageDriectory exSD=SDCardUtils.getExStorageDirectory(context, true);
			if(exSD!=null&&!TextUtils.isEmpty(exSD.getPath())){
				File f=new File(exSD.getPath());
				totalSpace=f.getTotalSpace();
				freeSpace=f.getFreeSpace();
				typeTV.setText(context.getResources().getString(R.string.mzw_space_ex_sd));
				setProgress(context, pLayout, usedTV, uunusedTV, totalSpace, freeSpace);
				progressLayout.setVisibility(View.VISIBLE);
			}else{
				if(progressLayout!=null){
					progressLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	
	private static void setProgress(Context context,View pLayout,TextView used,TextView unused,long totalSpace,long freeSpace){
		// Used share in whole percent, truncated: totalSpace 200 and freeSpace 50 give
		// (200-50)*100/200 = 75. Multiplying before dividing keeps the digits.
		int progress=(int)((totalSpace-freeSpace)*100/totalSpace);
		ProgressBar pFree=(ProgressBar) pLayout.findViewById(R.id.mzw_space_progressbar);
		ProgressBar pBusy=(ProgressBar) pLayout.findViewById(R.id.mzw_space_progressbar_busy);
		// At or above the threshold the busy bar replaces the normal one, so exactly one of the
		// two bars is visible after this call.
		if(progress>=volume_space_full_standard){
			pBusy.setVisibility(View.VISIBLE);
			pBusy.setMax(100);
			pBusy.setProgress(progress);
			pFree.setVisibility(View.GONE);
		}else{
			pBusy.setVisibility(View.GONE);
			pFree.setVisibility(View.VISIBLE);
			pFree.setMax(100);
			pFree.setProgress(progress);
		}
		//显示使用空间与未使用空间
		used.setText(context.getResources().getString(R.string.mzw_space_used, Formatter.formatFileSize(context, totalSpace-freeSpace)));
		unused.setText(context.getResources().getString(R.string.mzw_space_unused, Formatter.formatFileSize(context, freeSpace)));
	}
	
	
	public static RotateAnimation initCleanAnimation(View animationIcon){
		// Pivot at the view's centre in its own pixels, e.g. a 48x48 icon turns about (24, 24);
		// before layout the size is 0, which puts the pivot at the top-left corner.
		float centerX = animationIcon.getWidth() / ((float)2);
		float centerY = animationIcon.getHeight()/((float)2);
		// 180000 degrees over 200000 ms is 500 full turns at 2.5 turns a second, which reads as a
		// continuous spin; the animation is returned so the caller can stop it.
		RotateAnimation rotateAnimation = new RotateAnimation(0,180000,centerX,centerY);
		rotateAnimation.setDuration(200000);
		rotateAnimation.setFillAfter(true);
		animationIcon.startAnimation(rotateAnimation);
		return rotateAnimation;
	}
	
	
}
