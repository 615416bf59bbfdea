/*
 * Lists the user's apps for uninstalling, along with their data size. onCreate stacks an info
 * line, the list page and a hidden batch footer into the installer layout, then ties one
 * SortBaseAdapter in discharge mode to the list, a sort menu and an InstallDialog. It then starts
 * an AppScaner and registers a package-removed receiver. Scan callbacks do their work through
 * runOnUiThread, adding rows and refreshing the info line. The adapter reports bytes freed through
 * ListCallBack into freedSize, and onDestroy unregisters the receiver.
 */
package com.jaldara.gamehelper.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.gamehelper.installer.DialogContentType;
import com.jaldara.gamehelper.installer.InstallDialog;
import com.jaldara.gamehelper.installer.adapter.ListEnum;
import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.gamehelper.installer.bean.GameInfoInstallBean;
import com.jaldara.gamehelper.installer.domain.GameInfo;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.domain.Nop;
import com.jaldara.gamehelper.installer.scan.ScanListener;
import com.jaldara.gamehelper.installer.scan.appscan.AppScaner;
import com.jaldara.gamehelper.widget.InstallSortMenu;
import com.xoxogame.installer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The uninstaller: the user's apps with the size of their game data, uninstalled one by one or
 * checked in batch mode, together with their data. The info line sums up the list and the size
 * freed so far.
 */
public class UninstallActivity extends NotifyCallBackActivity implements View.OnClickListener {

	/** Told the bytes that left the list with an uninstall. */
	public static interface ListCallBack {
		/**
		 * The size passed here is added to freedSize, and the info line is redrawn.
		 */
		public void onNotify(long size);
	}

	private SortBaseAdapter adapter;

	private InstallDialog dialog;

	private InstallSortMenu menu;

	private TextView info;

	private ListView listView;

	private View none;

	private View footer;

	private Button batchBtn;

	/** The running total of the scan, as addForScan wants it. */
	private long scanSize;

