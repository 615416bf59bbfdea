/*
 * Runs backup (pack), restore (unpack) and delete of a SaveFile on the mExecutorService worker and
 * relays the results to one AsyncListener on the handler's thread. Pack and unpack go through a
 * lazily created SaveFileAIDLMiddleware, whose progress, config, completion, error and cancel
 * callbacks land in two inner listener classes. Those classes call wrap, which posts a Message
 * that handleMessage turns into the matching listener call. Each operation first stores its
 * listener in the shared field and calls onStart synchronously, so messages still queued from an
 * earlier operation reach the newer listener.
 */
package com.jaldara.libs.controller.impl;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.jaldara.lib.savefile.domain.Configuration;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.savefile.model.SaveFileDecodelistener;
import com.jaldara.lib.savefile.model.SaveFileEncodelistener;
import com.jaldara.lib.savefile.options.ModelOptions;
import com.jaldara.libs.constans.BackupError;
import com.jaldara.libs.controller.SaveFileAIDLMiddleware;
import com.jaldara.libs.controller.SaveFileController;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.dao.impl.SaveFileDaoImp;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

import java.sql.SQLException;

/**
 * 简单实现的控制类
 */
@SuppressLint("HandlerLeak")
public class SaveFileControllerImp implements SaveFileController<SaveFile> {

    /**
     * Message codes. Success, failure and cancel use the same -1113, -1114 and -1115 values as the
     * local controller, while LOADING carries progress and INITCONFIG signals configuration.
     */
    private static final int CANCEL = -1115;
    private static final int FAILURE = -1114;
    private static final int INITCONFIG = -1116;
    private static final int LOADING = -1112;
    private static final int SUCCESS = -1113;

    /**
     * Minimum fraction of the total that must pass since the last report before another progress
     * message is posted. For example, with len 1000 the step must exceed 10.
     */
    private final static float progressTemp = 0.01f;

    private AsyncListener<SaveFile> listener = null;

    private SaveFileAIDLMiddleware controller = null;
    private SimpleSaveFileEncodelistener simpleSaveFileEncodelistener = null;
    private SimpleSaveFileDecodelistener simpleSaveFileDecodeListener = null;

    private SaveFileDao saveFileDao = null;

    /**
     * Created lazily on first use, often on an executor thread; synchronized, so operations that
     * start together share one instance.
     */
    public synchronized SaveFileAIDLMiddleware getController() {
        if (controller == null) {
            controller = new SaveFileAIDLMiddleware(ModelOptions.getDefault(), SaveFileDatabaseHelper.getInstance()
                    .getContext());
        }
        return controller;
    }

    /**
     * Not synchronized. deleteBackup first creates it on the worker thread.
     */
    public SaveFileDao getSaveFileDao() {
        if (saveFileDao == null) {
            saveFileDao = new SaveFileDaoImp();
        }
        return saveFileDao;
    }

    public SaveFileControllerImp() {
        super();
    }

    public SimpleSaveFileEncodelistener getEncodelistener() {
        if (simpleSaveFileEncodelistener == null) {
            simpleSaveFileEncodelistener = new SimpleSaveFileEncodelistener();
        }
        return simpleSaveFileEncodelistener;
    }

    public SimpleSaveFileDecodelistener getDecodelistener() {
        if (simpleSaveFileDecodeListener == null) {
            simpleSaveFileDecodeListener = new SimpleSaveFileDecodelistener();
        }
        return simpleSaveFileDecodeListener;
    }

    public class SimpleSaveFileDecodelistener implements SaveFileDecodelistener {
        /**
         * Holds the last reported progress. restoreSaveFile resets it, so each unpack starts from
         * zero on the reused listener instance.
         */
        long temp = 0l;

        @Override
        public void onUnpacking(long progress, long len) {
            // With len 1000 and temp 0, progress 11 gives 0.011, so it is posted and temp becomes
            // 11. Progress 20 then gives 0.009 and is skipped, and the next report comes at 22.
            if ((float) (progress - temp) / (float) len > progressTemp) {
                AsyncBeanInfo infoBean = new AsyncBeanInfo();
                infoBean.current = progress;
                infoBean.count = len;
                wrap(LOADING, null, infoBean);
                temp = progress;
            } else if (progress == len) {
                // The final step is always reported, once, even when the throttle above skips it.
                AsyncBeanInfo infoBean = new AsyncBeanInfo();
                infoBean.current = progress;
                infoBean.count = len;
                wrap(LOADING, null, infoBean);
                temp = progress;
            }
        }

        @Override
        public void onLoadConfig(Configuration configuration) {
            // The Configuration itself is not forwarded; the listener only learns that
            // configuration was loaded.
            wrap(INITCONFIG, null, null);
        }

        @Override
        public void onDecodeComplete(SaveFile sf) {
            wrap(SUCCESS, sf, null);
        }

        @Override
        public void onError(int errorCode) {
            AsyncBeanInfo infoBean = new AsyncBeanInfo();
            // The engine error code is mapped through BackupError.errorDict to a string resource
            // id. That id is resolved against the database helper's Context into strMsg, and both
            // travel in the FAILURE message.
            infoBean.strMsgId = BackupError.errorDict.get(errorCode);
            infoBean.strMsg = SaveFileDatabaseHelper.getInstance().getContext()
                    .getString(infoBean.strMsgId);
            wrap(FAILURE, null, infoBean);
        }

