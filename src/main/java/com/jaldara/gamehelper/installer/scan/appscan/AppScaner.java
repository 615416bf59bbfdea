/*
 * Lists the installed non-system applications on a background thread and reports each one to a
 * single listener as a GameInfo. Each GameInfo carries label, icon, package name, pinyin first
 * letter, APK modification time, and a size that adds the APK file length to any game data
 * GameDataScanImpl finds. setContext must run before start(), since it supplies the package
 * manager and creates the data scanner. registerListener must also run first, as the thread calls
 * the listener without a null check. Calls arrive as onScanStart, one onScanedOne per app, then
 * onScanComplte, all on the scan thread.
 */
package com.jaldara.gamehelper.installer.scan.appscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.clean.iscan.GameDataScanImpl;
import com.jaldara.gamehelper.installer.bean.GameInfoInstallBean;
import com.jaldara.gamehelper.installer.domain.GameInfo;
import com.jaldara.gamehelper.installer.scan.ScanListener;
import com.jaldara.gamehelper.installer.scan.Scaner;
import com.jaldara.gamehelper.utils.PinyinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用扫描器
 * 
 * @see 类名：AppScaner
 * @see 描述：扫描已安装的应用程序
 */
public class AppScaner implements Scaner
{

	private Context context;

	private List<GameInfo> gameInfoList;

	/** 监听接口 **/
	protected ScanListener<GameInfoInstallBean> listener;

	private GameDataScanImpl dataSacan;

	public void setContext(Context context)
	{
		this.context = context;
		gameInfoList = new ArrayList<GameInfo>();
		this.dataSacan = new GameDataScanImpl();
	}

	public void registerListener(ScanListener<GameInfoInstallBean> listener)
	{
		this.listener = listener;

	}

	@Override
	public void first()
	{

	}

	@Override
	public void start()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				PackageManager pm = context.getPackageManager();
				List<ApplicationInfo> appList = pm
						.getInstalledApplications(PackageManager.GET_ACTIVITIES);
				listener.onScanStart(null);
				GameInfo gameInfo = null;
				for (ApplicationInfo info : appList)
				{

					// skip system applications
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
					{
						continue;
					}
					gameInfo = new GameInfo();
					gameInfo.setName(info.loadLabel(pm).toString());
					gameInfo.setIcon(info.loadIcon(pm));
					gameInfo.setPackageName(info.packageName);

					// getApkSize sets the size first, so the data size added below lands on top of
					// the APK length; if the package lookup fails, this call leaves the size
					// unset.
					gameInfo = getApkSize(gameInfo);
					try
					{
						gameInfo.setFistNameChar(PinyinUtils.cn2FirstSpell(gameInfo.getName()));

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					GameDataDicItem gameDataItem = null;
					try
					{
						gameDataItem = dataSacan.hasData(context,
								gameInfo.getPackageName());
						// With no data found, a zero-size item is used so the sum below adds
						// nothing and every app gets a data item; a 50,000,000-byte APK with
						// 2,000,000 bytes of data reports 52,000,000.
						if (gameDataItem == null)
						{
							gameDataItem = new GameDataDicItem();
							gameDataItem
									.setDatapaths(new String[] { "" });
							gameDataItem.setSize(0);
						}
						gameInfo.setSize(gameInfo.getSize()
								+ gameDataItem.getSize());
						gameInfo.setPackageDataPaths(gameDataItem);
					}
					catch (Exception e)
					{
					}

					// Failures in the data lookup are swallowed, so the app is still reported,
					// with only its APK size.
					listener.onScanedOne(gameInfo);
				}
				listener.onScanComplte(null);
			}
		}.start();

	}

	@Override
	public void cancel()
	{

	}

	/**
	 * Looks up the app's public source directory and records that file's length and last-modified
	 * time; any failure, or a missing file, returns the GameInfo unchanged.
	 */
	public GameInfo getApkSize(GameInfo gameInfo)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(
					gameInfo.getPackageName(), 0);

			String apkInstallPath = info.applicationInfo.publicSourceDir;
			File apkFile = new File(apkInstallPath);
			if (apkFile.exists())
			{
				gameInfo.setSize(apkFile.length());

				gameInfo.setModifyTime(apkFile.lastModified());
			}
		}
		catch (Exception e)
		{
		}
		return gameInfo;
	}

}
