/*
 * Backs a list of save files whose rows change with the page mode held in mPageEnum: the download
 * and upload pages show download state, the use page a restore button, and the delete page a
 * checkbox. getView asks the shared download manager from Session for each item's history, queue
 * and status, then paints the button through three painter helpers. onClick routes taps on the row
 * body, the button and the checkbox by view id, and finds the row through the ViewHolder tag that
 * getView sets. The inner listener is registered in the constructor and removed by release; it
 * repaints only the visible row for an item, found by scanning the ListView given to setmListView.
 */
package com.jaldara.gamehelper.savefile.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.gamehelper.config.BundleConstants;
import com.jaldara.gamehelper.savefile.Session;
import com.jaldara.gamehelper.savefile.act.SaveFileDetailActivity;
import com.jaldara.gamehelper.utils.BackupDialogFactotry;
import com.jaldara.gamehelper.utils.DownloadDialogFactory;
import com.jaldara.gamehelper.utils.UmengEvents;
import com.jaldara.lib.datainterface.domain.PackageItem;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.checker.CheckErrorStatus;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.savefile.utils.DateUtil;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.SystemApiUtil;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.view.adapter.ArrayListAdapter;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SaveFileAdapter2 extends ArrayListAdapter<SaveFile> implements
		View.OnClickListener {

	

	/**
	 * Shown on the button when a started download has no saved percent text yet.
	 */
	public final static String defaultPercent = "0%";

	/**
	 * Caches a row's child views. position is rewritten on every bind, so click handlers and
	 * getDownloadHolder map a recycled row to the item it shows now.
	 */
	public static class ViewHolder {
		public Button operateBtn;
		public TextView titleTv;
		public ImageView saveFileIcon;
		public TextView timeTv;
		public TextView contentTv;
		public TextView authorTv;
		public ImageView deleteCk;
		public ViewGroup detailView;
		public int position;
	}
	
	
	/**
	 * Scans the adapter's list and returns true at the first save file with the given package
	 * name, or false for an empty list. A null packagename throws once the list has at least one
	 * item.
	 */
	public boolean isBackup(String packagename){
		boolean found= false;
		for(SaveFile s:mList){
			if(packagename.equals(s.getPackagename())){
				found=true;
				break;
			}
		}
		return found;
	}

	/**
	 * Chooses how getView and onClick treat each row; the one-argument constructor sets download.
	 */
	PageEnum mPageEnum = null;
	boolean isShowCompleteContent = true;

	/**
	 * Checked flags for the delete page, keyed by list position rather than by item, and created
	 * lazily by getChecker.
	 */
	private Map<Integer, Boolean> checker;

	private BackupDialogFactotry dialogFactory;

	private DataView dataView;

	private ListView mListView;

	/**
	 * Final, so the register and unregister calls always refer to the same listener object.
	 */
	private final DownloadListener downloadListener = new DownloadListener();

	/**
	 * The adapter's download listener is registered with the shared manager until release.
	 * Colors are read once here for the button states.
	 */
	public SaveFileAdapter2(Context context, PageEnum mPageEnum) {
		super(context);
		this.mPageEnum = mPageEnum;
		Session.getInstance().getmDownloadManager()
				.registerWrapListener(downloadListener);
		// Read once here because the button painters run on every bind and on every download
		// event.
		normalColor = context.getResources().getColor(R.color.mzw_public_white);
		downloaddingColor =  context.getResources().getColor(R.color.mzw_item_downloadding);
	}
	/**
	 * Sets each existing flag to false but keeps the keys; does nothing if getChecker was never
	 * called.
	 */
	public void clearCheck(){
		if(checker!=null){
			for (Map.Entry<Integer, Boolean> entry : checker.entrySet()) {
				entry.setValue(false);
			}
		}
	}

	public SaveFileAdapter2(Context context) {
		this(context, PageEnum.download);

	}

	/**
	 * Unregisters the download listener; the screen calls it when it is destroyed.
	 */
	public void release() {
		Session.getInstance().getmDownloadManager()
				.unregisterWrapListener(downloadListener);
	}

	public void setmPageEnum(PageEnum mPageEnum) {
		this.mPageEnum = mPageEnum;
	}

	public DataView getDataView() {
		return dataView;
	}

	public void setDataView(DataView dataView) {
		this.dataView = dataView;
	}

	/**
	 * Each call wraps the same backing LinkedHashMap in a new synchronized view, so all callers
	 * share one set of flags, but each wrapper locks only on itself.
	 */
	public Map<Integer, Boolean> getChecker() {
		if (checker == null) {
			checker = new LinkedHashMap<Integer, Boolean>();
		}
		return Collections.synchronizedMap(checker);
	}

	/**
	 * Builds the dialog factory once and caches it in dialogFactory. Whichever of this method and
	 * getListenerDialogFactory runs first decides which callbacks the shared instance gets,
	 * because the other then returns it unchanged.
	 */
	public BackupDialogFactotry getDialogFactory() {
		if (dialogFactory == null) {
			dialogFactory = new BackupDialogFactotry(mContext);
			dialogFactory
					.setListener(new DownloadDialogFactory.DialogConfirmListener() {

						@Override
						public void callBack(int taget, View v) {
							if (taget == 5) {// 重新下载
								Session.getInstance().getmDownloadManager()
										.start((SaveFile) v.getTag(), false);
							}
						}
					});
			// When the factory reports a save file as missing, the list is redrawn so each row
			// asks the manager again.
			dialogFactory.setCallBack3(new BackupDialogFactotry.CallBack3() {

				@Override
				public void saveFileIsNotExit(SaveFile sf) {
					notifyDataSetChanged();
				}
			});
		}
		return dialogFactory;
	}

	/**
	 * Same lazy build as getDialogFactory, but it also sets the upload and backup callback; the
	 * restore path in onClick uses it.
	 */
	private BackupDialogFactotry getListenerDialogFactory() {
		if (dialogFactory == null) {
			dialogFactory = new BackupDialogFactotry(mContext);
			dialogFactory
					.setListener(new DownloadDialogFactory.DialogConfirmListener() {

						@Override
						public void callBack(int taget, View v) {
							if (taget == 5) {// 重新下载
								Session.getInstance().getmDownloadManager()
										.start((SaveFile) v.getTag(), false);
							}
						}
					});
			dialogFactory.setCallBack(new BackupDialogFactotry.CallBack() {

				@Override
				public void onUpLoadComplete(SaveFile tag) {
					// A finished upload removes that item from the list; once the last one goes,
					// the attached DataView shows its empty state.
					remove(tag);
					if (isEmpty()) {
						if (dataView != null) {
							dataView.showEmptyView();
						}
					}
				}

				@Override
				public void onBackupComplete(SaveFile tag) {

				}
			});
			dialogFactory.setCallBack3(new BackupDialogFactotry.CallBack3() {

				@Override
				public void saveFileIsNotExit(SaveFile sf) {
					notifyDataSetChanged();
				}
			});
		}
		return dialogFactory;
	}

	public ListView getmListView() {
		return mListView;
	}

	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}
	/**
	 * Idle state: the download label in the normal colour. downloaddingBtn shows text given by the
	 * caller in the in-progress style, and downloadedBtn shows the finished label.
	 */
	private void downloadBtn(ViewHolder holder) {
		holder.operateBtn.setText(R.string.savefile_download);
		holder.operateBtn.setBackgroundResource(R.drawable.mzw_savefile_download_selector);
		holder.operateBtn.setTextColor(normalColor);
	}
	private void downloaddingBtn(ViewHolder holder,String str) {
		holder.operateBtn.setText(str);
		holder.operateBtn.setBackgroundResource(R.drawable.mzw_savefile_downloading_selector);
		holder.operateBtn.setTextColor(downloaddingColor);
	}
	private void downloadedBtn(ViewHolder holder) {
		holder.operateBtn.setText(R.string.savefile_downloaded);
		holder.operateBtn.setBackgroundResource(R.drawable.mzw_savefile_use_selector);
		holder.operateBtn.setTextColor(normalColor);
	}
	private int normalColor;
	private int downloaddingColor;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mzw_public_item2, null);
			viewHolder = createHolder(convertView, position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must be set before dataToView and before any click, since both read the item through
		// this position.
		viewHolder.position = position;
		viewHolder.titleTv.setText(getItem(position).getTitle());
		if(TextUtils.isEmpty(getItem(position).getDescription()))
			viewHolder.contentTv.setText(R.string.savefile_content_default);
		else{
			viewHolder.contentTv.setText(mContext.getString(R.string.savefile_content,getItem(position).getDescription()));
		}
		
		
		// A history entry beats an active download, which beats the idle state. Example: a queued
		// item with status STARTED and saved text 42% shows 42%, the same item with empty text
		// shows 0%, STARTING shows the connecting label, and any other queued status shows the
		// retry label.
		switch (mPageEnum) {
		case download:
		case myUpLoad:
			if (Session.getInstance().getmDownloadManager()
					.isHistoryItem(getItem(position))) {
				downloadedBtn(viewHolder);
			} else {
				if (Session.getInstance().getmDownloadManager()
						.isDownloadItem(getItem(position))) {
					if (Session.getInstance().getmDownloadManager()
							.getStatus(getItem(position)) == DownloadStatus.STARTED) {
		
						String percent=Session.getInstance().getmDownloadManager().getDownloadBean(getItem(position)).getPreviousPercentText();
						if(TextUtils.isEmpty(percent))percent=defaultPercent;
						downloaddingBtn(viewHolder, percent);
					} else if (Session.getInstance().getmDownloadManager()
							.getStatus(getItem(position)) == DownloadStatus.STARTING) {
						downloaddingBtn(viewHolder, mContext.getString(R.string.savefile_downloadding_connect));
					} else {
						downloaddingBtn(viewHolder, mContext.getString(R.string.savefile_redownload));
					}
				} else {
					downloadBtn(viewHolder);
				}
			}
			viewHolder.deleteCk.setVisibility(View.GONE);
			break;

		case use:
			// Sends an analytics event on each bind of a row on this page, including rebinds while
			// scrolling.
			MobclickAgent.onEvent(mContext, UmengEvents.EVENT_SAVEFILE_26);
			viewHolder.deleteCk.setVisibility(View.GONE);
			viewHolder.operateBtn.setVisibility(View.VISIBLE);
			downloadedBtn(viewHolder);
			break;

		case delete:
			viewHolder.deleteCk.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the button's space in the layout. A missing or
			// false flag is stored as false, so once a row has been shown its key exists for the
			// toggle in onClick.
			viewHolder.operateBtn.setVisibility(View.INVISIBLE);
			Boolean b = getChecker().get(position);
			if (b != null && b) {
				viewHolder.deleteCk
						.setImageResource(R.drawable.public_checkbox_check);
			} else {
				getChecker().put(position, false);
				viewHolder.deleteCk
						.setImageResource(R.drawable.public_checkbox_uncheck);
			}
			break;
		}
		dataToView(position, viewHolder);
		// All three views carry the holder, so onClick can find the tapped row from the view
		// alone; this adapter is the one listener for every row.
		viewHolder.operateBtn.setTag(viewHolder);
		viewHolder.deleteCk.setTag(viewHolder);
		viewHolder.detailView.setTag(viewHolder);
		viewHolder.operateBtn.setOnClickListener(this);
		viewHolder.deleteCk.setOnClickListener(this);
		viewHolder.detailView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Icon sources are tried in order: the item's own icon URL, then the installed app's icon by
	 * package name, then a cached icon path. Only the first passes the placeholder drawable as its
	 * fifth argument; the others pass -1.
	 */
	private void dataToView(int position, ViewHolder viewHolder) {
		if (!TextUtils.isEmpty(getItem(position).getIcon())) {
			ImageUtil.getBitmap(getItem(position).getIcon(),
					viewHolder.saveFileIcon, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
					R.drawable.mzw_general_nopic, null);
		} else if (SystemApiUtil.isAppInstall(mContext.getPackageManager(),
				getItem(position).getPackageName())) {
			ImageUtil.getBitmap("package://"
					+ getItem(position).getPackageName(),
					viewHolder.saveFileIcon, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
					-1, null);
		} else {
			ImageUtil.getBitmap("gsv://"
					+ getItem(position).getIconCachePath(),
					viewHolder.saveFileIcon, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
					-1, null);
		}
		// Same item as getItem(position), reached through the holder position set in getView.
		SaveFile sf = mList.get(viewHolder.position);
		if (TextUtils.isEmpty(getItem(position).getAuthor())) {
			viewHolder.authorTv
					.setText(mContext.getString(R.string.savefile_time_info_default));
		} else {
			viewHolder.authorTv.setText(mContext.getString(
					R.string.savefile_time_info, getItem(position).getAuthor())
					);
		}

		viewHolder.timeTv.setText(
				DateUtil.converTime2(sf.getDateTimeMillis()));
	}

	private ViewHolder createHolder(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.saveFileIcon = (ImageView) convertView
				.findViewById(R.id.public_icon_item);
		holder.titleTv = (TextView) convertView
				.findViewById(R.id.public_title_item);
		holder.operateBtn = (Button) convertView
				.findViewById(R.id.public_operate);
		holder.timeTv = (TextView) convertView
				.findViewById(R.id.public_time_item);
		holder.contentTv = (TextView) convertView
				.findViewById(R.id.public_content_item);
		holder.authorTv = (TextView) convertView
				.findViewById(R.id.public_author_item);
		holder.deleteCk = (ImageView) convertView
				.findViewById(R.id.public_delete);
		holder.detailView = (ViewGroup) convertView
				.findViewById(R.id.public_layout_all);
		return holder;
	}

	@Override
	public void onClick(View v) {
		// The tag is the ViewHolder that getView set on all three clickable views.
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.public_layout_all:
			SaveFile sf2 = getItem(viewHolder.position);
			if (Session.getInstance().getmDownloadManager()
					.isHistoryItem(sf2)) {
				ManagerBean bean = Session.getInstance().getmDownloadManager()
						.getHistoryBean(sf2);
				// Tells the detail screen the item's state: -2 with a local path when it is in
				// history, -1 when it is queued, 0 otherwise.
				sf2.setType(-2);
				sf2.setLocalPath(bean.getItem().getSavePath());
			} else {
				if (Session.getInstance().getmDownloadManager()
						.isDownloadItem(sf2)) {
					sf2.setType(-1);
				} else {
					sf2.setType(0);
				}
			}
			if(mPageEnum == PageEnum.download){
				MobclickAgent.onEvent(mContext, UmengEvents.EVENT_SAVEFILE_10);
			}else if(mPageEnum == PageEnum.use){
				MobclickAgent.onEvent(mContext, UmengEvents.EVENT_SAVEFILE_27);
			}else if(mPageEnum == PageEnum.myUpLoad){
				MobclickAgent.onEvent(mContext, UmengEvents.EVENT_SAVEFILE_32);
			}
			 CommonUtil.startActivity(mContext,
						 SaveFileDetailActivity.class,BundleConstants.detailPage,
					 sf2);
			break;
		case R.id.public_operate:
			// History items go to restore with the saved local path; other items must pass a link
			// check before a download starts.
			SaveFile sf = mList.get(viewHolder.position);
			if (Session.getInstance().getmDownloadManager()
					.isHistoryItem(sf)) {
				if (mPageEnum == PageEnum.myUpLoad) {
					MobclickAgent.onEvent(mContext,
							UmengEvents.EVENT_SAVEFILE_31);
				} else {

					MobclickAgent.onEvent(mContext,
							UmengEvents.EVENT_SAVEFILE_9);

				}
				ManagerBean bean = Session.getInstance().getmDownloadManager()
						.getHistoryBean(sf);
				sf.setLocalPath(bean.getItem().getSavePath());
				getListenerDialogFactory().restore(sf, 1);

			} else {
				// Not downloadable: no link yet within three hours of upload, or a link that is not http
				if (!(
						(TextUtils.isEmpty(sf.getBaiduUrl())&&System.currentTimeMillis() - sf.getDateTimeMillis() <= 3 * 60 * 60 * 1000) 
						|( (!TextUtils.isEmpty(sf.getBaiduUrl()) )&&sf.getBaiduUrl().indexOf("http://")==-1)))
					 {
					if (mPageEnum == PageEnum.myUpLoad) {
						MobclickAgent.onEvent(mContext,
								UmengEvents.EVENT_SAVEFILE_30);
					} else {

						MobclickAgent.onEvent(mContext,
								UmengEvents.EVENT_SAVEFILE_8);

					}
					// The history bean is looked up first and is deleted only when the manager
					// reports that the item exists.
					ManagerBean bean = Session.getInstance()
							.getmDownloadManager().getHistoryBean(sf);
					if (Session.getInstance().getmDownloadManager()
							.isExists(sf)) {
						Session.getInstance().getmDownloadManager()
								.deleteHistory(bean);
					}
					// Registers the adapter's one listener again, in case it was released; the
					// manager keeps it once.
					Session.getInstance().getmDownloadManager()
							.registerWrapListener(downloadListener);
					Session.getInstance().getmDownloadManager().start(sf);
				} else {
					Toast.makeText(mContext, R.string.mzw_download_error2, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.public_delete:
			// Flips the stored flag and the checkbox image together; the key is expected to exist
			// from getView's delete branch.
			if (getChecker().get(viewHolder.position)) {
				viewHolder.deleteCk
						.setImageResource(R.drawable.public_checkbox_uncheck);
				getChecker().put(viewHolder.position, false);
			} else {
				viewHolder.deleteCk
						.setImageResource(R.drawable.public_checkbox_check);
				getChecker().put(viewHolder.position, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Walks the ListView's visible children and compares each row's item with bean's item using
	 * equals. Returns null when no list is set, when the item is scrolled off screen, or when any
	 * lookup throws; callers then skip the update.
	 */
	private ViewHolder getDownloadHolder(ManagerBean bean) {
		try {
			if (mListView != null) {
				int count = mListView.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = mListView.getChildAt(i);
					Object temp = view.getTag();
					if (temp instanceof ViewHolder) {
						SaveFile sf = mList.get(((ViewHolder) temp).position);
						if (sf.equals(bean.getItem())) {
							return (ViewHolder) temp;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Repaints from the manager's current status, not from the status argument. NULL shows the
	 * idle state; STARTED, STARTING and WAIT show the connecting label; STOPED and ERROR show the
	 * retry label. DOWNLOADED also marks the cached package entry, when one exists under the
	 * item's package name, as having a data package.
	 */
	private void updateDownloadingView(ViewHolder holder, ManagerBean bean,
			int status) {
		SaveFile sf = (SaveFile) bean.getItem();
		DownloadStatus downloadStatus = Session.getInstance()
				.getmDownloadManager().getStatus(sf);
		Log.d(TAG, "---------->" + downloadStatus.toString());
		switch (downloadStatus) {
		case NULL:
			downloadBtn(holder);
			break;
		case STARTED:
		case STARTING:
		case WAIT:
			downloaddingBtn(holder, mContext.getString(R.string.savefile_downloadding_connect));
			break;
		case STOPED:
		case ERROR:
			downloaddingBtn(holder, mContext.getString(R.string.savefile_redownload));
			break;
		case DOWNLOADED:
			PackageItem item = Session.getInstance().getmPackageMemCache()
					.get(sf.getPackagename());
			if (item != null) {
				item.setHasDataPackage(true);
			}
			downloadedBtn(holder);
			break;
		}
	}
	private int getTextViewLine(TextView tv) {
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        float textLenght = paint.measureText(tv.getText().toString());
        int screenWidth = UIUtil.getInstance().getmScreenWidth();
        return Math.round(textLenght / screenWidth);
    }
	/**
	 * Receives manager events for this adapter. Only the error, progress and status-change events
	 * touch the UI, and each of them first looks up the visible row.
	 */
	private class DownloadListener implements DownloadWraperListener {

		@Override
		public void onUrlLoaded(ManagerBean bean) {
		}

		@Override
		public void onVCodeCall(String callback, StringBuilder vcode) {

		}

		@Override
		public void onError(long downloadVersion, int errorCode, int status,
				ManagerBean bean) {
			ViewHolder holder = getDownloadHolder(bean);
			if (holder != null) {
				// For error code -6000, the status is compared against CheckErrorStatus ordinals;
				// four of them map to dialog ids 3, 5, 6 and 4, and any other status restarts the
				// download. Other error codes only show the error retry label.
				if (errorCode == -6000) {
					if (status == CheckErrorStatus.NETWORK_DISABLE.ordinal()) {// 网络不可用
						getDialogFactory().showDialog(
								3,
								(SaveFile) bean.getItem());
					} else if (status == CheckErrorStatus.NETWORK_GPRS
							.ordinal()) { // 弹出使用GPRS的提示
						getDialogFactory().showDialog(
								5,
								(SaveFile) bean.getItem());
					} else if (status == CheckErrorStatus.SDCARD_UNENOUGH
							.ordinal()) { // SD卡空间不足
						getDialogFactory().showDialog(
								6,
								(SaveFile) bean.getItem());
					} else if (status == CheckErrorStatus.SDCARD_UNMOUNTED
							.ordinal()) { // SD卡未挂载
						getDialogFactory().showDialog(
								4,
								(SaveFile) bean.getItem());
					} else {
						Session.getInstance().getmDownloadManager()
								.start(bean.getItem(), false);
					}
				} else {
					downloaddingBtn(holder, mContext.getString(R.string.savefile_redownload_error));
				}
			}
		}

		@Override
		public void onProgress(ManagerBean bean, long progress, long max,
				String million, String percent) {
			Log.d(TAG, new StringBuilder(String.valueOf(progress)).append(",").append(max).append(",").append(percent).toString());
			ViewHolder holder = getDownloadHolder(bean);
			if (holder != null) {
				// Before any progress is recorded, the button shows the connecting label. After
				// that it shows the percent argument, or a default progress label when the saved
				// percent text is empty.
				if (bean.getPreviousProgress() > 0) {
					if(TextUtils.isEmpty(bean.getPreviousPercentText()))
						downloaddingBtn(holder,mContext.getString(R.string.savefile_downloadding_profress_default));
					else
					downloaddingBtn(holder, percent);
				} else {
					downloaddingBtn(holder,mContext.getString(R.string.savefile_downloadding_connect));
				}

			}
		}

		@Override
		public void onDriveChanged(ManagerBean bean) {
		}

		@Override
		public void onChangeStatus(int status, ManagerBean bean) {
			// Sends the change to updateDownloadingView, which reads the status from the manager
			// rather than from this argument.
			ViewHolder holder = getDownloadHolder(bean);
			if (holder != null) {
				updateDownloadingView(holder, bean, status);
			}

		}

		@Override
		public void onDataChanged() {

		}

	}

}
