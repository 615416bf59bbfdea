/*
 * Posts a user's comment on an item and passes the server's Result to an optional listener.
 * prepare reuses the constructor's PostRequest parameter map and fills it with user id, user name,
 * a URL-encoded device string, item id, comment text and a two-level MD5 signature. The base class
 * runs the request and calls the callbacks here, which run the base handling first and then the
 * listener. content starts null and is only set through setContent, so it should be set before the
 * request is prepared.
 */
package com.jaldara.libs.dao.impl;

import android.os.Build;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.MD5;
import com.jaldara.lib.view.common.DataView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送评论
 */
public class SaveFileSendCommentDao extends AbstractItemDao<Result> {

    public static final String SECRET_SALT = "YOUR_SECRET_SALT";
    /**
     * Optional; each callback checks it for null before use.
     */
    private SimpleHttpListener<Result> httpListener;
    private String id;
    private User user;
    private String content;
    private PostRequest postRequest;

    /**
     * Instantiates a new save file send comment dao.
     *
     * @param dataView      the data view
     * @param postRequest   the post request
     * @param simpleHttpListener the simple http listener
     * @param user          the user
     * @param id            the id
     */
    public SaveFileSendCommentDao(DataView dataView, PostRequest postRequest, SimpleHttpListener<Result> simpleHttpListener,
                                  User user, String id) {
        // The same PostRequest goes to the base and is kept here so prepare can write into its
        // parameter map.
        super(dataView, postRequest);
        this.httpListener = simpleHttpListener;
        this.postRequest = postRequest;
        this.user = user;
        this.id = id;
    }

    /**
     * Gets the user.
     *
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * Sets the user.
     *
     * @param user the new user
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Gets the m listener.
     *
     * @return the m listener
     */
    public SimpleHttpListener<Result> getmListener() {
        return httpListener;
    }

    /**
     * Sets the m listener.
     *
     * @param mListener the new m listener
     */
    public void setmListener(SimpleHttpListener<Result> mListener) {
        this.httpListener = mListener;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the content.
     *
     * @param content the new content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 错误
     */
    @Override
    public void onError(int errorNo, Throwable errorMsg,
                        Object resourceId) {
        super.onError(errorNo, errorMsg, resourceId);
        try {
            if (httpListener != null) {
                httpListener.onError(errorNo, errorMsg, resourceId);
            }
            // clear runs after the listener has seen the error, so the listener gets the state
            // before it is reset.
            clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备中
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        try {
            if (httpListener != null) {
                httpListener.onPrepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求完成
     */
    @Override
    public void onComplete(Object obj) {
        super.onComplete(obj);
        try {
            if (httpListener != null) {
                httpListener.onComplete(getTotalCount(), itemDatas);
                // Only reached with a listener present, so without one the base class state is not
                // cleared here.
                clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消
     */
    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    protected String getIconPath(int iconWidth) {
        return null;
    }

    @Override
    protected boolean needEncypt() {
        return false;
    }

    @Override
    public boolean needLoadCache() {
        return false;
    }

    @Override
    protected void prepare(ExecuteRequest request) {

        // The map belongs to the reused PostRequest, so it is emptied first and a second run sends
        // only this run's keys.
        Map<String, String> parameter = postRequest.getPostParameter();

        if (parameter != null) {
            parameter.clear();
        }

        parameter.put("uid", String.valueOf(user.getUserid()));
        parameter.put("username", user.getUsername());

        try {
            // Sends manufacturer plus the upper-cased model, URL-encoded as UTF-8. Every Java
            // platform supports UTF-8, so the catch is a formality; if it ever ran, "device" would
            // simply be left out.
            parameter.put("device", URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL.toUpperCase(), "UTF-8"));// 上传用户数据
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        parameter.put("id", id);
        parameter.put("comment", content);

        // Worked example: user id 7, id "42", content "hi" gives md5 of "742hi", then md5 of that
        // digest followed by SECRET_SALT.
        parameter.put("secret_key", MD5.md5sum(MD5.md5sum(user.getUserid() + id + content) + SECRET_SALT));

        // Extras on the request tell the base class not to decode the response and to map it to
        // Result.
        request.putInExtends("decoderesponse", false);

        request.putInExtends("class", Result.class);

    }

    @Override
    protected Class<Result> getItemClass() {
        return Result.class;
    }

    @Override
    protected String getCountTag() {
        return null;
    }

}
