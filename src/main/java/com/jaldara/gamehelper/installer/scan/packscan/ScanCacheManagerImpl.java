/*
 * Stores one scan result as a Java-serialized InstallPackScanBean in scaned.ser under the app
 * cache directory and reads it back, printing and swallowing every exception. PackScaner writes
 * through setScanCache after a full walk and reads through getScanCache when replaying, so both
 * methods must keep the same file name.
 */
package com.jaldara.gamehelper.installer.scan.packscan;

import android.content.Context;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 扫描缓存管理类
 *
 * @see 类名：ScanCacheManagerImpl
 *
 */
public class ScanCacheManagerImpl implements ScanCacheManager
{
    @Override
    public void setScanCache(InstallPackScanBean bean)
    {
        ObjectOutputStream output = null;
        FileOutputStream fos = null;
        try
        {
            // Opening truncates any previous cache, so if writeObject then fails, for example on a
            // field that is not serializable, the file is left short, getScanCache returns null
            // and the next start() rescans.
            fos = new FileOutputStream(bean.getContext().getCacheDir() + "/"
                    + "scaned" + ".ser");
            output = new ObjectOutputStream(fos);
            output.writeObject(bean);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing the object stream also closes fos, so the later flush and close on fos have
            // nothing left to do.
            if (output != null)
            {
                try
                {
                    output.flush();
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public InstallPackScanBean getScanCache(Context context)
    {
        FileInputStream fis = null;
        try
        {
            // Returns null when the file is missing, unreadable or holds an incompatible object.
            // Closing the file stream is enough, as the object stream holds nothing else.
            fis = new FileInputStream(context.getCacheDir()
                    + "/" + "scaned" + ".ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            InstallPackScanBean bean = (InstallPackScanBean) ois.readObject();
            return bean;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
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

}
