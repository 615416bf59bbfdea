/*
 * Loads backup records for one package and type filter, or imports a single save file, on the
 * mExecutorService worker and hands the outcome back through mHandler. Each worker task reports by
 * calling wrap with a success, failure or cancel code, which posts a Message. handleMessage then
 * switches the optional DataView and calls the optional AsyncListener2. The worker reads
 * packageName and type when it runs, and dataView and mListener2 are read both at start and at
 * dispatch, so the setters must be called before excute or readGsv.
 */
package com.jaldara.libs.controller.impl;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.controller.LocalSaveFileController;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalSaveFileControllerImp implements LocalSaveFileController {
    private String packageName;
    /**
     * Type filter, passed unchanged together with packageName to the dao query in excute.
     */
    private int[] type;
    private DataView dataView;
    private AsyncListener2<SaveFile> mListener2;
    
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int[] getType() {
        return type;
    }

    public void setType(int[] type) {
        this.type = type;
    }

    public void setDataView(DataView dataView) {
        this.dataView = dataView;
    }

    public AsyncListener2<SaveFile> getmListener2() {
        return mListener2;
    }

    public void setmListener2(AsyncListener2<SaveFile> mListener2) {
        this.mListener2 = mListener2;
    }

    // -1113: success, -1114: failure, -1115: cancel
    @SuppressLint("HandlerLeak")
	protected final Handler mHandler = new Handler() {
        // The handler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread that constructs this controller, and all DataView and listener calls happen on
        // that thread.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1113:
                List<SaveFile> sfs = (List<SaveFile>) msg.obj;
                if (dataView != null) {
                    // A null list shows neither the empty view nor the content view but is still
                    // passed to onSuccess. An empty list, such as a query that matches no backups,
                    // shows the empty view.
                    if (sfs != null && sfs.size() == 0) {
                        dataView.showEmptyView();
                    } else if (sfs != null && sfs.size() > 0) {
                        dataView.showContentView();
                    }
                }
                if (mListener2 != null) {
                    mListener2.onSuccess(sfs);
                }
                break;
            case -1114:
                if (dataView != null) {
                    dataView.showErrorView();
                }
                if (mListener2 != null) {
                    mListener2.onFailure((AsyncBeanInfo) msg.obj);
                }
                break;
            case -1115:
                if (mListener2 != null) {
                    mListener2.onCancel();
                }
                break;
            }
        }
    };

    /**
     * Only posts a Message. Success carries the list in obj, failure carries the info, and cancel
     * carries nothing, so the unused argument may be null. Codes other than these three are
     * dropped.
     */
    protected void wrap(int what, List<SaveFile> sf, AsyncBeanInfo info) {
        switch (what) {
        case -1113:
            Message.obtain(mHandler, -1113, sf).sendToTarget();
            break;
        case -1114:
            Message.obtain(mHandler, -1114, info).sendToTarget();
            break;
        case -1115:
            Message.obtain(mHandler, -1115).sendToTarget();
            break;
        }
    }

    @Override
    public void excute() {
        // These calls run on the caller's thread before the query is queued, so onStart and the
        // loading view always come before the handler's result.
        if (mListener2 != null) {
            mListener2.onStart();
        }
        if (dataView != null) {
            dataView.showLoadingView();
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the query, not just a database one, becomes a failure
                    // whose AsyncBeanInfo holds the throwable and a fixed message.
                    wrap(-1113, dao.queryBackupFromType(packageName,type), null);
                } catch (Exception e) {
                    AsyncBeanInfo info = new AsyncBeanInfo();
                    info.throwable = e;
                    info.strMsg = "查询数据库失败";
                    wrap(-1114, null, info);
                }
            }
        });
    }

    @Override
    public void readGsv(final File gsvFile, final DirType dirType) {
        // Unlike excute, no loading view is shown here, yet the success or failure message still
        // switches dataView in handleMessage.
        if (mListener2 != null) {
            mListener2.onStart();
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SaveFile sf = dao.readGsvFile(gsvFile, dirType);
                    // A null parse result means the file could not be read as a save. Only a
                    // parsed file is stored through saveOrUpdateBackup and reported as a
                    // one-element list.
                    if (sf != null) {
                        List<SaveFile> saveFiles = new ArrayList<SaveFile>();
                        saveFiles.add(sf);
                        dao.saveOrUpdateBackup(sf);
                        wrap(-1113, saveFiles, null);
                    } else {
                        AsyncBeanInfo info = new AsyncBeanInfo();
                        info.strMsg = "您的存档格式不正确或存档文件已经破损";
                        wrap(-1114, null, info);
                    }
                } catch (Exception e) {
                    // Catches exceptions from both reading and saving, and reports them all with
                    // the same database-error message.
                    AsyncBeanInfo info = new AsyncBeanInfo();
                    info.throwable = e;
                    info.strMsg = "数据库错误！";
                    wrap(-1114, null, info);
                }
            }
        });
    }

}
