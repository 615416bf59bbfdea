/*
 * Drives one modal dialog through installing, reinstalling, uninstalling and deleting game
 * packages, rebuilding its title, content area and button row to match the current mode. Each
 * setDialog…Mode method sets the title, stores the targets through an addContentView overload,
 * sets the button labels and shows the dialog. notifyContentView builds the view for contentType
 * and, for install or batch uninstall, also starts the work on InstallManagerImpl or
 * UninstallImpl. Those engines call back into this object, which updates the shared progress views
 * and takes the next item from the install or uninstall queue. Button clicks are routed by
 * comparing each button's text with string resources, so contentType, pack and the queues must be
 * set before any button is pressed.
 */
package com.jaldara.gamehelper.installer;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.installer.domain.GameInfo;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.utils.InstallTools;
import com.jaldara.gamehelper.utils.UmengEvents;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.installer.uninstall.impl.UninstallImpl;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.FileUtils;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.utils.RootUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 
 * 功能说明:安装弹出框
 * 
 */

public class InstallDialog implements NewInstallListener<ManagerBean>, UninstallImpl.AsyncUninstallListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 是否继续安装,取消时停止安装 **/
	private boolean install_go_on = true;

	/**
	 * onSuccess reports each successful install here with pack and contentType as they stand after
	 * it has updated them.
	 */
	public static interface InstallNotifyCallBack {
		public void onNotify(InstallPackage pack, DialogContentType type);
	}
	
	/**
	 * onComplete calls the single GameInfo overload once per uninstalled package, in both single
	 * and batch mode.
	 */
	public static interface UninstallNotifyViewCallBack {
		public void onNotifyView(GameInfo info);
		public void onNotifyView(List<GameInfo> info);
	}

	/**
	 * Receives the file list that FileDeleter reports when a batch delete ends; the call is posted
	 * through handler.
	 */
	public static interface DeleteNotifyViewCallBack {
		public void onNotifyView(List<File> files);
	}

	/** 批量安装对象 **/
	private List<InstallPackage> batchInstallLists;
	/** 批量删除对象 **/
	private List<InstallPackage> deleteLists;
	/** 批量删除执行对象 **/
	private List<InstallPackage> batchDeleteLists;
	/** 单个安装对象 **/
	private InstallPackage pack;
	private ImageView icon;
	private TextView type;
	private TextView size;
	private TextView name;
	private TextView path;
	private ProgressBar progressBar;
	private TextView progress_info;
	/**
	 * The shared InstallManagerImpl instance; only the install addContentView overloads assign it,
	 * and each of them registers this object as its listener.
	 */
	private InstallManagerImpl installManager;
	/**
	 * Target of the single uninstall; batch uninstall also sets it to the first queued item in
	 * notifyContentView.
	 */
	private GameInfo gameInfo;

	/** 安装队列 **/
	private Queue<ManagerBean> queue;
	/** 卸载队列 **/
	private Queue<GameInfo> uninstallQueue;
	/** 批量安装首个对象 **/
	private InstallPackage firstPack;
	/**
	 * A new instance is made by each uninstall addContentView overload, with this object as
	 * listener, so onStart, onComplete and onError(String,int) arrive here.
	 */
	private UninstallImpl unInstaller;
	/**
	 * Container whose children notifyContentView clears and rebuilds on every call.
	 */
	private ViewGroup dialog_content;
	private View view;
	private LayoutInflater inflater;
	private TextView dialog_title;
	/**
	 * Button row, rebuilt by notifyBottomView each time new labels are set.
	 */
	private ViewGroup dialog_bottom;
	private Context context;
	private Dialog dialog;
	private String titleStr;
	/**
	 * The button labels; the click handler compares them with string resources, so a label's text
	 * decides what its button does.
	 */
	private String[] btnContents;
	/**
	 * Progress view shared by single install and single uninstall; it is inflated once, and
	 * notifyContentView's removeAllViews detaches it again.
	 */
	private ViewGroup progress_layout;
	/**
	 * Called by the delete button with the deleted InstallPackage set as the button's tag.
	 */
	private DialogButtonCallBack btnCallBack;
	private OnDismiss onDismiss;
	private InstallNotifyCallBack installCallBack;
	private UninstallNotifyViewCallBack uninstallCallBack;
	private DeleteNotifyViewCallBack deleteCallBack;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the dialog;
	 * FileDeleter callbacks use it to touch views.
	 */
	private Handler handler;
	private TextView version;
	/**
	 * Mode switch read by notifyContentView, the button handler and every engine callback; several
	 * methods overwrite it after building a view, so later clicks see the overwritten mode.
	 */
	private DialogContentType contentType;
	/**
	 * Bean of the running single install; the cancel branch stops it, and when it is null cancel
	 * only dismisses.
	 */
	private ManagerBean singleBean;
	/**
	 * Bean of the batch item being installed now; cancel passes it to installManager.stop.
	 */
	private ManagerBean batchCurrentBean;
	/**
	 * Batch uninstall item in progress; onStart reads its icon, name and data paths, and
	 * onComplete reports it.
	 */
	private GameInfo batchCurrentGameInfo;
	/** 批量安装计划 **/
	private TextView batch_plan;
	/** 批量安装项目视图 **/
	private View batchInstallView;
	private ManagerBean batchInstallCurrentBean;
	private ImageView batch_icon;
	private TextView batch_name;
	private ProgressBar batch_progress;
	private TextView uninstallInfo;
	/**
	 * The batch uninstall list; its size is the total in the "(current/count)" text of onStart.
	 */
	private List<GameInfo> infoList;
	/**
	 * When true, building singleInstallContent also starts the install; the code here only ever
	 * sets it to true, so every later rebuild of that view starts another install.
	 */
	private boolean atOneceInvoke;
	/**
	 * Text for the text-only modes; other modes store it but do not show it.
	 */
	private String contentStr;
	/**
	 * Shared configuration, initialised in the constructor; onCheckedChanged writes the two
	 * install settings into it.
	 */
	private MzwConfig config;
	/**
	 * TextView built for the text modes; it stays null until one of them has been built, and the
	 * batch delete count updates skip it while it is null.
	 */
	private TextView textContent;

	/**
	 * Builds the dialog around the inflated layout; buttons, title and content are empty until a
	 * setDialog…Mode method fills them.
	 */
	public InstallDialog(Context context, int layout, DialogButtonCallBack btnCallBack) {
		this.context = context;
		handler = new Handler();
		this.btnCallBack = btnCallBack;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The null parent means the root's layout params are dropped; setContentView supplies the
		// dialog's own params.
		view = inflater.inflate(layout, null);
		dialog = new Dialog(context, R.style.GpkInstallDialog);
		dialog.setContentView(view);
		// Back presses and outside touches do not close the dialog, so every exit passes through
		// dismiss() and its OnDismiss callback.
		dialog.setCancelable(false);
		String src = MzwConfig.SRC_MZW;
		config =MzwConfig.getInstance();
		config.init(context, src);
		// Must run after inflation, since dialog_title, dialog_content and dialog_bottom are
		// looked up in view and every notify method needs them.
		initView();
	}

	/**
	 * Resolves the string resource into titleStr and shows it at once.
	 */
	public void setTitle(int stringid) {
		titleStr = context.getResources().getString(stringid);
		notifyTitleView();
	}

	public void setTitle(String title) {
		this.titleStr = title;
		notifyTitleView();
	}

	/**
	 * 设置底部按钮的显示文字
	 * @param items
	 */
	public void setBtnContents(String[] items) {
		// Setting the labels rebuilds the row immediately, so the listeners of the old buttons go
		// away with them.
		this.btnContents = items;
		notifyBottomView();
	}

	/**
	 * 设置是否立即安装
	 * 
	 * @param atonce
	 */
	public void setAtOneceInvoke(boolean atonce) {
		// Read only by the singleInstallContent branch of notifyContentView, so it must be set
		// before that view is built.
		atOneceInvoke = atonce;
	}

	public void show() {
		dialog.show();
	}

	public boolean isShown() {
		return dialog.isShowing();
	}

	/**
	 * Runs the OnDismiss callback before closing the dialog, so the callback still sees it open.
	 */
	public void dismiss() {
		if (onDismiss != null) {
			onDismiss.onDismiss();
		}
		dialog.dismiss();
	}

	/**
	 * 单安装模式
	 * 
	 * @param type
	 * @param pack
	 * @param content
	 */
	public void addContentView(DialogContentType type, InstallPackage pack, String content) {
		// Single install: stores the package, registers for install callbacks and builds the view,
		// which also starts the install when atOneceInvoke is true.
		this.contentType = type;
		this.pack = pack;
		this.contentStr = content;
		installManager = InstallManagerImpl.getInstance(context);
		installManager.registerListener(this);
		notifyContentView();
	}
	
	/**
	 * 批量模式卸载
	 * 
	 * @param type
	 * @param infoList
	 * @param content
	 */
	public void addContentView(DialogContentType type, List<GameInfo> infoList, String content,boolean isdump) {
		// Batch uninstall: the isdump argument is not read; building the view starts the first
		// uninstall.
		this.contentType = type;
		this.infoList = infoList;
		this.contentStr = content;
		unInstaller = new UninstallImpl(context);
		unInstaller.setListener(this);
		notifyContentView();
	}

	/**
	 * 批量模式安装
	 * 
	 * @param type
	 * @param packs
	 * @param content
	 */
	public void addContentView(DialogContentType type, List<InstallPackage> packs, String content) {
		// Batch install: stores the list and registers for callbacks; notifyContentView then
		// queues every pack and starts the first.
		this.contentType = type;
		this.batchInstallLists = packs;
		this.contentStr = content;
		installManager = InstallManagerImpl.getInstance(context);
		installManager.registerListener(this);
		notifyContentView();
	}

	/**
	 * 卸载模式
	 * 
	 * @param type
	 * @param gameInfo
	 * @param content
	 */
	public void addContentView(DialogContentType type, GameInfo gameInfo, String content) {
		// Single uninstall: only shows the package; the uninstall starts when the uninstall button
		// is pressed.
		this.contentType = type;
		this.gameInfo = gameInfo;
		this.contentStr = content;
		unInstaller = new UninstallImpl(context);
		unInstaller.setListener(this);
		notifyContentView();
	}

	/**
	 * 批量删除模式
	 * 
	 * @param type
	 * @param lists
	 * @param content
	 * @param callBack
	 */
	public void addContentView(DialogContentType type, List<InstallPackage> lists, String content, final DeleteNotifyViewCallBack callBack) {
		// Batch delete: every pack's save path is queued and deletion starts before the content
		// view is built.
		this.contentType = type;
		this.batchDeleteLists = lists;
		this.contentStr = content;
		FileDeleter fd = new FileDeleter(new FileDeleter.OnDeleteListener() {

			@Override
			public void onDeleted(List<File> files) {
				// onDeleted may arrive off the UI thread, so the caller callback, dismiss and
				// Toast are posted to handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.onNotifyView(files);
						dismiss();
						Toast.makeText(context, R.string.mzw_installer_dialog_batch_deleted, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onDelete(final int i) {
				// The null check runs on the calling thread; if the text view has not been built
				// yet, this count update is dropped.
				if (textContent != null) {
					System.out.println(i);
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Shows the count against the list size; the third of 5 deleted items
							// gives "(3/5)".
							textContent.setText(context.getString(R.string.mzw_installer_dialog_batch_delete, "(" + i + "/" + lists.size() + ")"));
						}
					});
				}
			}

			@Override
			public void onProgress(int index, int len, int progress) {
			}

			@Override
			public void onProgress(int len) {
			}
		});
		// Only the save path of each pack is registered, so each pack's file goes through
		// FileDeleter.
		for (InstallPackage pack : lists) {
			fd.addDir(pack.getSavePath());
		}
		fd.delete();

		// Builds the text view for batchDeleteContent, whose textContent the onDelete updates
		// write to.
		notifyContentView();
	}

	/**
	 * 文字模式
	 * 
	 * @param type
	 * @param content
	 */
	public void addContentView(DialogContentType type, String content) {
		// Text mode: shows content centred for the text content types; other types build their own
		// view and ignore the string.
		this.contentType = type;
		this.contentStr = content;
		notifyContentView();
	}

	/**
	 * 单个安装
	 * 
	 * @param pack
	 * @param callBack
	 */
	public void setDialogSingleInstallMode(InstallPackage pack, final InstallNotifyCallBack callBack) {
		// First install on a rooted device while "dialog_key" is still false shows the settings
		// page instead; building that page saves "dialog_key" as true, so the next call installs
		// directly.
		this.pack = pack;
		this.installCallBack = callBack;
		boolean showenPropertis = PreferencesUtils.loadPrefBoolean(context, "dialog_key", false);
		if (!showenPropertis && RootUtils.haveRoot()) {
			this.contentType = DialogContentType.setContent;
			setDialogSetMode();
			// Makes the settings page's start button lead back to single install.
			contentType = DialogContentType.singleInstallContent;
		} else {
			setTitle(R.string.mzw_installer_dialog_install_warnning);
			addContentView(DialogContentType.singleInstallContent, pack, null);
			// Three buttons: cancel, delete and install; the install click sets atOneceInvoke and
			// rebuilds the view to start.
			setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_delete), context.getString(R.string.mzw_installer_dialog_install) });
			if (!dialog.isShowing())
				show();
		}
	}

	/**
	 * 单个安装 雷神
	 * 
	 * @param pack
	 * @param callBack
	 */
	public void setDialogSingleInstallThunderMode(InstallPackage pack, final InstallNotifyCallBack callBack) {
		// Same flow as setDialogSingleInstallMode, but without the delete button.
		this.pack = pack;
		this.installCallBack = callBack;
		boolean showenPropertis = PreferencesUtils.loadPrefBoolean(context, "dialog_key", false);

		if (!showenPropertis && RootUtils.haveRoot()) {
			this.contentType = DialogContentType.setContent;
			setDialogSetMode();
			contentType = DialogContentType.singleInstallContent;
		} else {
			setTitle(R.string.mzw_installer_dialog_install_warnning);
			addContentView(DialogContentType.singleInstallContent, pack, null);
			setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_install) });
			if (!dialog.isShowing())
				show();
		}
	}

	/**
	 * 单个重装
	 * 
	 * @param pack
	 * @param callBack
	 */
	public void setDialogSingleReInstallMode(InstallPackage pack, final InstallNotifyCallBack callBack) {
		// Same flow as single install; the last button says reinstall, which the click handler
		// treats like install apart from the analytics event.
		this.pack = pack;
		this.installCallBack = callBack;
		boolean showenPropertis = PreferencesUtils.loadPrefBoolean(context, "dialog_key", false);
		if (!showenPropertis && RootUtils.haveRoot()) {
			this.contentType = DialogContentType.setContent;
			setDialogSetMode();
			contentType = DialogContentType.singleInstallContent;
		} else {
			setTitle(R.string.mzw_installer_dialog_install_warnning);
			addContentView(DialogContentType.singleInstallContent, pack, null);
			setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_delete), context.getString(R.string.mzw_installer_dialog_reinstall) });
			if (!dialog.isShowing())
				show();
		}
	}

	/**
	 * 单个卸载
	 * 
	 * @param gameInfo
	 * @param callBack
	 */
	public void setDialogSingleunInstallMode(GameInfo gameInfo, UninstallNotifyViewCallBack callBack) {
		// No settings check here; the uninstall runs only after the uninstall button is pressed.
		this.uninstallCallBack = callBack;
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.singleunInstall, gameInfo, null);
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_uninstall) });
		if (!dialog.isShowing())
			show();
	}

	/**
	 * 批量卸载
	 * 
	 * @param infoList
	 * @param callBack
	 */
	public void setDialogBatchunInstallMode(List<GameInfo> infoList, final UninstallNotifyViewCallBack callBack) {
		// The uninstalling begins inside notifyContentView, so only a cancel button is offered.
		this.uninstallCallBack = callBack;
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.batchunInstall, infoList, null,false);
		setBtnContents(new String[] {context.getString(R.string.mzw_installer_dialog_cancel) });
		if (!dialog.isShowing())
			show();

	}

	/**
	 * 单个删除
	 * 
	 * @param pack
	 */
	public void setDialogSingleDeleteMode(InstallPackage pack) {
		// pack is assigned by addContentView; the delete button then deletes that pack's save
		// file.
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.singleDeleteContent, pack, null);
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_delete) });
		if (!dialog.isShowing())
			show();
	}

	/**
	 * 批量安装
	 * 
	 * @param lists
	 * @param callBack
	 */
	public void setDialogBatchInstallMode(List<InstallPackage> lists, final InstallNotifyCallBack callBack) {
		// The settings check mirrors single install; the list is stored first so the settings
		// page's start button can reach it.
		this.batchInstallLists = lists;
		this.installCallBack = callBack;
		boolean showenPropertis = PreferencesUtils.loadPrefBoolean(context, "dialog_key", false);
		if (!showenPropertis && RootUtils.haveRoot()) {
			this.contentType = DialogContentType.setContent;
			setDialogSetMode();
			// Must follow setDialogSetMode, which forces singleInstallContent; without it the
			// start button would take the single install path.
			contentType = DialogContentType.batckInstallContent;
		} else {
			setTitle(R.string.mzw_installer_dialog_install_warnning);
			addContentView(DialogContentType.batckInstallContent, lists, null);
			// Installing begins when the view is built, so only cancel is offered.
			setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel) });
			if (!dialog.isShowing()) {
				show();
			}
		}

	}

	/**
	 * 批量删除确认
	 * 
	 * @param packs
	 * @param callBack
	 */
	public void setDialogBatchDeleteVerifyMode(List<InstallPackage> packs, final DeleteNotifyViewCallBack callBack) {
		// Shows a confirmation with the number of packs; the delete button in installedContent
		// with deleteLists set switches to setDialogBatchDeleteMode.
		this.deleteLists = packs;
		this.deleteCallBack = callBack;
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.installedContent, context.getString(R.string.mzw_installer_dialog_batch_delete_verfy, packs.size()));
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_delete) });
		if (!dialog.isShowing())
			show();
	}

	/**
	 * 批量删除模式
	 * 
	 * @param packs
	 * @param callBack
	 */
	public void setDialogBatchDeleteMode(List<InstallPackage> packs, final DeleteNotifyViewCallBack callBack) {
		// Deletion starts inside addContentView, before the cancel button exists; cancel in this
		// mode falls to the default branch, which only dismisses.
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.batchDeleteContent, packs, null, callBack);
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel) });
		if (!dialog.isShowing())
			show();
	}

	/**
	 * 安装完成
	 */
	public void setDialogTextContentMode() {
		// Completion view for a single install; the start button launches pack's app.
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.installedContent, context.getString(R.string.mzw_installer_dialog_installed));
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_okey), context.getString(R.string.mzw_installer_dialog_start) });
		if (!dialog.isShowing())
			show();
	}
	
	/**
	 * 安装完成
	 */
	public void setDialogTextContentBatchMode() {
		// Completion view for a batch install, with only the okay button.
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.installedContent, context.getString(R.string.mzw_installer_dialog_installed));
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_okey) });
		if (!dialog.isShowing())
			show();
	}
	/**
	 * 卸载完成
	 */
	public void setDialogUninstalledMode() {
		// singleunInstall builds the package view from gameInfo, so the uninstalled text passed
		// here is stored but not shown.
		setTitle(R.string.mzw_installer_dialog_install_warnning);
		addContentView(DialogContentType.singleunInstall, context.getString(R.string.mzw_installer_dialog_uninstalled));
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_okey) });
		if (!dialog.isShowing())
			show();
	}

	/**
	 * 安装弹出框设置
	 */
	public void setDialogSetMode() {
		// Shows the settings page with cancel and start buttons.
		setTitle(R.string.mzw_installer_dialog_install_set);
		setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel), context.getString(R.string.mzw_installer_dialog_start) });
		// Building setContent also saves "dialog_key" as true, so this page appears once per
		// stored preference.
		addContentView(DialogContentType.setContent, null);
		notifyTitleView();
		

		
		// Replaces setContent at once, so a later cancel or start on this page is routed as a
		// single install unless the caller sets another mode afterwards.
		contentType = DialogContentType.singleInstallContent;
		if (!dialog.isShowing())
			show();
	}

	/**
	 * 进度变化
	 * 
	 * @param bean
	 * @param progress
	 */
	public void onProgressChanging(ManagerBean bean, int progress) {
		// A batch install shows its progress in the batch view and stays in batch mode.
		boolean batch = contentType.equals(DialogContentType.batckInstallContent);
		// Single mode: the progress view is inflated here the first time progress arrives without
		// an earlier onPrepare.
		if (!batch && progress_layout == null) {
			progress_layout = (ViewGroup) inflater.inflate(R.layout.mzw_installer_dialog_progress, null);
			progressBar = (ProgressBar) progress_layout.findViewById(R.id.mzw_installer_dialog_progress);
			progress_info = (TextView) progress_layout.findViewById(R.id.mzw_installer_dialog_progress_info);
		}
			
		// The layout is added to the content only while it is detached, also when the dialog is
		// hidden. Note that removeAllViews in notifyContentView detaches it again.
		if (!batch && progress_layout.getParent() == null) {
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog_content.addView(progress_layout, par);
			// Switching to singleInstallContent and recording the bean lets the cancel branch stop
			// this install.
			contentType = DialogContentType.singleInstallContent;
			singleBean = bean;
			progress_layout.setVisibility(View.VISIBLE);
			setBtnContents(new String[] { context.getResources().getString(R.string.mzw_installer_dialog_cancel) });
		}
		// Leaves the indeterminate state set by onPrepare, so the bar shows the number given.
		progressBar.setIndeterminate(false);
		progressBar.setProgress(progress);
		// A progress of 42 sets the bar to 42 and adds "%" to the formatted text.
		progress_info.setText(context.getString(R.string.mzw_dialog_proinfo, progress) + "%");
		System.out.println(progress);
	}

	public void initView() {
		dialog_title = (TextView) view.findViewById(R.id.mzw_dialog_title);
		dialog_content = (ViewGroup) view.findViewById(R.id.mzw_dialog_content);
		dialog_bottom = (ViewGroup) view.findViewById(R.id.mzw_dialog_bottom);
	}

	/**
	 * 更新底部按钮
	 */
	public void notifyBottomView() {
		// An empty array returns before clearing, so the previous buttons stay; a null array is
		// not handled.
		if (btnContents.length == 0) {
			return;
		}

		dialog_bottom.removeAllViews();

		// Each button has weight 1 for equal width, and a divider follows every button but the
		// last, so three buttons get two dividers.
		for (int i = 0; i < btnContents.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.mzw_installer_dialog_btn_height));
			params.weight = 1;
			Button btn = (Button) inflater.inflate(R.layout.mzw_installer_dialog_singlebtn, null);
			btn.setText(btnContents[i]);
			dialog_bottom.addView(btn, params);

			if (i < btnContents.length - 1) {
				dialog_bottom.addView(inflater.inflate(R.layout.mzw_installer_devide, null));
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Install and reinstall only act in singleInstallContent; in other modes just
					// the analytics event is logged.
					if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_install)) || ((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_reinstall))) {
						if (contentType.equals(DialogContentType.singleInstallContent)) {
							boolean showenPropertis = PreferencesUtils.loadPrefBoolean(context, "dialog_key", false);
							if (!showenPropertis && RootUtils.haveRoot()) {
								contentType = DialogContentType.setContent;
								setDialogSetMode();
							} else {
								setAtOneceInvoke(true);
								addContentView(DialogContentType.singleInstallContent, pack, null);
							}
						}
						// Install logs the not-installed event; reinstall logs the installed
						// event.
						if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_install))) {
							MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_DIALOG_INSTALL_NOTINSTALL);
						}else {
							MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_DIALOG_REINSTALL_INSTALLED);
						}
					}
					// Delete: in installedContent with pending deleteLists it moves to batch
					// delete; otherwise it deletes pack's file and hands the button to
					// btnCallBack.
					if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_delete))) {
						if (contentType.equals(DialogContentType.installedContent) && deleteLists != null) {
							setDialogBatchDeleteMode(deleteLists, deleteCallBack);
							// Cleared so a later delete click in installedContent does not start
							// the batch again.
							deleteLists = null;
						} else if (contentType.equals(DialogContentType.singleDeleteContent)) {
							if (pack != null) {
								// The tag is set before the callback so the receiver can tell
								// which package was deleted.
								v.setTag(pack);
								FileUtils.deleteFile(new File(pack.getSavePath()));
								btnCallBack.onDialogBtnClick(v);
							}
						} else {
							if (pack != null) {
								v.setTag(pack);
								FileUtils.deleteFile(new File(pack.getSavePath()));
								btnCallBack.onDialogBtnClick(v);
							}
						}
					}

					// Starts the uninstall with the root flag; the result arrives through onStart
					// and onComplete, and the buttons shrink to cancel.
					if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_uninstall))) {
						MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_DIALOG_UNINSTALL);
						if (contentType.equals(DialogContentType.singleunInstall)) {
							unInstaller.excute(gameInfo.getPackageName(), RootUtils.haveRoot());
							setBtnContents(new String[] { context.getString(R.string.mzw_installer_dialog_cancel) });
						}
					}
					// Cancel depends on contentType; on the settings page the caller has already
					// replaced setContent, so cancel there takes an install branch.
					if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_cancel))) {
						switch (contentType) {
						case singleInstallContent: //单个安装
							MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_INSTALL_SINGLE_CANCEL);
							// A running install shows the stopping text and is dismissed later by
							// onCancel; an idle one is dismissed now; stop is called in both
							// cases.
							if (singleBean != null) {
								if (installManager.isRunning(singleBean)) {
									progress_info.setText(context.getString(R.string.mzw_stop_installing));
								}else {
									dismiss();
								}
								installManager.stop(singleBean);
							} else {
								dismiss();
							}
							break;
						// These modes hold no running work here, so cancel only closes.
						case setContent://设置项
						case singleDeleteContent: //单个删除内容
						case deleteContent://删除内容
							dismiss();
							break;
						case batckInstallContent:
							MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_INSTALL_BATCH_CANCEL);
							// As with a single install, a running install ends with onCancel, which
							// dismisses the dialog; with nothing running it is dismissed at once.
							if (installManager.isRunning(batchCurrentBean)) {
								progress_info.setText(context.getString(R.string.mzw_stop_installing));
							} else {
								dismiss();
							}
							// This is called even when batchCurrentBean is null. queue is null when
							// the batch list was empty.
							installManager.stop(batchCurrentBean);
							if (queue != null) {
								queue.clear();
							}
							// Makes the next onSuccess dismiss instead of starting another queued
							// pack.
							install_go_on = false;
							
							break;
						case batchunInstall:
							MobclickAgent.onEvent(context,UmengEvents.EVENT_CLICK_UNINSTALL_BATCH_CANCEL);
							dismiss();
							break;
						case singleunInstall:
							MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_UNINSTALL_SINGLE_CANCEL);
							dismiss();
							break;
						default:
							dismiss();
							break;
						}
					}
					// Start on the settings page resumes the chosen install; on the completion
					// page it launches the app.
					if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_start))) {
						MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_INSTALL_SETTINGS_START);
						// setDialogSingleInstallMode now finds "dialog_key" true, so it builds the
						// install view, which starts at once because atOneceInvoke is set.
						if (contentType.equals(DialogContentType.singleInstallContent)) {
							if (pack != null) {
								setAtOneceInvoke(true);
								setDialogSingleInstallMode(pack, installCallBack);
							}
						} else if (contentType.equals(DialogContentType.batckInstallContent)) {
							MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_INSTALL_SETTINGS_START);
							setDialogBatchInstallMode(batchInstallLists, installCallBack);
						} else if (contentType.equals(DialogContentType.installedContent)) {
							// A failed app launch is only printed; the dialog stays open.
							try {
								GeneralUtils.startApp(context, pack.getPackageName());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Okay only closes the dialog.
					if (((Button) v).getText().equals(context.getString(R.string.mzw_installer_dialog_okey))) {
						dismiss();
					}

				}
			});
		}
	}

	/**
	 * 更新标题
	 */
	public void notifyTitleView() {
		// Shows titleStr; a null title leaves the view with no text.
		dialog_title.setText(titleStr);
	}

	/**
	 * 更新内容
	 */
	public void notifyContentView() {
		// Clearing first also detaches progress_layout, which onPrepare or onProgressChanging add
		// back.
		dialog_content.removeAllViews();
		switch (contentType) {
		case installedContent:
		case batchDeleteContent:
		case aotuInstallContent:
			// The three text types share one centred TextView filled from contentStr.
			textContent = new TextView(context);
			textContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			textContent.setTextSize(context.getResources().getDimension(R.dimen.mzw_listitem_info_textsize1));
			textContent.setTextColor(context.getResources().getColor(R.color.mzw_listitem_info_textcolor));
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			par.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			dialog_content.addView(textContent, par);
			textContent.setText(contentStr);
			break;
		// Shows pack's icon, name, size, type, folder and version, and starts the install when
		// atOneceInvoke is true.
		case singleInstallContent:
			View singleInstallView = inflater.inflate(R.layout.mzw_installer_dialog_packinfo, null);
			dialog_content.addView(singleInstallView, LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.mzw_installer_dialog_content_height));
			icon = (ImageView) singleInstallView.findViewById(R.id.mzw_dialog_icon);
			name = (TextView) singleInstallView.findViewById(R.id.mzw_dialog_name);
			size = (TextView) singleInstallView.findViewById(R.id.mzw_dialog_size);
			type = (TextView) singleInstallView.findViewById(R.id.mzw_dialog_type);
			path = (TextView) singleInstallView.findViewById(R.id.mzw_dialog_path);
			version = (TextView) singleInstallView.findViewById(R.id.mzw_dialog_version);
			// If the install manager is already running this package, the displayed package is
			// replaced by the first running bean's tag. This lets a reopened dialog show the
			// install that is actually in progress; another chosen package stays the one shown
			// and installed.
			if (installManager.getRunningCount() > 0 && pack != null && pack.equals(installManager.getRunningBeans()[0].getTag())) {
				pack = (InstallPackage) installManager.getRunningBeans()[0].getTag();
			}
			if (pack != null) {
				icon.setImageDrawable(pack.getIcon());
				name.setText(pack.getName());
				size.setText(context.getString(R.string.mzw_dialog_size, Formatter.formatFileSize(context, pack.getSize())));
				// A type of 1 shows "APK"; any other value shows "GPK".
				type.setText(context.getString(R.string.mzw_dialog_type, pack.getType() == 1 ? "APK" : "GPK"));
				// Only the parent folder of the save path is shown.
				path.setText(context.getString(R.string.mzw_dialog_path, new File(pack.getSavePath()).getParent()));
				version.setText(context.getString(R.string.mzw_dialog_version, pack.getVersionName()));
				// Each start builds a new GameItem and bean tagged with pack; the bean is kept in
				// singleBean so cancel can stop it.
				if (pack != null && atOneceInvoke) {
					GameItem item = new GameItem();
					item.setSavePath(pack.getSavePath());
					item.setPackagename(pack.getPackageName());
					singleBean = new ManagerBean(1, DownloadStatus.NULL, item);
					singleBean.setTag(pack);
					installManager.install(singleBean);
				}
			}
			break;
		// Same package fields as the install view, with nothing started.
		case singleDeleteContent:
			View singleDeleteView = inflater.inflate(R.layout.mzw_installer_dialog_packinfo, null);
			dialog_content.addView(singleDeleteView, LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.mzw_installer_dialog_content_height));
			icon = (ImageView) singleDeleteView.findViewById(R.id.mzw_dialog_icon);
			name = (TextView) singleDeleteView.findViewById(R.id.mzw_dialog_name);
			size = (TextView) singleDeleteView.findViewById(R.id.mzw_dialog_size);
			type = (TextView) singleDeleteView.findViewById(R.id.mzw_dialog_type);
			path = (TextView) singleDeleteView.findViewById(R.id.mzw_dialog_path);
			version = (TextView) singleDeleteView.findViewById(R.id.mzw_dialog_version);
			if (pack != null) {
				icon.setImageDrawable(pack.getIcon());
				name.setText(pack.getName());
				size.setText(context.getString(R.string.mzw_dialog_size, Formatter.formatFileSize(context, pack.getSize())));
				type.setText(context.getString(R.string.mzw_dialog_type, pack.getType() == 1 ? "APK" : "GPK"));
				path.setText(context.getString(R.string.mzw_dialog_path, new File(pack.getSavePath()).getParent()));
				version.setText(context.getString(R.string.mzw_dialog_version, pack.getVersionName()));
			}
			break;
		case batckInstallContent:
			
				
			batchInstallView = inflater.inflate(R.layout.mzw_installer_dialog_batchinstall, null);
			dialog_content.addView(batchInstallView, LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.mzw_installer_dialog_content_height));
			icon = (ImageView) batchInstallView.findViewById(R.id.mzw_installer_dialog_batch_icon);
			batch_plan = (TextView) batchInstallView.findViewById(R.id.mzw_dialog_batch_plan);
			name = (TextView) batchInstallView.findViewById(R.id.mzw_installer_dialog_batch_name);
			progressBar = (ProgressBar) batchInstallView.findViewById(R.id.mzw_installer_dialog_progress);
			progress_info = (TextView) batchInstallView.findViewById(R.id.mzw_installer_dialog_progress_info);
			// This return leaves the method without building the queue. With an empty or null
			// list, queue stays null, and nothing is installed, so no onSuccess comes.
			if (batchInstallLists == null || batchInstallLists.size() == 0) {
				return;
			}
			// Every pack becomes one tagged bean, queued in list order; queue then holds only the
			// items not yet started.
			queue = new LinkedList<ManagerBean>();
			// The loop variable shadows the pack field, which is left unchanged here.
			for (InstallPackage pack : batchInstallLists) {
				GameItem item = new GameItem();
				item.setSavePath(pack.getSavePath());
				item.setPackagename(pack.getPackageName());
				// Local variable; the field of the same name is not assigned.
				ManagerBean batchInstallCurrentBean = new ManagerBean(1,DownloadStatus.NULL,item);
				batchInstallCurrentBean.setTag(pack);
				queue.add(batchInstallCurrentBean);
			}
			// firstPack is kept so onSuccess can report it once the whole batch is done.
			batchCurrentBean = queue.peek();
			firstPack = (InstallPackage) batchCurrentBean.getTag();
			installManager.install(batchCurrentBean);
			// onPrepare counts done items as list size minus queue size; with 3 packs, removing
			// the first leaves 2, so it reads "(1/3)", then "(2/3)" after the next start.
			queue.remove(batchCurrentBean);
			break;
		// Two checkboxes write settings through onCheckedChanged; the storage warning is hidden
		// when no external storage path is found.
		case setContent:
			View setView = inflater.inflate(R.layout.mzw_installer_dialog_setter, null);
			CheckBox aotuInstall = (CheckBox) setView.findViewById(R.id.mzw_installer_checkbox1);
			CheckBox outlayPack = (CheckBox) setView.findViewById(R.id.mzw_installer_checkbox2);
			

			// sdcard警告
			View layout = setView.findViewById(R.id.mzw_dialog_sd_alert_layout);
			View tv = setView.findViewById(R.id.mzw_dialog_sd_alert_tv);
			SDCardUtils.StorageDriectory exSD = SDCardUtils.getExStorageDirectory(context,true);
			// A null result or empty path hides both warning views.
			if (exSD == null || TextUtils.isEmpty(exSD.getPath())) {
				layout.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			}
			
			outlayPack.setOnCheckedChangeListener(this);
			aotuInstall.setOnCheckedChangeListener(this);
			dialog_content.addView(setView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			PreferencesUtils.savePrefBoolean(context, "dialog_key", true);
			break;
		case batchunInstall:
			batchInstallView = inflater.inflate(R.layout.mzw_installer_dialog_batchinstall, null);
			dialog_content.addView(batchInstallView, LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.mzw_installer_dialog_content_height));
			icon = (ImageView) batchInstallView.findViewById(R.id.mzw_installer_dialog_batch_icon);
			batch_plan = (TextView) batchInstallView.findViewById(R.id.mzw_dialog_batch_plan);
			name = (TextView) batchInstallView.findViewById(R.id.mzw_installer_dialog_batch_name);
			// Copies infoList into a fresh queue; the first item is uninstalled right away and
			// then removed.
			uninstallQueue = new LinkedList<GameInfo>();
			progressBar = (ProgressBar) batchInstallView.findViewById(R.id.mzw_installer_dialog_progress);
			progress_info = (TextView) batchInstallView.findViewById(R.id.mzw_installer_dialog_progress_info);
			for (GameInfo info : infoList) {
				uninstallQueue.add(info);
			}
			// An empty list starts nothing, so no onStart or onComplete follows and the dialog
			// stays on cancel.
			if(uninstallQueue.iterator().hasNext()){
			    batchCurrentGameInfo = uninstallQueue.peek();
			    gameInfo = batchCurrentGameInfo;
				unInstaller.excute(batchCurrentGameInfo.getPackageName(), RootUtils.haveRoot());
			    try {
                    GameDataDicItem item = batchCurrentGameInfo.getPackageDataPaths();
                    // Data folders are deleted unless the first path is empty; a null item or
                    // empty array throws into the catch, and the uninstall already started goes
                    // on.
                    if(!item.getDatapaths()[0].equals("")){
                        FileDeleter fd = new FileDeleter(null);
                        for (String path : item.getDatapaths()) {
                            fd.addDir(path);
                        }
                        fd.delete();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
			    // onStart shows n − (queue size − 1) as current; with 3 items that is 1 only while
			    // this item is still queued, and 2 after this remove.
			    uninstallQueue.remove(batchCurrentGameInfo);
			}
			break;
		// Shows gameInfo's icon, name and size, the first data path and an uninstall message.
		case singleunInstall:
			View singleUnInstallView = inflater.inflate(R.layout.mzw_installer_dialog_packinfo, null);
			dialog_content.addView(singleUnInstallView, LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.mzw_installer_dialog_content_height));
			icon = (ImageView) singleUnInstallView.findViewById(R.id.mzw_dialog_icon);
			name = (TextView) singleUnInstallView.findViewById(R.id.mzw_dialog_name);
			size = (TextView) singleUnInstallView.findViewById(R.id.mzw_dialog_size);
			type = (TextView) singleUnInstallView.findViewById(R.id.mzw_dialog_type);
			path = (TextView) singleUnInstallView.findViewById(R.id.mzw_dialog_path);
			version = (TextView) singleUnInstallView.findViewById(R.id.mzw_dialog_version);
			uninstallInfo = (TextView) singleUnInstallView.findViewById(R.id.mzw_uninstall_ok);
			uninstallInfo.setVisibility(View.VISIBLE);
			// With null or empty data paths, path is hidden or the array read at 902 throws; the
			// empty catch then leaves uninstallInfo with its layout text.
			try{
                GameDataDicItem dataItem = gameInfo.getPackageDataPaths();
                String [] paths = dataItem.getDatapaths();
                if(paths != null && paths.length>0){
                    path.setVisibility(View.VISIBLE);
                    path.setText(context.getString(R.string.mzw_datapath, paths[0]));
                }else {
                    path.setVisibility(View.GONE);
                }
                // An empty first path gives the message without a size; otherwise the data size is
                // added.
                if (dataItem.getDatapaths()[0].equals("")) {
                    uninstallInfo.setText(context.getString(R.string.mzw_uninstall_ok, gameInfo.getName()));
                }else{
                    uninstallInfo.setText(
                    		context.getString(R.string.mzw_uninstall_ok_, gameInfo.getName(),Formatter.formatFileSize(context, dataItem.getSize())));
                }
			}catch (Exception e) {
			}
			// Checked after the try, since a null gameInfo already threw inside it and was
			// swallowed.
			if (gameInfo != null) {
				icon.setImageDrawable(gameInfo.getIcon());
				name.setText(gameInfo.getName());
				size.setText(context.getString(R.string.mzw_dialog_size, Formatter.formatFileSize(context, gameInfo.getSize())));
				// The type line is hidden for uninstalls; version keeps its layout text.
				type.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Single install moves to the completion page, which sets contentType to installedContent, so
	 * onNotify receives that type.
	 */
	@Override
	public void onSuccess(ManagerBean bean, Boolean showInstall) {
		Log.e("test", "onSuccess");
		if (contentType.equals(DialogContentType.singleInstallContent)) {
			setDialogTextContentMode();
		} else if (contentType.equals(DialogContentType.batckInstallContent)) {
			// Next pack starts while the queue has items and no cancel happened; an empty queue
			// shows the batch completion page.
			if (queue.iterator().hasNext() && install_go_on) {
				batchCurrentBean = queue.peek();
				pack = (InstallPackage) batchCurrentBean.getTag();
				installManager.install(batchCurrentBean);
				queue.remove(batchCurrentBean);
			} else if (!queue.iterator().hasNext() && install_go_on) {
				// The batch completion page switches contentType to installedContent before
				// onNotify runs.
				setDialogTextContentBatchMode();
				// Restores the first pack, so the completion page's state and onNotify refer to
				// it.
				pack = firstPack;
			}else if (!install_go_on) {
				dismiss();
			}
		}
		// Runs for every success, after the mode change above.
		installCallBack.onNotify(pack,contentType);
	}

	@Override
	public void onError(Integer errorCode, Throwable t, ManagerBean bean) {
		// The button row becomes a single okay first, so even the codes that return early leave
		// only that button.
		setBtnContents(new String[]{context.getString(R.string.mzw_installer_dialog_okey)});
		// For 1010 and 1005 no message is shown; the progress view keeps its last text.
		if (errorCode == 1010 || errorCode == 1005){
			return ;
		}
		GameItem item = (GameItem) bean.getItem();
			// The general text from InstallTools is set first; codes 1001, 1007 and 1009 replace
			// it below.
			String errorString = InstallTools.getErrorString(context, errorCode);
			progressBar.setIndeterminate(false);
			progress_info.setText(errorString);
			
			// For 1001 and 1007 a fixed text replaces it and the bar is hidden.
			if (errorCode == 1001) {
				progress_info.setText(R.string.mzw_installer_nofound);
				progressBar.setVisibility(View.GONE);
			}
			if(errorCode == 1007){
				progress_info.setText(com.jaldara.lib.R.string.mzw_install_new_sdcard_notfound);
				progressBar.setVisibility(View.GONE);
			}
			
			//显示sd空间大小
			if(errorCode == 1009){
				try {      
		            long freeSize = GeneralUtils.getAvailableExternalMemorySize(); 
		            long allSize = GeneralUtils.getAllExternalMemorySize(); 
		            // Used space is total minus free; the message built in msg is not displayed.
		            long usedSize = allSize - freeSize;
					String msg = context.getResources().getString(R.string.mzw_nospace_install_dialog_txt, Formatter.formatFileSize(context, bean.getSize()));
					String staticInfo = context.getResources().getString(R.string.mzw_nospace_dialog_sdcard);
					String staticInfo2 = context.getResources().getString(R.string.mzw_nospace_dialog_sdcard_used, Formatter.formatFileSize(context, usedSize));
					String staticInfo3 = context.getResources().getString(R.string.mzw_nospace_dialog_sdcard_unused, Formatter.formatFileSize(context, freeSize));
					
					progressBar.setVisibility(View.VISIBLE);
					progress_info.setVisibility(View.VISIBLE);
					// A ProgressBar only takes an int, so the bar counts kilobytes, which fit for
					// cards up to 2 TB. The bar shows free space against total space.
					progressBar.setMax((int) (allSize >> 10));
					// With 8 GB total and 2 GB free, max is 8,388,608 KB and progress 2,097,152
					// KB, so the bar reads a quarter full.
					progressBar.setProgress((int) (freeSize >> 10));
					
					progress_info.setText(staticInfo+"    "+staticInfo2+"  "+staticInfo3);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
	}

	/**
	 * The percentage comes from the bean's previous progress and length, not from the arguments;
	 * 512 of 2048 gives 25.
	 */
	@Override
	public void onProgress(Long proLen, Long totalPrgressLen, Long currentLen, Long totalCurrentLen, ManagerBean bean) {
		long previousProgress = bean.getPreviousProgress();
		long previousLen = bean.getPreviousLen();
		// Computed in double, so 0 of 0 is NaN and casts to 0 instead of throwing.
		int progress = (int) (((double)previousProgress / (double)previousLen) * 100);
		// When proLen equals 2048 the progress is forced to 0 before display.
		if (proLen==2048) {
			progress = 0;
		}
		onProgressChanging(bean, progress);
	}

	/**
	 * After verification the text switches to installing and the bar becomes determinate for later
	 * progress.
	 */
	@Override
	public void verifyComplete(ManagerBean bean) {
		Log.e("test", "verifyComplete");
		progress_info.setText(context.getString(R.string.mzw_installer_dialog_installing));
		progressBar.setIndeterminate(false);
	}

	@Override
	public void onLoadAttributes(ManagerBean bean, Mainifest mainifest, String packageName) {
		
	}

	@Override
	public boolean continueProcess() {
		
		// Always answers false to the install manager.
		return false;
	}

	/**
	 * Closes the dialog when the manager reports a stop; the cancel branches rely on this when an
	 * install was running.
	 */
	@Override
	public void onCancel(ManagerBean bean) {
		dismiss();
	}

	@Override
	public void onPrepare(Boolean showInstall, ManagerBean bean) {
		// Single install: creates the progress view if needed and attaches it under the package
		// info.
		if (contentType.equals(DialogContentType.singleInstallContent)) {
			if (progress_layout == null) {
				progress_layout = (ViewGroup) inflater.inflate(R.layout.mzw_installer_dialog_progress, null);
				progressBar = (ProgressBar) progress_layout.findViewById(R.id.mzw_installer_dialog_progress);
				progress_info = (TextView) progress_layout.findViewById(R.id.mzw_installer_dialog_progress_info);
			}
			if (!progress_layout.isShown()) {
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				dialog_content.addView(progress_layout, par);
			}
		} else if (contentType.equals(DialogContentType.batckInstallContent)) {
			// Local variable shadowing the field; it reads the icon and name of the bean just
			// started.
			InstallPackage pack = (InstallPackage) bean.getTag();
			//设置标题
			String current = String.valueOf(this.batchInstallLists.size() - queue.size());
			String count = String.valueOf(this.batchInstallLists.size());
			StringBuilder sb = new StringBuilder("(" + current + "/" + count + ")");
			batch_plan.setText(context.getResources().getString(R.string.mzw_installer_dialog_batch, current) + sb.toString());
			
			icon.setImageDrawable(pack.getIcon());
			name.setText(pack.getName());
		}
		// By file ending: ".gpk" shows verifying, ".apk" shows installing only when showInstall is
		// true; other endings keep the current text.
		if (bean.getItem().getSavePath().endsWith(".gpk")) {
			progress_info.setText(context.getString(R.string.mzw_installer_dialog_verify));
			progressBar.setIndeterminate(true);
		}else if (bean.getItem().getSavePath().endsWith(".apk")&&showInstall){
			progress_info.setText(context.getString(R.string.mzw_installer_dialog_installing));
			progressBar.setIndeterminate(true);
		}
		// During an install only cancel is offered.
		setBtnContents(new String[] { context.getResources().getString(R.string.mzw_installer_dialog_cancel) });
	}

	/**
	 * Switches the shared progress view to installing with an indeterminate bar.
	 */
	@Override
	public void onInstallApk(ManagerBean bean) {
		progress_info.setText(context.getString(R.string.mzw_installer_dialog_installing));
		progressBar.setIndeterminate(true);
	}

	@Override
	public void notifyData() {
		
	}

	@Override
	public void onLaunchSystemInstall(ManagerBean bean) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * Each toggle is saved at once: the first checkbox sets the silent-install setting, the second
	 * the external-mount setting.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.mzw_installer_checkbox1:
			config.saveValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey(), isChecked);
			break;
		case R.id.mzw_installer_checkbox2:
			config.saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the view when an uninstall begins and deletes that package's data folders.
	 */
	@Override
	public void onStart(String packageName, boolean isSilent) {
		GameDataDicItem item;
	    // Batch mode shows the counter and the current item; see notifyContentView for how the
	    // queue timing affects the number.
	    if(contentType.equals(DialogContentType.batchunInstall)){
	        
            String current = String.valueOf(this.infoList.size() - (uninstallQueue.size() - 1));
            String count = String.valueOf(this.infoList.size());
            StringBuilder sb = new StringBuilder("(" + current + "/" + count + ")");
            batch_plan.setText(context.getResources().getString(R.string.mzw_installer_dialog_batch_uninstall, current) + sb.toString());
            
            icon.setImageDrawable(batchCurrentGameInfo.getIcon());
            name.setText(batchCurrentGameInfo.getName());
            
            item = batchCurrentGameInfo.getPackageDataPaths();
	    }else{
    	    // Single mode writes the uninstalling text and attaches the shared progress view the
    	    // same way onPrepare does for installs.
    	    uninstallInfo.setText(context.getString(R.string.mzw_uninstalling));
    	    if (progress_layout == null) {
                progress_layout = (ViewGroup) inflater.inflate(R.layout.mzw_installer_dialog_progress, null);
                progressBar = (ProgressBar) progress_layout.findViewById(R.id.mzw_installer_dialog_progress);
                progress_info = (TextView) progress_layout.findViewById(R.id.mzw_installer_dialog_progress_info);
            }
            if (!progress_layout.isShown()) {
                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dialog_content.addView(progress_layout, par);
            }
            item = gameInfo.getPackageDataPaths();
	    }
	    // Uninstalls report no progress, so the bar stays indeterminate.
	    progressBar.setIndeterminate(true);
	    progress_info.setText(context.getString(R.string.mzw_installer_dialog_uninstalling));
	    try {
            String [] paths = item.getDatapaths();
            // The same empty-first-path rule as in notifyContentView; in batch mode these folders
            // were already given to a FileDeleter there.
            if(!paths[0].equals("")){
                FileDeleter fd = new FileDeleter(new FileDeleter.OnDeleteListener() {
                    
                    @Override
                    public void onProgress(int len) {
                        
                    }
                    
                    @Override
                    public void onProgress(int index, int len, int progress) {
                        
                    }
                    
                    @Override
                    public void onDelete(int i) {
                        
                    }
                    
                    @Override
                    public void onDeleted(List<File> list) {
                        
                    }
                });
                for (String path : paths) {
                    fd.addDir(path);
                }
                fd.delete();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Single uninstall closes, shows a Toast and reports gameInfo.
	 */
	@Override
	public void onComplete(String packageName, boolean isSilent) {
		if(contentType.equals(DialogContentType.singleunInstall)){
			dismiss();
			Toast.makeText(context, R.string.mzw_installer_dialog_uninstalled, Toast.LENGTH_SHORT).show();
			uninstallCallBack.onNotifyView(gameInfo);
		}else if (contentType.equals(DialogContentType.batchunInstall)){
			// Batch mode reports each finished item before deciding whether to continue.
			uninstallCallBack.onNotifyView(batchCurrentGameInfo);
			// Cancel dismisses the dialog, so this check ends the batch after the current
			// uninstall.
			if(isShown()){
			    if(uninstallQueue.iterator().hasNext()){
			        // Starts the next item, deletes its data folders and removes it from the
			        // queue, the same steps as for the first item.
			        batchCurrentGameInfo = uninstallQueue.peek();
			        unInstaller.excute(batchCurrentGameInfo.getPackageName(), RootUtils.haveRoot());
			        try {
                        GameDataDicItem item = batchCurrentGameInfo.getPackageDataPaths();
                        if(!item.getDatapaths()[0].equals("")){
                            FileDeleter fd = new FileDeleter(null);
                            for (String path : item.getDatapaths()) {
                                fd.addDir(path);
                            }
                            fd.delete();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
			        uninstallQueue.remove(batchCurrentGameInfo);
			    }else{
			        // An empty queue ends the batch with a dismiss and a Toast.
			        dismiss();
	                Toast.makeText(context, R.string.mzw_installer_dialog_uninstalled, Toast.LENGTH_SHORT).show();
			    }
			}
		}
	}

	/**
	 * Any uninstall error closes the dialog without a message.
	 */
	@Override
    public void onError(String packageName, int errorCode) {
		dismiss();
    }
	
	/**
	 * The callback runs inside dismiss(), before the dialog closes.
	 */
	public void setOnDismissListener(OnDismiss onDismiss) {
		this.onDismiss = onDismiss;
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface  OnDismiss {
		void onDismiss();
	}

	/**
	 * Called only by the delete button, after the deleted InstallPackage is set as the button's
	 * tag.
	 */
	public static interface DialogButtonCallBack {

		/**
		 * 带参数 为按钮设置存储对象
		 * 
		 * @param view
		 *            必须为Button类型
		 */
		public void onDialogBtnClick(View view);
	}
}