        @Override
        public void onCancel() {
            wrap(CANCEL, null, null);
        }
    }

    /**
     * Mirrors the decode listener for pack, with the same throttled progress; backupSaveFile
     * resets temp.
     */
    public class SimpleSaveFileEncodelistener implements SaveFileEncodelistener {
        long temp = 0l;

        @Override
        public void onPacking(long progress, long len) {
            // Uses float division. With len 0 and no progress the ratio is NaN, so the test fails
            // and the progress == len branch posts the report instead.
            if ((float) (progress - temp) / (float) len > progressTemp) {
                AsyncBeanInfo infoBean = new AsyncBeanInfo();
                infoBean.current = progress;
                infoBean.count = len;
                wrap(LOADING, null, infoBean);
                temp = progress;
            } else if (progress == len) {
                AsyncBeanInfo infoBean = new AsyncBeanInfo();
                infoBean.current = progress;
                infoBean.count = len;
                wrap(LOADING, null, infoBean);
                temp = progress;
            }
        }

        @Override
        public void onInitConfig() {
            wrap(INITCONFIG, null, null);
        }

        @Override
        public void onComplete(SaveFile sf) {
            wrap(SUCCESS, sf, null);
        }

        @Override
        public void onError(int errorCode) {
            AsyncBeanInfo infoBean = new AsyncBeanInfo();
            infoBean.strMsgId = BackupError.errorDict.get(errorCode);
            infoBean.strMsg = SaveFileDatabaseHelper.getInstance().getContext()
                    .getString(infoBean.strMsgId);
            wrap(FAILURE, null, infoBean);
        }

        @Override
        public void onCancel() {
            wrap(CANCEL, null, null);
        }
    }

    @Override
    public void restoreSaveFile(final SaveFile sf, AsyncListener<SaveFile> listener) {
        // listener must not be null, because onStart is called on it directly.
        this.listener = listener;
        listener.onStart();
        // Calling getDecodelistener here creates the instance on the caller's thread before the
        // worker task fetches it, so both threads use the same object.
        getDecodelistener().temp = 0l;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Results arrive only through the decode listener's wrap calls, not through a
                // return value.
                getController().unpack(sf, getDecodelistener());
            }
        });
    }

    @Override
    public void backupSaveFile(final SaveFile sf, AsyncListener<SaveFile> listener) {
        this.listener = listener;
        listener.onStart();
        getEncodelistener().temp = 0l;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getController().pack(sf, getEncodelistener());
            }
        });
    }

    /**
     * Runs synchronously on the calling thread, not on the executor, and returns whatever the
     * middleware's scan finds.
     */
    public SaveFile getLastData(String packageName) {
        return getController().scanLastData(packageName);
    }

    @Override
    public void deleteBackup(final SaveFile sf, AsyncListener<SaveFile> listener) {
        this.listener = listener;
        listener.onStart();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the SaveFile passed in is returned through SUCCESS. Only an
                    // SQLException is turned into a FAILURE message with a fixed database-error
                    // text.
                    getSaveFileDao().deleteBackup(sf);
                    wrap(SUCCESS, sf, null);
                } catch (SQLException e) {
                    e.printStackTrace();
                    AsyncBeanInfo infoBean = new AsyncBeanInfo();
                    infoBean.strMsg = "数据库错误！";
                    infoBean.throwable = e;
                    wrap(FAILURE, null, infoBean);
                }
            }
        });
    }

    /**
     * Public so the inner listener classes can post. The SaveFile goes in obj only for SUCCESS,
     * and info only for FAILURE and LOADING; the other argument is ignored. Unknown codes are
     * dropped.
     */
    public void wrap(int what, SaveFile sf, Parcelable info) {
        switch (what) {
            case INITCONFIG:
                Message.obtain(mHandler, INITCONFIG).sendToTarget();
                break;
            case SUCCESS:
                Message.obtain(mHandler, SUCCESS, sf).sendToTarget();
                break;
            case FAILURE:
                Message.obtain(mHandler, FAILURE, info).sendToTarget();
                break;
            case LOADING:
                Message.obtain(mHandler, LOADING, info).sendToTarget();
                break;
            case CANCEL:
                Message.obtain(mHandler, CANCEL).sendToTarget();
                break;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper and every callback runs there. listener is read when each message is handled, not
     * when it is posted.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITCONFIG:
                    listener.onInitConfig();
                    break;
                case SUCCESS:
                    listener.onSuccess((SaveFile) msg.obj);
                    break;
                case LOADING:
                    listener.onLoading((AsyncBeanInfo) msg.obj);
                    break;
                case FAILURE:
                    listener.onFailure((AsyncBeanInfo) msg.obj);
                    break;
                case CANCEL:
                    listener.onCancel();
                    break;
            }

        }
    };

    public AsyncListener<SaveFile> getListener() {
        return listener;
    }

    public void setListener(AsyncListener<SaveFile> listener) {
        this.listener = listener;
    }

    @Override
    public void cancelBackup() {
        // Only asks the middleware to cancel. The outcome reaches the listener if the middleware
        // calls a listener's onCancel, which posts CANCEL.
        getController().cancel();
    }

}
