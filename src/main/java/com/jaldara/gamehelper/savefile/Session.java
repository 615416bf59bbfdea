/*
 * Holds one process-wide set of services for the save-file features: config, directories, UI
 * helpers, database helper, app-list cache, online config, image loader, and the download and
 * install managers. initSession(context) creates the singleton on its first call and runs init(),
 * which builds every service once. getInstance() returns null until initSession has run. A private
 * DownloadChecker, passed to the download manager, checks each save-file download against network,
 * storage and Wi-Fi rules.
 */
package com.jaldara.gamehelper.savefile;

import android.content.Context;

import com.jaldara.gamehelper.config.OnLineConfig;
import com.jaldara.gamehelper.utils.OptionsUtil;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadManagerImpl;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.checker.CheckErrorStatus;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.libs.db.SaveFileDatabaseHelper;
import com.jaldara.libs.db.provider.SaveFileProvider;
import com.jaldara.libs.dir.SaveFileDirectoryContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ImageUtil;

public class Session {

    private Context mContext;

    private DirectoryManager mDirectoryManager;

    /**
     * Guards init(); setInited(false) makes the next initSession rebuild every service.
     */
    private boolean inited = false;

    private PackageMemCache mPackageMemCache;

    private UIUtil mUiUtil;

    private OnLineConfig mOnlineConfig;

    private ImageLoader mImageLoader;

    private InstallManager mInstallManager;

    private DownloadManager mDownloadManager;

    private SaveFileDatabaseHelper mSaveFileDatabaseHelper;

    private static Session __instance = null;

    /**
     * Only the first context passed to initSession is kept, because later calls reuse the existing
     * instance.
     */
    private Session(Context context) {
        mContext = context;
    }


    private void init() {
        if (!inited) {

            try {
                // Loads HttpManager by name so its static initialisation runs before the services
                // below; a missing class is only logged.
                Class.forName("com.jaldara.lib.network.HttpManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            MzwConfig.getInstance().init(mContext, null);

            // The directory manager is initialised with the save-file base path before getInstance
            // is called on it.
            DirectoryManager.init(new SaveFileDirectoryContext(CommonUtil.getBasePath(mContext)));

            mDirectoryManager = DirectoryManager.getInstance();

            mDirectoryManager.createAll();

            UIUtil.initUIUtil(mContext);

            mUiUtil = UIUtil.getInstance();

            SaveFileDatabaseHelper.initDateBase(mContext);

            mSaveFileDatabaseHelper = SaveFileDatabaseHelper.getInstance();

            mPackageMemCache = new PackageMemCache();

            mOnlineConfig = OnLineConfig.getInstance();

            mImageLoader = ImageUtil.setImageLoad(mContext, null);


            // The download manager gets its update rate, version, provider, checker and options
            // here. inited is set last, so if any step throws, the next initSession runs init
            // again.
            mDownloadManager = DownloadManagerImpl.getInstance(mContext);
            mInstallManager = InstallManagerImpl.getInstance(mContext);

            mDownloadManager.setUpdateRate(200);
            mDownloadManager.setVersion(6);

            mDownloadManager.init(new SaveFileProvider(), new SaveFileCheckerImp(), OptionsUtil.getDefaultOptions());

            inited = true;

        }
    }

    public static synchronized Session getInstance() {
        return __instance;
    }

    public static synchronized void initSession(Context context) {
        if (__instance == null) {
            __instance = new Session(context);
        }
        __instance.init();
    }


    public Context getmContext() {
        return mContext;
    }


    public DirectoryManager getmDirectoryManager() {
        return mDirectoryManager;
    }


    public OnLineConfig getmOnlineConfig() {
        return mOnlineConfig;
    }


    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }


    public boolean isInited() {
        return inited;
    }


    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public InstallManager getmInstallManager() {
        return mInstallManager;
    }


    public UIUtil getmUiUtil() {
        return mUiUtil;
    }

    public DownloadManager getmDownloadManager() {
        return mDownloadManager;
    }


    public SaveFileDatabaseHelper getmSaveFileDatabaseHelper() {
        return mSaveFileDatabaseHelper;
    }


    public PackageMemCache getmPackageMemCache() {
        return mPackageMemCache;
    }


    /**
     * Runs the checks in order, and the first one that fails decides the status. Null means the
     * download may go ahead; items that are not SaveFile always get null.
     */
    private static class SaveFileCheckerImp implements DownloadChecker {


        @Override
        public CheckErrorStatus check(Context context, Downloadable item, DownloadManager downloadManager) {
            CheckErrorStatus status = null;
            if (item instanceof SaveFile) {
                SaveFile saveFile = (SaveFile) item;
                if (!checkNetworkEnable(context)) {
                    status = CheckErrorStatus.NETWORK_DISABLE;
                } else if (!checkSDCardEnable(context)) {
                    status = CheckErrorStatus.SDCARD_UNMOUNTED;
                } else if (!checkSDCardMemorySize(context, saveFile)) {
                    status = CheckErrorStatus.SDCARD_UNENOUGH;
                } else if (!checkGPRS(context, saveFile)) {
                    status = CheckErrorStatus.NETWORK_GPRS;
                }
            }
            return status;
        }


        private static boolean checkNetworkEnable(Context context) {
            return GeneralUtils.isNetworkEnable(context);
        }


        private static boolean checkSDCardEnable(Context context) {
            return GeneralUtils.isSDCardMouted();
        }


        /**
         * Passes only when the file size is strictly below the free external space, so an equal
         * size fails.
         */
        private static boolean checkSDCardMemorySize(Context context, Downloadable item) {
            if (item instanceof SaveFile) {
                SaveFile saveFile = (SaveFile) item;
                if (saveFile.getSize() < GeneralUtils.getAvailableExternalMemorySize()) {
                    return true;
                }
            } else {
                return true;
            }
            return false;
        }


        /**
         * Blocks only when the wifi-only setting is on, Wi-Fi is off and the file is at least 1024
         * * 1024 = 1,048,576 bytes. For example, a 2 MB save on mobile data fails and a 500 KB one
         * passes.
         */
        private static boolean checkGPRS(Context context, Downloadable item) {
            if (item instanceof SaveFile) {

                SaveFile saveFile = (SaveFile) item;

                boolean wifiOnly = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());

                if (wifiOnly && !GeneralUtils.isWifiEnable(context) && saveFile.getSize() >= 1024 * 1024) {
                    return false;
                }
            }
            return true;
        }
    }
}
