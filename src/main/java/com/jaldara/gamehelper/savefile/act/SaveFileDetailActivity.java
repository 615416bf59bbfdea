/*
 * Shows one save file passed in the intent and runs its actions through the shared download
 * manager and a BackupDialogFactotry. onCreate fills the text, wires the buttons and binds a
 * comment dao to the list inside the DataView. showButtons derives the button label and which
 * views are shown from two facts: whether the manager holds the file in its history, and whether
 * the file has a server id. The activity is a download listener from onCreate to onDestroy and
 * re-runs showButtons when a status change concerns this file. Comments load only once the file
 * has an id, either at start or after an upload completes.
 */
package com.jaldara.gamehelper.savefile.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.gamehelper.config.BundleConstants;
import com.jaldara.gamehelper.config.Constants;
import com.jaldara.gamehelper.savefile.Session;
import com.jaldara.gamehelper.utils.BackupDialogFactotry;
import com.jaldara.gamehelper.utils.CommonUtils;
import com.jaldara.gamehelper.utils.DataLayoutUtil;
import com.jaldara.gamehelper.utils.DownloadTools;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.savefile.utils.DateUtil;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.libs.accounts.LocalUser;
import com.jaldara.libs.bean.SaveFileComment;
import com.jaldara.libs.dao.impl.SaveFileCommentDao;
import com.jaldara.libs.dao.impl.SaveFileSendCommentDao;
import com.jaldara.libs.dao.impl.ShareSaveFileDao;
import com.xoxogame.installer.R;

import java.util.List;

/**
 * One save file (the BundleConstants.detailPage extra): its details; restoring it when it is on
 * the SD card, else downloading it; uploading a local backup, sharing an uploaded one; getting its
 * game from the market; and, once it is on the server, its comments, to which the user adds.
 */
public class SaveFileDetailActivity extends Activity implements View.OnClickListener, DownloadWraperListener {

	private SaveFile sf;

	private DownloadManager manager;

	private BackupDialogFactotry dialogs;

