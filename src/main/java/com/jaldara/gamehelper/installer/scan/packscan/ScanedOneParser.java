package com.jaldara.gamehelper.installer.scan.packscan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.scan.ScanParser;
import com.jaldara.gamehelper.utils.PinyinUtils;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.ManagerBean;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;

/**
 * Fills the bean's current package from the current file and adds it to the bean's package list,
 * which the scan cache keeps. A file that cannot be read as a package is marked broken, named
 * after the file and counted as not installed.
 */
public class ScanedOneParser implements ScanParser
{

	@Override
	public void parser(InstallPackScanBean bean)
	{
		InstallPackage pack = bean.getCurrentPackage();
		// AllDiskPackScaner hands over no fresh package for each file
		if (pack == null || pack.getSavePath() != null)
		{
			// A package that already has a path belongs to an earlier file; reusing it would
			// overwrite a row already listed.
			pack = new InstallPackage();
			bean.setCurrentPackage(pack);
		}
		Context context = bean.getContext();
		File file = new File(bean.getCurrentFile());
		pack.setSavePath(file.getAbsolutePath());
		pack.setSize(file.length());
		pack.setModifyTime(file.lastModified());
		// Case-sensitive: anything not ending in lowercase ".apk" counts as 2, e.g. x.APK.
		pack.setType(file.getName().endsWith(".apk") ? 1 : 2);
		// The package counts as not installed until the package manager below finds it.
		pack.setInstallType(2);

		GameItem item = new GameItem();
		item.setSavePath(pack.getSavePath());
		// A null manifest is taken as an unreadable file, for APKs as well as GPKs.
		Mainifest mainifest = InstallManagerImpl.getInstance(context).parseGPK(new ManagerBean(1, DownloadStatus.NULL, item));
		if (mainifest == null)
		{
			pack.setBroken(true);
			pack.setName(file.getName());
		}
		else
		{
			pack.setName(mainifest.getAppName());
			pack.setPackageName(mainifest.getPackageName());
			pack.setVersionName(mainifest.getVersionName());
			// Stored as bytes because the icon Drawable is transient and the scan cache is
			// serialized.
			pack.setIconBytes(IoUtils.convertDrawable(new BitmapDrawable(context.getResources(), mainifest.getIcon())));
			try
			{
				// Any installed version counts; the version names are not compared.
				context.getPackageManager().getPackageInfo(mainifest.getPackageName(), 0);
				pack.setInstallType(1);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// not installed
			}
		}
		try
		{
			// If the first-letter lookup fails, the char stays at its default of 0.
			pack.setFistNameChar(PinyinUtils.cn2FirstSpell(pack.getName()));
		}
		catch (Exception e)
		{
			// no name
		}
		// Added even when broken, so broken files still show in the lists.
		bean.getPackageList().add(pack);
	}
}
