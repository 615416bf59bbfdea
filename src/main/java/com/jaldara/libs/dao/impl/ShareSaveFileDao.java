/*
 * Sends a share pre-submission for one backup id and hands the returned Result items to a
 * listener. prepare puts the id into the inherited params map and sets request extras: count tag
 * "datas", no response decoding, Result class. The callbacks run the base handling first and then
 * the listener, inside try blocks so anything the listener throws is printed instead of
 * propagating. Caching and encryption are both turned off.
 */
package com.jaldara.libs.dao.impl;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 分享备份预提交
 *
 */
public class ShareSaveFileDao extends AbstractItemDao<Result> {

    private SimpleHttpListener<Result> listener;
    /**
     * Set through setId before the request is prepared; it is read only in prepare.
     */
    private String id;

    /**
     * Instantiates a new share save file dao.
     *
     * @param dataView   the data view
     * @param requestURL the request url
     */
    public ShareSaveFileDao(DataView dataView, String requestURL) {
        super(dataView, requestURL);
    }

    /**
     * Gets the listener.
     *
     * @return the listener
     */
    public SimpleHttpListener<Result> getListener() {
        return listener;
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(SimpleHttpListener<Result> listener) {
        this.listener = listener;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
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

    /**
     * Progress is ignored; only prepare, error and completion reach the listener.
     */
    @Override
    public void onProgress(long current, long total) {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class getItemClass() {

        return Result.class;
    }

    @Override
    protected String getCountTag() {

        // Same key as the "countTag" extra set in prepare, so both point the base at the "datas"
        // field.
        return "datas";
    }

    @Override
    protected String getIconPath(int resolution) {

        return null;
    }

    @Override
    public void onComplete(Object obj) {
        super.onComplete(obj);
        try {
            listener.onComplete(getTotalCount(), itemDatas);
            // The listener gets the live itemDatas list, and it is cleared right after the
            // listener returns, so a listener that keeps the items must copy them.
            itemDatas.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepare(ExecuteRequest req) {
        // Put overwrites the previous id, so one instance can be reused for another id via setId.
        this.params.put("id", id);
        req.putInExtends("countTag", "datas");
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