	private SaveFileCommentDao comments;

	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must be initialised first, because the download manager is read from
		// Session.getInstance a few lines below.
		Session.initSession(getApplicationContext());
		setContentView(R.layout.mzw_savefile_detail);
		// Every later step dereferences sf, so the activity cannot work without this extra.
		sf = getIntent().getParcelableExtra(BundleConstants.detailPage);
		manager = Session.getInstance().getmDownloadManager();
		// Paired with the unregister in onDestroy. From here on, events for every download reach
		// onChangeStatus and onError, which keep only those whose item equals sf.
		manager.registerWrapListener(this);
		((TextView) findViewById(R.id.mzw_savefile_detail_title)).setText(sf.getTitle());
		((TextView) findViewById(R.id.mzw_savefile_detail_info)).setText(getString(R.string.savefile_detail_info,
				sf.getAppName(), sf.getVersionName(), TextUtils.isEmpty(sf.getAuthor())
						? getString(R.string.savefile_time_info_default) : getString(R.string.savefile_time_info, sf.getAuthor()),
				DateUtil.converTime2(sf.getDateTimeMillis()), Formatter.formatFileSize(this, sf.getSize())));
		((TextView) findViewById(R.id.mzw_savefile_detail_description)).setText(sf.getDescription());
		// All five views share onClick, which switches on the view id.
		for (int id : new int[] { R.id.mzw_savefile_detail_operate, R.id.mzw_savefile_detail_upload,
				R.id.mzw_savefile_detail_share, R.id.mzw_savefile_detail_game, R.id.mzw_savefile_comment_send }) {
			findViewById(id).setOnClickListener(this);
		}
		text = (EditText) findViewById(R.id.mzw_savefile_comment_text);
		dialogs = new BackupDialogFactotry(this);
		// After an upload the file has an id, so showButtons hides upload, shows share and
		// comments, and comments.first fetches them. A finished backup needs nothing on this
		// screen.
		dialogs.setCallBack(new BackupDialogFactotry.CallBack() {

			@Override
			public void onUpLoadComplete(SaveFile tag) {
				showButtons();
				comments.first();
			}

			@Override
			public void onBackupComplete(SaveFile tag) {
			}
		});
		DataView view = (DataView) findViewById(R.id.mzw_savefile_comment_list);
		// The callback above refers to comments before this assignment, but it only runs after a
		// user action, by which time the field is set.
		comments = new SaveFileCommentDao(view, Constants.SAVEFILE_URL + "comments.php");
		// The server finds a file's comments by its md5, not by its id.
		comments.setMd5(sf.getMd5());
		comments.setRefresh(true);
		DataLayoutUtil.initHttpDataLayout(view, comments);
		// The dao and the ListView share this one adapter, which reads its count and items
		// straight from the dao.
		CommentAdapter adapter = new CommentAdapter();
		comments.setAdapter(adapter);
		((ListView) view.findViewById(R.id.mzw_data_content)).setAdapter(adapter);
		showButtons();
		// A local backup that was never uploaded has an empty id and no comments on the server, so
		// nothing is fetched for it.
		if (!TextUtils.isEmpty(sf.getId())) {
			comments.first();
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, the shared manager would keep calling back into the finished activity.
		manager.unregisterWrapListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mzw_savefile_detail_operate:
			// This is the same test showButtons uses for its label. A file in the history gets a
			// restore with a confirm dialog (ask 1); any other file starts downloading, and the
			// label follows through onChangeStatus.
			if (manager.isHistoryItem(sf)) {
				dialogs.restore(sf, 1);
			} else {
				manager.start(sf);
			}
			break;
		case R.id.mzw_savefile_detail_upload:
			dialogs.upload(sf, LocalUser.get(this));
			break;
		case R.id.mzw_savefile_detail_share:
			// The server is told of the share first. Only on success does the system share sheet
			// open, with the local path that showButtons set; share is shown only for local files,
			// so that path is filled.
			ShareSaveFileDao share = new ShareSaveFileDao(null, Constants.SAVEFILE_URL + "share.php");
			share.setId(sf.getId());
			share.setListener(new SimpleHttpListener<Result>() {
				@Override
				public void onError(int code, Throwable ex, Object obj) {
					toast(R.string.savefile_network_error);
				}

				@Override
				public void onComplete(int totalCount, List<Result> items) {
					CommonUtils.startSystemShareIntent(SaveFileDetailActivity.this, sf.getLocalPath());
				}
			});
			share.first();
			break;
		case R.id.mzw_savefile_detail_game:
			CommonUtils.downloadGameByMzw(new SimpleDialog(this), sf);
			break;
		case R.id.mzw_savefile_comment_send:
			// Trimming means whitespace-only text counts as empty: for example, "   " becomes "",
			// the toast shows and no request is sent.
			String content = text.getText().toString().trim();
			if (content.isEmpty()) {
				toast(R.string.savefile_comment_empty);
				break;
			}
			SaveFileSendCommentDao send = new SaveFileSendCommentDao(null,
					new PostRequest(Constants.SAVEFILE_URL + "comment.php"), new SimpleHttpListener<Result>() {
						@Override
						public void onError(int code, Throwable ex, Object obj) {
							toast(R.string.savefile_network_error);
						}

						@Override
						public void onComplete(int totalCount, List<Result> items) {
							// On success the field is cleared, and the list is emptied and
							// reloaded from the first page so that the new comment appears.
							text.setText("");
							comments.clear();
							comments.first();
						}
					}, LocalUser.get(this), sf.getId());
			send.setContent(content);
			send.first();
			break;
		}
	}

	/**
	 * Restore when the file is on the SD card (with its path then), else download; upload for a
	 * local backup, share and comments for a save on the server.
	 */
	private void showButtons() {
		// Worked cases: local with no id gives Restore plus upload, with share and comments
		// hidden. Local with an id gives Restore, share and comments. Not local but downloading
		// gives the connecting label. Not local with an id gives Download and comments.
		boolean local = manager.isHistoryItem(sf);
		boolean shared = !TextUtils.isEmpty(sf.getId());
		if (local) {
			// This copies the history's save path into sf, where restore and the share intent read
			// it.
			sf.setLocalPath(manager.getHistoryBean(sf).getItem().getSavePath());
		}
		((Button) findViewById(R.id.mzw_savefile_detail_operate)).setText(local ? R.string.savefile_restore
				: manager.isDownloadItem(sf) ? R.string.savefile_downloadding_connect : R.string.savefile_download);
		findViewById(R.id.mzw_savefile_detail_upload).setVisibility(local && !shared ? View.VISIBLE : View.GONE);
		findViewById(R.id.mzw_savefile_detail_share).setVisibility(local && shared ? View.VISIBLE : View.GONE);
		findViewById(R.id.mzw_savefile_comments).setVisibility(shared ? View.VISIBLE : View.GONE);
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onChangeStatus(int status, ManagerBean bean) {
		// Listener events cover every download, so this one is filtered to the file on screen.
		if (sf.equals(bean.getItem())) {
			showButtons();
		}
	}

	@Override
	public void onError(long downloadVersion, int errorCode, int status, ManagerBean bean) {
		if (sf.equals(bean.getItem())) {
			// The manager's error code is mapped to a message string.
			toast(DownloadTools.getErrorStringId(errorCode));
		}
	}

	@Override
	public void onUrlLoaded(ManagerBean bean) {
	}

	@Override
	public void onVCodeCall(String callback, StringBuilder vcode) {
	}

	@Override
	public void onProgress(ManagerBean bean, long progress, long max, String million, String percent) {
	}

	@Override
	public void onDriveChanged(ManagerBean bean) {
	}

	@Override
	public void onDataChanged() {
	}

	/** The comments that the dao holds. */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.getCount();
		}

		@Override
		public SaveFileComment getItem(int position) {
			return comments.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when there is none to reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			SaveFileComment comment = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(getString(R.string.savefile_comment_by,
					comment.getUsername(), comment.getDevice(), DateUtil.converTime2(comment.getTime())));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.getComment());
			return convertView;
		}
	}
}
