/*
 * Uploads one local save file and its icon as a multipart POST, adds the file's metadata and
 * device details, and passes request lifecycle events on to a DataListener. prepare fills the
 * binary and form maps of the PostRequest from the SaveFile and User. It then adds a secret_key
 * built from the userid and the file's md5, and finally device fields from initGeneralParams.
 * onPrepare, onComplete and onError run the base class handler first and then forward to the
 * listener. setListener must be called before the request runs, because every forward calls the
 * listener without a null check.
 */
package com.jaldara.libs.dao.impl;

import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.PostRequest.PostContent;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.MD5;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.bean.UploadResult;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class UpLoadGameSaveV2Dao extends AbstractItemDao<UploadResult> {

	/**
	 * Supplies both upload paths (save file and icon cache) and every optional metadata field sent
	 * by prepare.
	 */
	private SaveFile saveFile;

	private DataListener listener;

	/**
	 * Kept separately from the base class because prepare writes straight into this request's
	 * binary and form parameter maps.
	 */
	private PostRequest postRequest;

	private User user;
	

	public UpLoadGameSaveV2Dao(SaveFile saveFile, User user,
			DataView dataView, PostRequest postRequest) {
		super(dataView, postRequest);
		this.saveFile = saveFile;
		this.postRequest = postRequest;
		this.user = user;
		
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * A listener exception is printed and swallowed, so it cannot break the base class's error
	 * handling that has already run.
	 */
	@Override
	public void onError(int errorexecute, Throwable ex, Object arg) {
		super.onError(errorexecute, ex, arg);
		try {
			listener.onError(errorexecute, ex, arg);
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
	public void onComplete(Object completeResultData) {
		super.onComplete(completeResultData);
		try {
			listener.onComplete(completeResultData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the other forwards, this one has no try/catch, so an exception from the listener
	 * reaches the caller.
	 */
	@Override
	public void onProgress(long current, long all) {
		listener.onProgress(current, all);

	}

	@Override
	protected String getIconPath(int pos) {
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
	protected void prepare(ExecuteRequest executeRequest) {

		// Clears the inherited params so entries from an earlier prepare call do not carry into
		// this request.
		params.clear();
		Map<String, PostContent> postBinaryParams = postRequest.getBinaryParameter();
		Map<String, String> postPostParams = postRequest.getPostParameter();

		PostContent content = new PostContent("application/octet-stream",
				new File(saveFile.getLocalPath()).getName(),
				saveFile.getLocalPath());
		postBinaryParams.put("files", content);
		
		// The icon part reuses the save file's file name as its part name, but its bytes come from
		// the icon cache path.
		content = new PostContent("application/octet-stream",
				new File(saveFile.getLocalPath()).getName(), 
				saveFile.getIconCachePath());
		postBinaryParams.put("iconFiles", content);
		
		
		if (user != null) {
			postPostParams.put("userid", String.valueOf(user.getUserid()));
			postPostParams.put("authorEmail", user.getMail());
		} else {
			// Without a user, a fixed userid is sent, and that same value later feeds the
			// secret_key hash.
			postPostParams.put("userid", "296894"); // 匿名
		}
		
		if (saveFile.getPackagename() != null) {
			postPostParams.put("packageName", saveFile.getPackagename());
		}

		if (saveFile.getVersionName() != null) {
			postPostParams.put("versionName", saveFile.getVersionName());
		}

		// A version code of -1 means none is known, so the field is left out.
		if (saveFile.getVersionCode() != -1) {
			postPostParams.put("versionCode",
					String.valueOf(saveFile.getVersionCode()));
		}

		if (saveFile.getAppName() != null) {
			postPostParams.put("appName", saveFile.getAppName());
		}

		if (saveFile.getTitle() != null) {
			postPostParams.put("title", saveFile.getTitle());
		}

		if (saveFile.getDescription() != null) {
			postPostParams.put("descrption", saveFile.getDescription());
		}

		if (saveFile.getAuthor() != null) {
			postPostParams.put("author", saveFile.getAuthor());
		}

		if (saveFile.getPackagename() != null) {
			postPostParams.put("packageName",
					saveFile.getPackagename());
		}
		
		if (saveFile.getMd5() != null) {
			postPostParams.put("md5", saveFile.getMd5());
		}
		
		// File.length returns 0 for a missing file, so size would then be "0".
		long fileSize = new File(saveFile.getLocalPath()).length();
		// Hashes twice: md5 of (userid + file md5), then md5 of that hex plus a fixed suffix. For
		// userid "42" and md5 "abc" this is md5sum(md5sum("42abc") + suffix). A null md5 joins in
		// as the text "null".
		String token = MD5.md5sum(MD5.md5sum(postPostParams.get("userid") + saveFile.getMd5()) + "jaldara123*,./");
		postPostParams.put("secret_key", token);
		postPostParams.put("size", String.valueOf(fileSize));
		postPostParams.put("gsvVersion", "v2.0");
		
		// Device fields are added after secret_key, so they play no part in the token.
		initGeneralParams(postPostParams);
		
			
		// Hints read by the request executor: do not decode the response, and map it to
		// UploadResult.
		executeRequest.putInExtends("decoderesponse", false);
		executeRequest.putInExtends("class", UploadResult.class);
	}

	@Override
	protected Class<UploadResult> getItemClass() {
		return UploadResult.class;
	}

	@Override
	protected String getCountTag() {
		return "datas";
	}
	
	
	/**
	 * Initialization function general parameters
	 * */
	private void initGeneralParams(Map<String, String> postPostParams){
		
		// brand and model are URL-encoded as UTF-8 and the rest use toString. A missing value
		// throws, is caught below, and skips every later field, but the upload still goes ahead.
		try
		{
			MzwConfig mzwConfig = MzwConfig.getInstance();
			postPostParams.put("brand", URLEncoder.encode((String) mzwConfig
					.getValue("brand"), "UTF-8"));
			postPostParams.put("model", URLEncoder.encode((String) mzwConfig
					.getValue("model"), "UTF-8"));
			postPostParams.put("mzwversion", mzwConfig
					.getValue("mzwversion").toString());
			postPostParams.put("sysversion", mzwConfig
					.getValue("sysversion").toString());
			postPostParams.put("cpu", mzwConfig.getValue("cpu").toString());
			postPostParams.put("density", mzwConfig
					.getValue("density").toString());
			postPostParams.put("sensor", mzwConfig
					.getValue("sensor").toString());
			postPostParams.put("camera", mzwConfig
					.getValue("camera").toString());
			postPostParams.put("source", MzwConfig.SOURCE);
			
			try
			{
				String locale = Locale.getDefault().getLanguage();
				// For any default language other than Chinese, "en"=1 goes in through putParam,
				// not into postPostParams.
				if (!locale.toLowerCase().contains("zh"))
				{
					this.putParam("en", 1);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

}