	/**
	 * This is the sum of every size reported through ListCallBack since the screen opened. It
	 * starts at 0 and is never reset.
	 */
	private long freedSize;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mzw_installer_main);
		((TextView) findViewById(R.id.mzw_title_text)).setText(R.string.mzw_uninstall_title);

		dialog = new InstallDialog(this, R.layout.mzw_installer_dialog_simple, null);
		adapter = new SortBaseAdapter(this, dialog, new ArrayList<GameInfo>(), null, ListEnum.discharge, new ListCallBack() {
			@Override
			public void onNotify(long size) {
				freedSize += size;
				refreshInfo();
			}
		});

		ViewGroup content = (ViewGroup) findViewById(R.id.mzw_installer_content);
		info = (TextView) getLayoutInflater().inflate(R.layout.mzw_installer_title_tag, content, false);
		content.addView(info);
		View page = getLayoutInflater().inflate(R.layout.mzw_installer_content_viewpager, content, false);
		// With a height of 0 and a weight of 1, the list page takes all the space left between the
		// info line and the footer.
		content.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		footer = getLayoutInflater().inflate(R.layout.mzw_uninstall_foot, content, false);
		// The footer stays hidden until batch mode. Its visibility is the batch flag that onClick
		// reads and toggles.
		footer.setVisibility(View.GONE);
		content.addView(footer);

		listView = (ListView) page.findViewById(R.id.mzw_listview);
		none = page.findViewById(R.id.mzw_none);
		((TextView) none).setText(R.string.mzw_uninstall_none);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		adapter.setListView(listView);
		adapter.setNoneView(none);

		menu = new InstallSortMenu(this, (ViewGroup) findViewById(R.id.mzw_install_menu), adapter, null);
		menu.initMenuView();

		batchBtn = (Button) findViewById(R.id.mzw_title_batch_btn);
		batchBtn.setOnClickListener(this);
		findViewById(R.id.mzw_title_sort_btn).setOnClickListener(this);
		findViewById(R.id.mzw_title_backbtn).setOnClickListener(this);
		footer.findViewById(R.id.mzw_uninstall_foot_btn).setOnClickListener(this);
		((CheckBox) footer.findViewById(R.id.mzw_uninstall_foot_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The select-all box sets the tag of every row to its state; notifyDataSetChanged
				// then redraws the checkboxes.
				for (Object game : adapter.getDataList()) {
					((Nop) game).setTag(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});

		// The list and its adapter must exist before the scan starts, because every scanned app is
		// added to the adapter.
		startScaner();
		registerReceiver();
	}

	private void startScaner() {
		AppScaner scaner = new AppScaner();
		scaner.setContext(this);
		scaner.registerListener(new ScanListener<GameInfoInstallBean>() {
			@Override
			public void onScanStart(GameInfoInstallBean e) {
			}

			@Override
			public void onScaning(GameInfoInstallBean e) {
			}

			@Override
			public void onScanError(GameInfoInstallBean e) {
			}

			@Override
			public void onScanedOne(final Nop nop) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// addForScan takes the running total and returns the new one, so scanSize
						// is passed in and reassigned on each app.
						scanSize = adapter.addForScan((GameInfo) nop, scanSize);
						refreshInfo();
					}
				});
			}

			@Override
			public void onScanComplte(GameInfoInstallBean e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The empty view is shown only once the scan has finished with no app
						// added; an empty list earlier may still fill.
						if (adapter.getCount() == 0) {
							listView.setVisibility(View.GONE);
							none.setVisibility(View.VISIBLE);
						}
						refreshInfo();
					}
				});
			}
		});
		scaner.start();
	}

	/** An app removed while the list is shown leaves it, whoever removed it. */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The data URI has the form package:name, so the scheme-specific part is the
				// removed package's name.
				String packageName = intent.getData().getSchemeSpecificPart();
				for (Object game : adapter.getDataList()) {
					if (packageName.equals(((GameInfo) game).getPackageName())) {
						adapter.onNotifyView((GameInfo) game);
						// Only the first row with that package is handed to the adapter.
						return;
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	private void refreshInfo() {
		// The info line shows the number of rows, their total size and the bytes freed so far.
		info.setText(getString(R.string.mzw_uninstall_info, adapter.getCount(), Formatter.formatFileSize(this, adapter.getTotleSize()),
				Formatter.formatFileSize(this, freedSize)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mzw_title_backbtn:
			finish();
			break;
		case R.id.mzw_title_batch_btn:
			// Batch mode is read from the footer. For example, with the footer GONE, batch is
			// true, so the footer shows, rows become checkable and the button reads cancel.
			boolean batch = footer.getVisibility() != View.VISIBLE;
			footer.setVisibility(batch ? View.VISIBLE : View.GONE);
			adapter.checkMode(batch);
			batchBtn.setText(batch ? R.string.mzw_installer_dialog_cancel : R.string.mzw_title_batch);
			menu.dismiss();
			break;
		case R.id.mzw_title_sort_btn:
			if (menu.isShown()) {
				menu.dismiss();
			} else {
				menu.show();
			}
			break;
		case R.id.mzw_uninstall_foot_btn:
			List<GameInfo> checked = adapter.getBatchPositionByList();
			// With nothing checked, a toast asks for a pick instead of opening the batch uninstall
			// dialog.
			if (checked.size() == 0) {
				Toast.makeText(this, R.string.mzw_uninstall_pick_app, Toast.LENGTH_SHORT).show();
			} else {
				dialog.setDialogBatchunInstallMode(checked, adapter);
			}
			break;
		}
	}

	/** The rows of this list open uninstall dialogs only, which report through the adapter. */
	@Override
	public void onNotify(InstallPackage pack, DialogContentType type) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered and the dialog dismissed so neither outlives the activity.
		unregisterReceiver(receiver);
		dialog.dismiss();
	}
}
