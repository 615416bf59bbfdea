/*
 * Scans the root of the primary external storage and, when one is found, the removable card root
 * for .apk and .gpk files. The walk is trimmed two ways: directories four levels below the primary
 * root are not opened, and a directory is abandoned once twenty of its files pass with no package.
 * Each package found becomes a new InstallPackage that the parser receives through the scan bean
 * and that listeners then get through onScanedOne. Progress is reported only for entries directly
 * under the primary root.
 */
package com.jaldara.gamehelper.installer.scan.packscan;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.scan.ScanListener;
import com.jaldara.lib.utils.SDCardUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 优化根扫描器
 *
 * @see 类名：FastPackScaner
 * @see 描述：扫描外置存储卡跟内置存储卡的根目录
 */
public class FastPackScaner extends PackScaner<InstallPackScanBean> implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Set once per instance, so the total file count in the progress bean comes from the first
     * non-empty directory listed, normally the primary root.
     */
    private boolean firstJoin;

    public FastPackScaner()
    {
        super();
        addScanPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        try
        {
            // If this lookup throws or yields no path, only the primary root is scanned.
            SDCardUtils.StorageDriectory exSD = SDCardUtils.getExStorageDirectory(context, true);

            if (exSD != null && !TextUtils.isEmpty(exSD.getPath()))
            {
                addScanPath(exSD.getPath());//添加外置存储卡根目录
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        addFileFilter("tmp");
        addFileFilter("picture");
        addFileFilter("audio");
        addFileFilter("movie");
        addFileFilter("cache");
        addFileFilter("music");
        addFileFilter("image");
        addFileFilter("DCIM");
        addFileFilter("/Android");
        firstJoin = false;
    }

    /**
     * Widens PackScaner's protected method to public so callers outside the package can supply the
     * context; registeListener, unregisteListener, addScanPath and addFileFilter below are widened
     * the same way.
     */
    @Override
    public void setContext(Context context)
    {
        super.setContext(context);
    }

    @Override
    public void start()
    {
        super.start();
    }

    @Override
    public void registeListener(ScanListener<InstallPackScanBean> listener)
    {
        super.registeListener(listener);
    }

    @Override
    public void unregisteListener(ScanListener<InstallPackScanBean> listener)
    {
        super.unregisteListener(listener);
    }

    @Override
    public void addScanPath(String dir)
    {
        super.addScanPath(dir);
    }

    @Override
    public void addFileFilter(String dir)
    {
        super.addFileFilter(dir);
    }

    @Override
    public void listFiles(File file)
    {
        // stop descending once four levels below the external storage root
        try
        {
            // Returns for any entry four parents below the primary external storage root, so the
            // depth cap is relative to that root. An entry with fewer than four parents, such as
            // the root itself, is not capped.
            File ancestor = file;
            for (int i = 0; i < 4 && ancestor != null; i++)
            {
                ancestor = ancestor.getParentFile();
            }
            if (ancestor != null && ancestor.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
            {
                return;
            }
        }
        catch (Exception e1)
        {
            // A failure in the depth check is reported as a scan error but does not stop this
            // directory from being listed.
            for (ScanListener<InstallPackScanBean> listener : listeners)
            {
                listener.onScanError(scanBean);
            }
            e1.printStackTrace();
        }

        if (file.isDirectory())
        {
            File[] fils = file.listFiles();
            int fileCount = 0;
            boolean hasApk = false;
            // Empty or unlistable directories are passed over with no progress event.
            if (fils != null && fils.length != 0)
            {
                for (int i = 0, imax = fils.length; i < imax; i++)
                {
                    File f = fils[i];
                    if (!firstJoin)
                    {
                        scanBean.setFileCount(fils.length);
                        firstJoin = true;
                    }

                    try
                    {
                        String parentPath = f.getParentFile().getAbsolutePath();
                        // Progress ticks only for direct children of the primary root: with 12
                        // entries there, currentFileCount runs 0 to 11 against a file count of 12,
                        // and deeper entries send no onScaning.
                        if (parentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
                        {
                            scanBean.setCurrentFileCount(i);
                            if (i == 0)
                            {
                                System.out.println();
                            }

                            for (ScanListener<InstallPackScanBean> listener : listeners)
                            {
                                listener.onScaning(scanBean);
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Checked per entry, so cancel() takes effect before the next entry of the
                    // current directory, and each recursive call then returns in turn.
                    if (stop)
                    {
                        return;
                    }

                    scanBean.setCurrentFile(f.getAbsolutePath());

                    if (f.isDirectory())
                    {
                        for (String filter : scanBean.getFilter())
                        {
                            if (f.getAbsolutePath().toLowerCase().contains(filter))
                            {
                            }
                        }
                        listFiles(f);
                    }
                    else if (f.isFile())
                    {
                        // give up on a directory whose first 20 files hold no package
                        fileCount++;
                        // Only files count toward the cap, and the check runs before the name
                        // test, so if files 1 to 19 are not packages the 20th is never examined,
                        // even if it is an .apk; returning also skips subdirectories later in the
                        // listing. Once a package is seen, hasApk lifts the cap for this
                        // directory.
                        if (fileCount >= 20 && !hasApk)
                        {
                            return;
                        }
                        if (f.getName().endsWith(".apk") || f.getName().endsWith(".gpk"))
                        {
                            count++;
                            // A fresh package object is placed on the bean so the parser sees it
                            // as the current package before listeners receive the same object.
                            InstallPackage pack = new InstallPackage();
                            scanBean.setCurrentPackage(pack);
                            scanParser.parser(scanBean);
                            for (ScanListener<InstallPackScanBean> listener : listeners)
                            {
                                listener.onScanedOne(pack);
                            }
                            hasApk = true;
                        }

                    }
                }
            }

        }
    }
}
