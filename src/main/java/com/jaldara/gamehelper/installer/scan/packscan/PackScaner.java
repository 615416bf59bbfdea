/*
 * Shared engine for package scanners: start() either replays the last cached result or walks every
 * scan path on a new thread through the subclass's listFiles. Subclasses fill the shared scanBean
 * and read the stop flag during the walk. The constructor wires the bean to this object's package
 * set, scan paths and filter list. After a full walk, the bean is written to the cache file and
 * the file's modification time is saved under cacheTimeKey. setContext must be called before
 * start(), which reads the cache directory.
 */
package com.jaldara.gamehelper.installer.scan.packscan;

import android.content.Context;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.scan.ScanListener;
import com.jaldara.gamehelper.installer.scan.ScanParser;
import com.jaldara.gamehelper.installer.scan.Scaner;
import com.jaldara.lib.utils.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 安装包扫描器
 *
 * @see 类名：PackScaner
 * @see 描述：寻找sd卡上的安装包
 */
public abstract class PackScaner<T> implements Scaner
{

    protected Context              context;
    protected int                  count;

    /**
     * Set by cancel() and read by listFiles in subclasses; reset to false at each full scan.
     */
    protected boolean              stop;

    private Thread                 scandThread;

    private boolean                isScanning;

    /**
     * True by default and changed only by first(), so once cleared every later start() on this
     * instance rescans.
     */
    private boolean                isGetCache = true;

    private Set<InstallPackage>    packageList;

    private List<String>           scanPaths;

    private List<String>           filter;

    protected InstallPackScanBean  scanBean;

    protected ScanParser           scanParser;

    private ScanCacheManager       cacheManager;

    /**
     * A set, so registering the same listener twice still yields one callback per event, in no
     * fixed order.
     */
    protected Set<ScanListener<InstallPackScanBean>> listeners;

    protected PackScaner()
    {
        packageList = new HashSet<InstallPackage>();
        scanPaths = new ArrayList<String>();
        filter = new ArrayList<String>();
        scanBean = new InstallPackScanBean();
        scanParser = new ScanedOneParser();
        cacheManager = new ScanCacheManagerImpl();
        listeners = new HashSet<ScanListener<InstallPackScanBean>>();
        scanBean.setPackageList(packageList);
        scanBean.setScanPaths(scanPaths);
        scanBean.setFilter(filter);
    }

    protected void setContext(Context context)
    {
        this.context = context;
        scanBean.setContext(context);
    }

    protected void registeListener(ScanListener<InstallPackScanBean> listener)
    {
        listeners.add(listener);
    }

    protected void unregisteListener(ScanListener<InstallPackScanBean> listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void start()
    {
        // reuse the cached result of the last scan when allowed
        File cacheFile = new File(context.getCacheDir().getAbsolutePath() + "/" + "scaned" + ".ser");
        // The file check uses the same cacheDir/scaned.ser path that ScanCacheManagerImpl writes;
        // if reading yields null, the method falls through to a full scan.
        if (cacheFile.exists() && isGetCache)
        {
            InstallPackScanBean bean = cacheManager.getScanCache(context);
            if (bean != null)
            {
                // Replay runs synchronously on the caller's thread, sends no onScanStart, and
                // leaves isScanning false.
                Set<InstallPackage> set = bean.getPackageList();
                for (Iterator<InstallPackage> iterator = set.iterator(); iterator.hasNext();)
                {
                    InstallPackage pack = iterator.next();
                    bean.setCurrentPackage(pack);
                    for (ScanListener<InstallPackScanBean> listener : listeners)
                    {
                        listener.onScanedOne(pack);
                    }
                }
                for (ScanListener<InstallPackScanBean> listener : listeners)
                {
                    listener.onScanComplte(bean);
                }
                return;
            }
        }

        // stop, count and isScanning are reset before the thread starts, so a cancel() right after
        // start() is kept and each scan counts its own packages.
        stop = false;
        count = 0;
        isScanning = true;

        new Thread()
        {

            @Override
            public void run()
            {

                super.run();

                for (ScanListener<InstallPackScanBean> listener : listeners)
                {
                    listener.onScanStart(scanBean);
                }

                // With no scan paths, listeners get onScanComplte at once, and nothing is cached.
                if (scanPaths.size() >= 1)
                {
                    // Paths are walked one after another in the order added; stop only ends the
                    // current listFiles call, so later paths are still entered.
                    for (String path : scanPaths)
                    {
                        File file = new File(path);
                        listFiles(file);
                    }

                    // A cancelled walk also reaches here, so listeners get onScanComplte with the
                    // partial count, and that partial result replaces the cache.
                    scanBean.setCount(count);

                    for (ScanListener<InstallPackScanBean> listener : listeners)
                    {
                        listener.onScanComplte(scanBean);
                    }
                    cacheManager.setScanCache(scanBean);
                    // Records the cache file's modification time; File.lastModified gives 0 if the
                    // write above did not create the file.
                    PreferencesUtils.savePrefLong(scanBean.getContext(), "cacheTimeKey", new File(scanBean.getContext()
                                                                                                          .getCacheDir()
                                                                                                          + "/"
                                                                                                          + "scaned.ser")
                                                                                                          .lastModified());
                }
                else
                {
                    for (ScanListener<InstallPackScanBean> listener : listeners)
                    {
                        listener.onScanComplte(scanBean);
                    }
                }

                isScanning = false;
            }
        }.start();
    }

    /**
     * Paths go into scanBean, which the constructor gave this object's scanPaths list; add them
     * before start().
     */
    protected void addScanPath(String dir)
    {
        scanBean.getScanPaths().add(dir);

    }

    protected void addFileFilter(String dir)
    {

        scanBean.getFilter().add(dir);
    }

    protected abstract void listFiles(File file);

    /**
     * True from start() until the scan thread finishes; a cache replay never sets it.
     */
    public boolean isScanning()
    {
        return isScanning;
    }

    @Override
    public void first()
    {
        isGetCache = false;

    }

    /**
     * Reads the same cache file directly, closes both streams, and returns null on any read or
     * cast failure.
     */
    public InstallPackScanBean getLastScanCache()
    {

        ObjectInputStream input = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(context.getCacheDir() + "/" + "scaned" + ".ser");
            input = new ObjectInputStream(fis);
            InstallPackScanBean bean = (InstallPackScanBean) input.readObject();
            return bean;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void cancel()
    {
        // cancel only works from start() until the scan thread ends; during cache replay it does
        // nothing.
        if (isScanning)
        {
            stop = true;
            scandThread = null;
        }

    }

}
