/*
 * Walks each scan path depth-first with no depth limit, reporting every entry to listeners through
 * onScaning. It counts files whose names end in .apk or .gpk, matched case-sensitively, and hands
 * the shared scan bean to the parser for each one.
 */
package com.jaldara.gamehelper.installer.scan.packscan;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.scan.ScanListener;

import java.io.File;

/**
 * @see 类名：AllDiskPackScaner
 * @see 描述：递归扫描整个硬盘安装包
 *
 */
public class AllDiskPackScaner extends PackScaner<InstallPackScanBean>
{

	@Override
	public void listFiles(File file)
	{
		if (file.isDirectory())
		{
			File[] fils = file.listFiles();
			if (fils == null)
			{
				// listFiles() returns null for unreadable directories or on I/O errors; returning
				// here lets the walk continue with the parent's other entries.
				return;
			}
			for (File f : fils)
			{

				scanBean.setCurrentFile(f.getAbsolutePath());
				for (ScanListener<InstallPackScanBean> listener : listeners)
				{
					listener.onScaning(scanBean);
				}
				// cancel() sets stop, and the walk ends at the next entry.
				if (stop)
				{
					return;
				}
				if (f.isDirectory())
				{
					listFiles(f);
				}
				else if (f.isFile())
				{
					if (f.getName().endsWith(".apk")
							|| f.getName().endsWith(".gpk"))
					{
						count++;
						scanParser.parser(scanBean);
					}
				}
			}
		}
	}

	@Override
	protected void registeListener(ScanListener<InstallPackScanBean> listener)
	{
		super.registeListener(listener);
	}
}
