/*
 * Deletes the files of GameDataDicItem and InstallPackage entries on a pooled worker thread and
 * reports progress to registered CleanListeners through a Handler. Worker code only posts integer
 * codes through wrap; handleMessage turns 11001 into onStart, 11002 into per-file onProgress,
 * 11006 into per-item onProgress with total, position and size, 11003 into onEnd, and 21002 or
 * 21003 into onError. The shared mStop flag is polled before each item, before each path and in
 * each delete callback; once it is set, pending non-end messages are dropped and an end message is
 * posted.
 */
package com.jaldara.gamehelper.clean.iclean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.clean.listener.CleanListener;
import com.jaldara.gamehelper.clean.utils.FileUtils;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.lib.utils.ThreadPoolFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CleanImpl implements IClean {

    private static final long serialVersionUID = 1L;

    /**
     * Written by stop() and the 11003 handler and read on the worker thread, hence volatile.
     * Once set by 11003, later clean calls stop at once until stop(false) is called.
     */
    private volatile boolean mStop;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds this object, and listener callbacks run there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11001:// 开始清理
                    Iterator<CleanListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onStart();
                    }
                    break;
                case 11002:
                    if (msg.obj != null) {
                        Iterator<CleanListener> iterator1 = listeners
                                .iterator();
                        while (iterator1.hasNext()) {
                            iterator1.next().onProgress(msg.obj);
                        }
                    }
                    break;
                case 11006:// 通知ui清理进度
                    Object object = msg.obj;
                    // Stays 0 for any object that is neither type, including a null obj.
                    long size = 0;
                    if (object instanceof GameDataDicItem) {
                        size = ((GameDataDicItem) object).getSize();
                    } else if (object instanceof InstallPackage) {
                        size = ((InstallPackage) object).getSize();
                    }
                    // For example, the third of five items arrives as total 5 and progress 3,
                    // because pos is incremented before posting.
                    int total = msg.arg1;
                    int progress = msg.arg2;
                    Iterator<CleanListener> iterator2 = listeners.iterator();
                    while (iterator2.hasNext()) {
                        iterator2.next().onProgress(object, total,
                                progress, size);
                    }
                    break;
                case 11003:
                    mStop = true;
                    int endTotal = msg.arg1;
                    Iterator<CleanListener> iterator3 = listeners.iterator();
                    while (iterator3.hasNext()) {
                        iterator3.next().onEnd(endTotal);
                    }
                    break;
                // arg1 carries the error code itself, since wrap posts these with what as arg1.
                case 21002:
                case 21003:
                    Iterator<CleanListener> iterator4 = listeners.iterator();
                    while (iterator4.hasNext()) {
                        iterator4.next().onError(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private Set<CleanListener> listeners = new HashSet<CleanListener>();

    /**
     * 11003 is deliberately left queued, so end notifications still reach listeners after a stop.
     */
    private void removeMessage() {
        handler.removeMessages(11001);
        handler.removeMessages(11006);
        handler.removeMessages(11002);
        handler.removeMessages(21002);
        handler.removeMessages(21003);
    }

    /**
     * Codes without a case here, such as 21001, are not posted at all.
     */
    private void wrap(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 11006:
                handler.obtainMessage(11006, arg1, arg2, obj)
                        .sendToTarget();
                break;
            case 11003:
                handler.obtainMessage(11003, arg1, arg2, obj)
                        .sendToTarget();
                break;
            case 11001:
                handler.obtainMessage(11001).sendToTarget();
                break;
            case 11002:
                handler.obtainMessage(11002, arg1, arg2, obj).sendToTarget();
                break;
            case 21002:
            case 21003:
                handler.obtainMessage(what, what, 0).sendToTarget();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void cleanAll(final List list) {
        ThreadPoolFactory.defaultInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Both the empty-list path and a normal finish report 10000 as the end total,
                // while a stopped run reports the list size.
                if (list == null || list.size() == 0) {
                    wrap(11003, 10000, 0, null);
                    return;
                }

                wrap(11001, 0, 0, null);
                int total = list.size();
                int pos = 0;
                for (Object obj : list) {
                    if (mStop) {
                        removeMessage();
                        wrap(11003, list.size(), 0, null);
                        return;
                    }

                    // Objects of any other type delete nothing but are still counted in the
                    // progress position.
                    if (obj instanceof GameDataDicItem) {
                        String[] paths = ((GameDataDicItem) obj).getDatapaths();
                        clean(paths);
                        ((GameDataDicItem) obj).setCleaned(-2);
                    } else if (obj instanceof InstallPackage) {
                        String path = ((InstallPackage) obj).getSavePath();
                        clean(path);
                        ((InstallPackage) obj).setCleaned(-2);
                    }
                    pos++;
                    wrap(11006, total, pos, obj);
                }
                wrap(11003, 10000, 0, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void clean(final List list) {
        ThreadPoolFactory.defaultInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.size() == 0) {
                    // Both null and empty lists post an end total of 0.
                    wrap(11003, list == null ? 0 : list.size(), 0, null);
                    return;
                }

                wrap(11001, 0, 0, null);
                int total = list.size();
                int pos = 0;
                for (Object obj : list) {
                    if (mStop) {
                        removeMessage();
                        wrap(11003, list.size(), 0, null);
                        return;
                    }

                    if (obj instanceof GameDataDicItem) {
                        String[] paths = ((GameDataDicItem) obj).getDatapaths();
                        clean(paths);
                        ((GameDataDicItem) obj).setCleaned(-2);
                    } else if (obj instanceof InstallPackage) {
                        String path = ((InstallPackage) obj).getSavePath();
                        clean(path);
                        ((InstallPackage) obj).setCleaned(-2);
                    }
                    pos++;
                    wrap(11006, total, pos, obj);
                }
                // Unlike cleanAll, a normal finish reports the real item count.
                wrap(11003, total, 0, null);
            }
        });
    }

    @Override
    public void registerListener(CleanListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(CleanListener listener) {
        listeners.remove(listener);
    }

    /**
     * A null array fails check with 21001, which wrap drops, so nothing is deleted or reported; an
     * empty array passes and deletes nothing.
     */
    private void clean(String[] paths) {
        if (mStop) {
            removeMessage();
            wrap(11003, 0, 0, null);
            return;
        }

        int code = check(paths);
        if (code != 0) {
            wrap(code, 0, 0, null);
        } else {
            for (String p : paths) {
                if (mStop) {
                    removeMessage();
                    wrap(11003, 0, 0, null);
                    return;
                }

                clean(p);
            }
        }
    }

    private void clean(String path) {
        if (mStop) {
            removeMessage();
            wrap(11003, 0, 0, null);
            return;
        }

        int code = check(path);
        if (code != 0) {
            wrap(code, 0, 0, null);
        } else {
            // Each callback invocation posts 11002 with whatever object FileUtils passes in.
            FileUtils.delete(path, new FileUtils.Callback() {
                @Override
                public void callback(Object object) {
                    if (mStop) {
                        removeMessage();
                        wrap(11003, 0, 0, null);
                        return;
                    }

                    wrap(11002, 0, 0, object);
                }
            });
        }
    }

    /**
     * 检查数据path
     */
    private int check(Object data) {
        // A null value gives 21001, an empty String gives 21002, and any non-null array or other
        // type passes with 0 whatever it contains.
        if (data == null || data instanceof String[]) {
            if (data == null) {
                return 21001;
            }
        } else if (data instanceof String) {
            if (TextUtils.isEmpty((String) data)) {
                return 21002;
            }
        }
        return 0;
    }

    @Override
    public void stop(boolean stop) {
        // Also forwarded to FileUtils so a delete already in progress can be stopped; stop(false)
        // is needed to allow another run after an end.
        mStop = stop;
        FileUtils.stopDel(stop); // 手动停止删除
    }

    @Override
    public boolean isEnd() {
        // True after stop(true) or once an end message has been handled.
        return mStop;
    }

}
