package com.jaldara.gamehelper.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jaldara.gamehelper.config.Constants;
import com.jaldara.gamehelper.savefile.ControllerFactory;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.libs.accounts.view.SimpleProgressDialog;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.SimpleAsyncListener;
import com.jaldara.libs.dao.impl.CheckFileMd5Dao;
import com.jaldara.libs.dao.impl.UpLoadGameSaveV2Dao;
import com.xoxogame.installer.R;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * The save-file dialogs: backing a game up and restoring a save file into its game (each asked
 * first, then run under a progress dialog whose back key cancels it), and uploading a local backup.
 * The download warnings come from DownloadDialogFactory.
 */
public class BackupDialogFactotry extends DownloadDialogFactory {

	public interface CallBack {
		void onUpLoadComplete(SaveFile tag);

		void onBackupComplete(SaveFile tag);
	}

	/** Hears of a save file to restore whose file is gone. */
	public interface CallBack3 {
		void saveFileIsNotExit(SaveFile sf);
	}

	private final Context context;

	private CallBack callBack;

	private CallBack3 callBack3;

	public BackupDialogFactotry(Context context) {
		super(context);
		this.context = context;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void setCallBack3(CallBack3 callBack3) {
		this.callBack3 = callBack3;
	}

	/** Backs up the data of sf's game (sf holds its package name and a title) once the user agrees. */
	public void backup(final SaveFile sf) {
		ask(R.string.savefile_backup_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation closes before the controller shows its own progress dialog.
				dialog.dismiss();
				ControllerFactory.getInstance().getSaveFileController().backupSaveFile(sf,
						new Progress(R.string.savefile_backuping) {
							@Override
							public void onSuccess(SaveFile done) {
								// The super call dismisses the progress dialog.
								super.onSuccess(done);
								// The new backup is stored so that it counts as a local save file.
								store(done);
								toast(R.string.savefile_backup_done);
								if (callBack != null) {
									callBack.onBackupComplete(done);
								}
							}
						});
			}
		});
	}

	/** Restores the save file at sf's local path into its game; ask 1: once the user agrees. */
	public void restore(final SaveFile sf, int ask) {
		// A missing file ends here with a toast and callBack3; no dialog opens.
		if (!new File(sf.getLocalPath()).isFile()) {
			toast(R.string.savefile_not_exist);
			if (callBack3 != null) {
				callBack3.saveFileIsNotExit(sf);
			}
		} else if (ask == 1) {
			ask(R.string.savefile_restore_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// With ask 0 the restore runs without asking again.
					restore(sf, 0);
				}
			});
		} else {
			ControllerFactory.getInstance().getSaveFileController().restoreSaveFile(sf,
					new Progress(R.string.savefile_restoring) {
						@Override
						public void onSuccess(SaveFile done) {
							super.onSuccess(done);
							toast(R.string.savefile_restore_done);
						}
					});
		}
	}

	/**
	 * Uploads the local backup sf as user (null: anonymous), unless the server holds a file of its
	 * md5 already; the backup then keeps the id the server gave it.
	 */
	public void upload(final SaveFile sf, final User user) {
		// One progress dialog covers both the md5 check and the upload, and every way out
		// dismisses it.
		final SimpleProgressDialog progress = new SimpleProgressDialog(context, R.string.savefile_uploading);
		progress.show();
		CheckFileMd5Dao check = new CheckFileMd5Dao(null, Constants.SAVEFILE_URL + "md5check.php");
		check.setFileMD5(sf.getMd5());
		check.setListener(new SimpleHttpListener<Result>() {
			@Override
			public void onError(int code, Throwable ex, Object obj) {
				progress.dismiss();
				toast(R.string.savefile_upload_failed);
			}

			@Override
			public void onComplete(int totalCount, List<Result> items) {
				// An empty result means the server holds no file with this md5.
				if (items.isEmpty()) {
					send(sf, user, progress);
				} else {
					progress.dismiss();
					toast(R.string.savefile_upload_exists);
				}
			}
		});
		check.first();
	}

	private void send(final SaveFile sf, User user, final SimpleProgressDialog progress) {
		if (user != null) {
			// The author is set before the upload, so it is sent and stored along with the file.
			sf.setAuthor(user.getUsername());
		}
		final UpLoadGameSaveV2Dao upload = new UpLoadGameSaveV2Dao(sf, user, null,
				new PostRequest(Constants.SAVEFILE_URL + "upload.php"));
		upload.setListener(new DataListener() {
			@Override
			public void onError(int code, Throwable ex, Object obj) {
				progress.dismiss();
				toast(R.string.savefile_upload_failed);
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onComplete(Object obj) {
				progress.dismiss();
				// The server's id makes the local backup count as shared, and it is stored before
				// the callback reads it.
				sf.setId(upload.getItem(0).getId());
				store(sf);
				toast(R.string.savefile_upload_done);
				if (callBack != null) {
					callBack.onUpLoadComplete(sf);
				}
			}

			@Override
			public void onProgress(long current, long total) {
				// Multiplying before the division keeps the percent in integers: 512 of 2048 bytes
				// gives 51200 / 2048 = 25.
				progress.setInfo(context.getString(R.string.savefile_uploading_percent, current * 100 / total));
			}
		});
		upload.first();
	}

	private void ask(int message, View.OnClickListener yes) {
		dialog.createOrUpdate(R.string.mzw_savefile_title, message);
		dialog.setButton1(R.string.mzw_confirm, yes);
		// A click on cancel goes to this factory's own click handler.
		dialog.setButton2(R.string.mzw_cancel, this);
		dialog.show();
	}

	private void store(SaveFile sf) {
		try {
			// A database error is only printed; the toast and the callback still follow.
			ControllerFactory.getInstance().getSaveFileDao().saveOrUpdateBackup(sf);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void toast(int text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows a progress dialog while a backup or restore runs; its back key cancels the work. */
	private class Progress extends SimpleAsyncListener<SaveFile> {

		private final SimpleProgressDialog progress;

		Progress(int text) {
			super(null);
			progress = new SimpleProgressDialog(context, text);
			progress.setCallBack(new SimpleProgressDialog.CallBackforBackKey() {
				@Override
				public void extraOperate() {
					// Backup and restore both use Progress, so the back key calls cancelBackup
					// during either one.
					ControllerFactory.getInstance().getSaveFileController().cancelBackup();
				}
			});
		}

		@Override
		public void onStart() {
			progress.show();
		}

		@Override
		public void onSuccess(SaveFile done) {
			progress.dismiss();
		}

		@Override
		public void onFailure(AsyncBeanInfo infoBean) {
			progress.dismiss();
			// A failure shows the controller's own message.
			Toast.makeText(context, infoBean.strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			progress.dismiss();
		}
	}
}
