/*
 * Deprecated upload request that passes every callback, including progress, to a DataListener. The
 * base class gets the constructor's PostRequest. prepare empties the inherited params map and sets
 * only response extras. onComplete forwards the raw response object rather than the parsed item
 * list.
 */
package com.jaldara.libs.dao.impl;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.view.common.DataView;

@SuppressWarnings("unchecked")
@Deprecated
public class UpLoadGameSaveDao extends AbstractItemDao<Result> {
    private DataListener listener;

    public UpLoadGameSaveDao(DataView dataView, PostRequest postRequest) {
        super(dataView, postRequest);

    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorNo, Throwable error, final Object resourceId) {
        super.onError(errorNo, error, resourceId);
        try {
            listener.onError(errorNo, error, resourceId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        try {
            listener.onPrepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Object obj) {
        super.onComplete(obj);
        try {
            // Passes obj as received, so the listener sees the base's raw result, not itemDatas.
            listener.onComplete(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(long current, long total) {

        // Not wrapped in try like the other callbacks, so anything the listener throws here
        // propagates to the caller.
        listener.onProgress(current, total);
    }

    @Override
    protected Class<Result> getItemClass() {

        return Result.class;
    }

    @Override
    protected String getCountTag() {

        return "datas";
    }

    @Override
    protected String getIconPath(int resolution) {

        return null;
    }

    @Override
    protected void prepare(ExecuteRequest req) {
        // Emptied on each run so no key-value pairs from an earlier use of this instance are sent.
        params.clear();
        req.putInExtends("decoderesponse", false);
        req.putInExtends("class", Result.class);
    }

    @Override
    protected boolean needEncypt() {

        return false;
    }

    @Override
    public boolean needLoadCache() {

        return false;

    }

}
