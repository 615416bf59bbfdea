/*
 * Fetches a list of Sultgame items by posting appContent, with caching and paged posts turned on.
 * prepare writes appContent into the PostRequest's parameter map kept from the constructor and
 * sets extras for count tag "datas", no response decoding and the Sultgame class. The callbacks
 * run the base handling first and then forward to the listener inside try blocks. After completion
 * the shared item list is emptied for the next load.
 */
package com.jaldara.libs.dao.impl;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.bean.Sultgame;

import java.util.Map;

@SuppressWarnings("unchecked")
public class SultGameDao extends AbstractItemDao<Sultgame> {
    private SimpleHttpListener<Sultgame> listener;
    private String appContent;
    private PostRequest postRequest;

    public SultGameDao(DataView dataView, PostRequest requestURL) {
        super(dataView, requestURL);
        // Kept so prepare can reach the same parameter map the base class sends.
        postRequest = requestURL;

    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public void setListener(SimpleHttpListener<Sultgame> listener) {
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
    public void onProgress(long current, long total) {

    }

    @Override
    protected Class getItemClass() {

        return Sultgame.class;
    }

    @Override
    protected String getCountTag() {

        return null;
    }

    @Override
    protected String getIconPath(int resolution) {

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(Object obj) {
        super.onComplete(obj);
        try {

            // The listener gets the total count and the live item list; the list is cleared when
            // it returns, so items must be copied to be kept.
            listener.onComplete(getTotalCount(), itemDatas);
            itemDatas.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepare(ExecuteRequest req) {
        Map<String, String> parameter = postRequest.getPostParameter();
        // The map is not cleared, so appContent replaces its previous value while any other keys
        // already in the map stay.
        parameter.put("appContent", appContent);
        req.putInExtends("countTag", "datas");
        req.putInExtends("decoderesponse", false);
        req.putInExtends("class", Sultgame.class);
    }

    @Override
    protected boolean needEncypt() {

        return false;
    }

    @Override
    public boolean needLoadCache() {

        // Unlike the other DAOs here, this one enables cached loading and page-based posting.
        return true;

    }

    @Override
    protected boolean needPostPage() {

        return true;
    }

}
