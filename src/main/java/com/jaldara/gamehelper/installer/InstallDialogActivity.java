/*
 * Shows an install dialog for a package file handed in by another app. onStart takes the file path
 * from the intent's data URI, or from the "path" extra when there is no data, wraps it in a
 * GameItem inside a ManagerBean, and starts ParseGpk. ParseGpk parses the manifest off the main
 * thread through the shared InstallManager. Back on the main thread it copies the name, icon, size
 * and version into the bean's item and into an InstallPackage that the dialog displays. A failed
 * parse shows a toast and finishes the screen, and dismissing the dialog also finishes it.
 */
package com.jaldara.gamehelper.installer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.utils.core.security.Base;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.xoxogame.installer.R;

import java.util.Random;

/**
 * 与第三方请求安装的接口页面
 * <p/>
 * 文件路径取自Intent的data，没有data时取自"path"参数
 *
 */
public class InstallDialogActivity extends Activity implements InstallDialog.OnDismiss {

    /**
     * Fetched in onStart and then used by ParseGpk on its background thread.
     */
    private InstallManager installManager;

    private InstallDialog simpleDialog;

    /**
     * Raw data string of the launching intent; null means the path is read from the "path" extra
     * instead.
     */
    private String pathUri;

    /**
     * Built in onStart and read back in onPostExecute, which fills its GameItem in place with the
     * parsed details.
     */
    private ManagerBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferencesUtils.savePrefBoolean(this, "dialog_key", true);
        simpleDialog = new InstallDialog(this, R.layout.mzw_installer_dialog_simple, new DialogButtonCallBackImpl());
        // Dismissing the dialog calls onDismiss, which finishes the activity, so the screen lasts
        // only as long as the dialog.
        simpleDialog.setOnDismissListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the path is read again and the
        // package parsed again each time.
        pathUri = getIntent().getDataString();
        String path = "";
        if (pathUri != null) {
            Uri uri = getIntent().getData();
            path = uri.getPath();
        } else {
            path = getIntent().getStringExtra("path");
        }
        GameItem item = new GameItem();
        item.setSavePath(path);
        // The app id is a random value from 0 to 9999.
        item.setAppid(new Random().nextInt(10000));

        installManager = InstallManagerImpl.getInstance(this);

        bean = new ManagerBean(1, DownloadStatus.NULL, item);
        ParseGpk parseGpk = new ParseGpk();
        parseGpk.execute(bean);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The install manager outlives the screen, so it lets go of the screen's dialog.
        InstallManagerImpl.getInstance(this).unregisterListener(simpleDialog);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Pausing dismisses the dialog, which through onDismiss finishes the activity.
        if (simpleDialog.isShown()) {
            simpleDialog.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }

    public class ParseGpk extends AsyncTask<ManagerBean, Void, Mainifest> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Mainifest doInBackground(ManagerBean... params) {
            // Any exception from parsing is printed and leaves the result null, which
            // onPostExecute handles as a failed parse.
            Mainifest mainifest = null;
            // 解析mainifest
            try {
                mainifest = installManager.parseGPK(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mainifest;
        }

        @Override
        protected void onPostExecute(Mainifest result) {
            super.onPostExecute(result);
            InstallPackage pack = null;
            String main = "";
            long size = 0;
            String vername = "";
            if (result != null) {
                main = result.getAppName();
                Bitmap icon = result.getIcon();
                size = result.getAppSize();
                vername = result.getVersionName();
                // Joins the formatted size and the version, e.g. "1.5 MB | v2.0" for version name
                // "2.0".
                String infomation = new StringBuilder(Formatter.formatFileSize(InstallDialogActivity.this, size)).append(
                        " | v").append(vername).toString();
                String ico = "";
                // The icon is turned into bytes and encoded with Base, and the resulting string is
                // stored as the item's icon path.
                ico = Base.encode(IoUtils.convertDrawable(new BitmapDrawable(icon)));

                GameItem parseItem = ((GameItem) bean.getItem());
                parseItem.setIconpath(ico);
                parseItem.setTitle(main);
                parseItem.setBackground(infomation);
                parseItem.setPackagename(result.getPackageName());

                pack = new InstallPackage();
                pack.setName(main);
                pack.setSize(size);
                // Type is 1 when the path ends in ".apk" and 2 otherwise; the check is
                // case-sensitive, so "game.APK" gives 2.
                pack.setType(parseItem.getSavePath().endsWith(".apk") ? 1 : 2);
                pack.setSavePath(((GameItem) bean.getItem()).getSavePath());
                pack.setVersionName(vername);
                pack.setIcon(new BitmapDrawable(icon));
                simpleDialog.setDialogSingleInstallThunderMode(pack, new InstallDialog.InstallNotifyCallBack() {

                    @Override
                    public void onNotify(InstallPackage bean, DialogContentType type) {

                    }
                });

            } else {
                // Picks the toast text: a missing SD card is reported separately from a file whose
                // manifest could not be read.
                if (!GeneralUtils.isSDCardMouted()) {
                    Toast.makeText(InstallDialogActivity.this, com.jaldara.lib.R.string.mzw_install_new_sdcard_notfound,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InstallDialogActivity.this, R.string.mzw_installer_manifestnofound,
                            Toast.LENGTH_LONG).show();
                }
                finish();
            }
        }
    }

    /**
     * Its click handler has an empty body, so button clicks do nothing here.
     */
    public class DialogButtonCallBackImpl implements InstallDialog.DialogButtonCallBack {

        @Override
        public void onDialogBtnClick(View which) {

        }

    }
}
