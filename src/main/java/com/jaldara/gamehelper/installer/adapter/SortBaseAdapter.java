/*
 * Backs a ListView of packages or installed games, drawing each row from packageList according to
 * the list kind held in type. Install and uninstall rows are InstallPackage items, and other
 * kinds, such as discharge, hold GameInfo items. Scan code feeds rows in through addForScan, which
 * places each row in a group by counting GPK or data-bearing entries and keeps totlesize as a
 * running byte total that removals subtract from. Row taps and operation buttons open the shared
 * InstallDialog in a mode chosen by list kind and item state. The dialog's callbacks come back
 * through onNotify and onNotifyView to drop the handled rows, and in check mode each row's
 * checkbox state is stored on the item for getBatchPositionByList to collect.
 */
package com.jaldara.gamehelper.installer.adapter;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.gamehelper.installer.DialogContentType;
import com.jaldara.gamehelper.installer.InstallDialog;
import com.jaldara.gamehelper.installer.InstallDialog.InstallNotifyCallBack;
import com.jaldara.gamehelper.installer.InstallDialog.UninstallNotifyViewCallBack;
import com.jaldara.gamehelper.installer.domain.GameInfo;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.domain.Nop;
import com.jaldara.gamehelper.installer.scan.packscan.ScanCacheManager;
import com.jaldara.gamehelper.uninstall.NotifyCallBackActivity;
import com.jaldara.gamehelper.uninstall.UninstallActivity;
import com.jaldara.gamehelper.utils.UmengEvents;
import com.jaldara.gamehelper.widget.InstallSortMenu;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ListView的适配器，维护列表界面数据
 */
public class SortBaseAdapter extends BaseAdapter implements
		OnClickListener, UninstallNotifyViewCallBack, OnScrollListener,
		InstallNotifyCallBack {

	/**
	 * 上下文环境（Activity）
	 */
	private NotifyCallBackActivity context;
	/**
	 * 包数据类型
	 */
	private ListEnum type;

	/**
	 * Sort menu popup. A row click or a scroll state change closes it if it is showing.
	 */
	private InstallSortMenu menu_dialog;
	/**
	 * 启动安装或卸载的窗口
	 */
	private InstallDialog dialog;

	/**
	 * Rows shown by the adapter. Install and uninstall lists hold InstallPackage and discharge
	 * holds GameInfo, and getView, onClick and the comparators cast each item on that basis.
	 */
	private List<Nop> packageList;

	/**
	 * Flipped on each call of sortForTime and sortForSize.
	 */
	boolean sort;

	/**
	 * Optional. Add and remove calls swap visibility between the list and the empty placeholder
	 * only when both listView and noneView are set.
	 */
	private ListView listView;

	private View noneView;

	/**
	 * Count of non-APK packages (type other than 1) added by addForScan, less those removed. It is
	 * the insert index for healthy named APKs, so they land right after the GPK group at the
	 * front.
	 */
	private int gpkCount;
	/**
	 * Cache管理器
	 */
	private ScanCacheManager cacheManager;

	/**
	 * Running byte total of listed items. addForScan(InstallPackage) adds to it, removals subtract
	 * from it, and addForScan(GameInfo) replaces it with the caller's running total.
	 */
	private long totlesize;

	private BroadcastReceiver onListChangeReceiver;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setNoneView(View nullview) {
		noneView = nullview;
	}

	public void setCacheManager(ScanCacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	/**
	 * Receives the bytes freed after uninstall notifications. onNotifyView calls it without a null
	 * check, so it must be set when the adapter serves as the uninstall callback.
	 */
	private UninstallActivity.ListCallBack uninstallCallBack;

	/**
	 * Keeps the caller's list reference itself, so later add and remove calls change that same
	 * list.
	 */
	public SortBaseAdapter(NotifyCallBackActivity context,
			InstallDialog dialog, List packageList, InstallSortMenu menu_dialog,
			ListEnum type, UninstallActivity.ListCallBack callBack) {
		uninstallCallBack = callBack;
		this.menu_dialog = menu_dialog;
		this.dialog = dialog;
		this.packageList = packageList;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows before data arrives.
		if (packageList == null || packageList.size() == 0) {
			return 0;
		}
		return packageList.size();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getDataList() {
		return packageList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the holder stored in its tag. Only new rows inflate the layout and
		// look up their child views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mzw_installer_listitem, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final Nop pack = packageList.get(position);
		// Check mode swaps the operation button for the checkbox in every row.
		if (checkMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.operation.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.operation.setVisibility(View.VISIBLE);
		}

		if (type.equals(ListEnum.install) || type.equals(ListEnum.uninstall)) {
			InstallPackage installpack = (InstallPackage) pack;
			// Decodes the icon bytes once and caches the drawable on the package, so later binds
			// of the same item skip decoding. When there are no bytes the icon stays null.
			if (installpack.getIcon() == null) {
				byte[] b = installpack.getIconBytes();
				if (b != null) {
					Bitmap bitmap = BitmapFactory
							.decodeByteArray(b, 0, b.length);
					holder.icon.setImageBitmap(bitmap);
					installpack.setIcon(new BitmapDrawable(bitmap));
				}
			}
			if (type.equals(ListEnum.install)) {
				holder.operation.setText(context.getResources().getString(
						R.string.mzw_installer_dialog_delete));
			} else if (type.equals(ListEnum.uninstall)) {
				holder.operation.setText(context.getResources().getString(
						R.string.mzw_listitem_install));
			}
			// Broken packages hide the info block and always offer delete, overriding the label
			// set just above.
			if (installpack.isBroken()) {
				holder.infoLayout.setVisibility(View.GONE);
				holder.brokenLayout.setVisibility(View.VISIBLE);
				holder.operation.setText(context.getResources().getString(
						R.string.mzw_installer_dialog_delete));
			} else {
				holder.infoLayout.setVisibility(View.VISIBLE);
				holder.brokenLayout.setVisibility(View.GONE);
			}

			String size = Formatter.formatFileSize(context,
					installpack.getSize()).trim();
			String realSize = null;

			// Strings longer than six characters keep their first four characters (three without a
			// decimal point) plus the unit. For example, "12.34 MB" has eight characters, splits
			// to "12.34 ", and becomes "12.3MB". Shorter strings pass through unchanged, and a
			// long string matching none of the four units leaves realSize null.
			if (size.length() > 6) {
				if (size.endsWith("MB")) {
					if (size.contains(".")) {
						realSize = size.split("MB")[0].substring(0, 4) + "MB";
					} else {
						realSize = size.split("MB")[0].substring(0, 3) + "MB";
					}
				} else if (size.endsWith("KB")) {
					if (size.contains(".")) {
						realSize = size.split("KB")[0].substring(0, 4) + "KB";
					} else {
						realSize = size.split("KB")[0].substring(0, 3) + "KB";
					}
				} else if (size.endsWith(" B")) {
					if (size.contains(".")) {
						realSize = size.split("B")[0].substring(0, 4) + "B";
					} else {
						realSize = size.split("B")[0].substring(0, 3) + "B";
					}
				} else if (size.endsWith("GB")) {
					if (size.contains(".")) {
						realSize = size.split("GB")[0].substring(0, 4) + "GB";
					} else {
						realSize = size.split("GB")[0].substring(0, 3) + "GB";
					}
				}
			} else {
				realSize = size;
			}
			holder.size.setText(realSize);

			holder.version
					.setText(context.getResources().getString(
							R.string.mzw_version_v)
							+ installpack.getVersionName());
			StringBuilder sb = new StringBuilder();
			// Type 1 marks an APK. Any other type counts as GPK and shows the type badge.
			if (installpack.getType() == 1) {
				sb.append("APK");
				holder.type.setVisibility(View.GONE);
			} else {
				sb.append("GPK");
				holder.type.setVisibility(View.VISIBLE);
			}

		} else {
			GameInfo game = (GameInfo) pack;
			if (game == null) {
				System.out.println("");
			}
			holder.operation.setText(context
					.getString(R.string.mzw_installer_dialog_uninstall));
			holder.infoLayout.setVisibility(View.GONE);
			holder.uninstallInfoLayout.setVisibility(View.VISIBLE);
			// Any failure reading the first data path, such as a missing path holder or an empty
			// array, hides the data marker. An empty first path hides it too.
			try {
				if (game.getPackageDataPaths().getDatapaths()[0].equals("")) {
					holder.uninstallInfoPackage.setVisibility(View.GONE);
				} else {
					holder.uninstallInfoPackage.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				holder.uninstallInfoPackage.setVisibility(View.GONE);
			}
			try {
				holder.uninstallInfoSize.setText(Formatter.formatFileSize(
						context, game.getSize()));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shared by both branches. A null drawable, left when no icon bytes were decoded, clears
		// the image.
		holder.icon.setImageDrawable(pack.getIcon());
		holder.name.setText(pack.getName());
		holder.operation.setOnClickListener(this);
		// The position tag tells onClick which row the button belongs to. It is rewritten on each
		// bind because rows are recycled.
		holder.operation.setTag(Integer.valueOf(position));
		holder.operationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			};
		});

		final ViewHolder checkHolder = holder;
		// Stores the checkbox state on the item itself, so it survives row recycling and is read
		// back below and by getBatchPositionByList.
		holder.checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pack.setTag(checkHolder.checkBox.isChecked());
			}

		});

		holder.checkBox.setTag(Integer.valueOf(position));

		// 设置checkbox初始状态
		if (pack.getTag() != null) {
			holder.checkBox.setChecked((Boolean) pack.getTag());
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.clickLayout.setOnClickListener(this);
		holder.clickLayout.setTag(Integer.valueOf(position));
		// The row's checkbox is kept under a keyed tag, so onClick can toggle it when the whole
		// row is tapped in check mode.
		holder.clickLayout.setTag(R.id.mzw_installer_checkbox, holder.checkBox);
		return convertView;

	}

	/**
	 * Redraws all rows so each one switches between checkbox and operation button.
	 */
	public void checkMode(boolean checkMode) {
		this.checkMode = checkMode;
		notifyDataSetChanged();
	}

	/**
	 * 在多批次扫描的任务执行过程中，指定数据加入类在这里进行编写
	 * 
	 * @param pack
	 *            新增加的包
	 */
	public void addForScan(InstallPackage pack) {

		try {
			int size = 0;
			// A package is accepted only when its install type matches the list: 1 for install, 2
			// for uninstall. Others are skipped but still trigger a redraw.
			if ((type.equals(ListEnum.install) && pack.getInstallType() == 1)
					|| (type.equals(ListEnum.uninstall) && pack.getInstallType() == 2)) {
				// Insert index: broken packages and unnamed APKs are appended, healthy named APKs
				// go at gpkCount, and healthy GPKs go at 0. For example, with 2 GPKs in 5 rows, a
				// named APK goes to index 2, while a new healthy GPK goes to index 0 and raises
				// gpkCount to 3. A broken GPK still raises gpkCount though it is appended.
				if (pack.getType() == 1) {
					if (pack.isBroken()) {
						size = packageList.size();
					} else if (pack.getName() == null) {
						size = packageList.size();
					} else {
						size = gpkCount;
					}

				} else {
					gpkCount++;
					if (pack.isBroken()) {
						size = packageList.size();
					}
				}
				packageList.add(size, pack);
				totlesize = totlesize + pack.getSize();
			}

			notifyDataSetChanged();

			// Reveals the list when the first rows arrive while it is hidden behind the empty
			// view.
			if (listView != null && noneView != null && !listView.isShown()) {
				listView.setVisibility(View.VISIBLE);
				noneView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure is printed and not rethrown.
			e.printStackTrace();
		}

	}

	/**
	 * Count of games whose first data path is non-empty. Such games are inserted at index 0, and
	 * empty-path games at index packCount, after them.
	 */
	private int packCount;

	/**
	 * Returns the new total. totlesize is replaced by currentSize plus this game's size, so with
	 * currentSize 100 and a 50-byte game both become 150. The caller passes back the total from
	 * the previous call.
	 */
	public long addForScan(GameInfo pack, long currentSize) {
		int size = 0;
		// Nothing here catches a missing path holder or an empty path array, so either one makes
		// this call throw.
		if (pack.getPackageDataPaths().getDatapaths()[0].equals("")) {
			size = packCount;
		} else {
			packCount++;
		}
		packageList.add(size, pack);
		totlesize = pack.getSize() + currentSize;

		notifyDataSetChanged();
		if (listView != null && noneView != null && !listView.isShown()) {
			listView.setVisibility(View.VISIBLE);
			noneView.setVisibility(View.GONE);
		}
		return totlesize;
	}

	/**
	 * Searches only discharge lists and removes the first game whose package name matches. It
	 * returns 0 in every case and leaves totlesize unchanged.
	 */
	public long removeOneGameInfo(String pakcageName) {
		GameInfo info = null;
		if (type.equals(ListEnum.discharge)) {
			for (Nop pack : packageList) {
				GameInfo candidate = (GameInfo) pack;
				if (candidate.getPackageName().equals(pakcageName)) {
					info = candidate;
					break;
				}
			}
		}

		if (info != null) {
			packageList.remove(info);
			notifyDataSetChanged();
			if (listView != null && noneView != null) {
				if (packageList.size() == 0 && listView.isShown()) {
					listView.setVisibility(View.GONE);
					noneView.setVisibility(View.VISIBLE);
				}
			}
		}
		return 0;
	}

	/**
	 * 根据包名从数组中删除一个包数据项
	 * 
	 * @param pakcageName
	 *            要删除的包名
	 * @return 从列表中删除的包数据单元
	 */
	public InstallPackage removeOnePack(String pakcageName) {
		// Returns right after removing, so the for-each never advances past the changed list.
		// Unlike removeOneItem, it changes neither gpkCount nor totlesize.
		try {
			for (Nop pack : packageList) {
				InstallPackage mPackage = (InstallPackage) pack;
				if (mPackage.getPackageName().equals(pakcageName)) {
					packageList.remove(mPackage);
					notifyDataSetChanged();
					if (listView != null && noneView != null) {
						if (packageList.size() == 0 && listView.isShown()) {
							listView.setVisibility(View.GONE);
							noneView.setVisibility(View.VISIBLE);
						}
					}
					return mPackage;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When nothing matches, or a cast or lookup throws, a new package of size 0 is returned
		// instead of null.
		InstallPackage pack = new InstallPackage();
		pack.setSize(0);
		return pack;

	}

	/**
	 * 从数组中删除一个包数据项
	 */
	public long removeOneItem(Nop pack) {
		// Returns the removed item's size, or 0 when the item is not in the list, in which case
		// nothing changes.
		long size = 0;
		if (packageList.contains(pack)) {
			packageList.remove(pack);
			// A removed GPK leaves the group counted by gpkCount, as addForScan counts it.
			if (pack instanceof InstallPackage && ((InstallPackage) pack).getType() != 1) {
				gpkCount--;
			}
			notifyDataSetChanged();
			if (listView != null && noneView != null) {
				if (packageList.size() == 0 && listView.isShown()) {
					listView.setVisibility(View.GONE);
					noneView.setVisibility(View.VISIBLE);
				}
			}
			this.totlesize = this.totlesize - pack.getSize();
			size = pack.getSize();
		}
		return size;
	}

	public void removeItems(List<Object> packs) {

		for (Object item : packs) {
			// gpkCount drops only for GPK packages that were actually present and removed. Each
			// item must be a Nop, or the cast below throws.
			if (packageList.remove(item) && item instanceof InstallPackage && ((InstallPackage) item).getType() != 1) {
				gpkCount--;
			}
			Nop pack = (Nop) item;
			this.totlesize = this.totlesize - pack.getSize();
		}
		// The redraw and the visibility swap run once, after all removals.
		notifyDataSetChanged();
		if (listView != null && noneView != null) {
			if (packageList.size() == 0 && listView.isShown()) {
				listView.setVisibility(View.GONE);
				noneView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 用一组新数据替换列表数据
	 */
	public void addAllItem(List list) {
		// Replaces the list reference. gpkCount, packCount and totlesize keep their current
		// values.
		packageList = list;
		notifyDataSetChanged();
	}

	/**
	 * 执行排序任务：依时间排序
	 */
	public void sortForTime() {
		// Sorts newest first by modify time, with broken packages last in package lists. Each
		// comparison also logs a sort analytics event.
		if (sort) {
			Collections.sort(packageList, new TimeDownComparator());
			sort = false;
		} else {
			Collections.sort(packageList, new TimeDownComparator());
			sort = true;
		}
		notifyDataSetChanged();
	}

	public long getTotleSize() {
		return this.totlesize;
	}

	/**
	 * 执行排序任务：依包大小进行排序
	 */
	public void sortForSize() {
		// Sorts largest first, with broken packages last in package lists. Each comparison logs an
		// analytics event.
		if (sort) {
			Collections.sort(packageList, new SizeDownComparator());
			sort = false;
		} else {
			Collections.sort(packageList, new SizeDownComparator());
			sort = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * 执行排序任务：依类型进行排序
	 */
	public void sortForCategory() {
		Collections.sort(packageList, new CategoryComparator());
		notifyDataSetChanged();
	}

	/**
	 * 执行排序任务：依名称进行排序
	 */
	public void sortForName() {
		// Any exception from sorting, such as a failed cast, is swallowed and the list is not
		// redrawn.
		try {
			Collections.sort(packageList, new NameComparator());
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * 视图容器
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView size;
		public TextView version;
		public Button operation;
		public ImageView type;
		public CheckBox checkBox;
		public ViewGroup clickLayout;
		public ViewGroup operationLayout;
		public ViewGroup brokenLayout;
		public ViewGroup infoLayout;
		public ViewGroup uninstallInfoLayout;
		public ImageView uninstallInfoPackage;
		public TextView uninstallInfoSize;

	}

	/**
	 * Looks up each child of the list item layout by id once per inflated row. A view absent from
	 * the layout leaves its field null.
	 */
	public ViewHolder createViewHolder(View convertView) {

		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) convertView
				.findViewById(R.id.mzw_installer_icon);
		holder.name = (TextView) convertView
				.findViewById(R.id.mzw_installer_listitem_name);
		holder.size = (TextView) convertView
				.findViewById(R.id.mzw_installer_listitem_size);
		holder.version = (TextView) convertView
				.findViewById(R.id.mzw_installer_listitem_versionname);
		holder.type = (ImageView) convertView
				.findViewById(R.id.mzw_installer_listitem_type);
		holder.operation = (Button) convertView
				.findViewById(R.id.mzw_installer_listitem_operate_btn);

		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.mzw_installer_checkbox);
		holder.clickLayout = (ViewGroup) convertView
				.findViewById(R.id.mzw_installer_listitem_content_layout);
		holder.brokenLayout = (ViewGroup) convertView
				.findViewById(R.id.mzw_installer_item_info_broken);
		holder.infoLayout = (ViewGroup) convertView
				.findViewById(R.id.mzw_installer_item_info);
		holder.operationLayout = (ViewGroup) convertView
				.findViewById(R.id.mzw_installer_listitem_operate_layout);
		holder.uninstallInfoLayout = (ViewGroup) convertView
				.findViewById(R.id.mzw_installer_item_info_uninstall_info);
		holder.uninstallInfoPackage = (ImageView) convertView
				.findViewById(R.id.mzw_installer_listitem_uninstall);
		holder.uninstallInfoSize = (TextView) convertView
				.findViewById(R.id.mzw_installer_listitem_uninstall_size);
		return holder;
	}

	@Override
	public void onClick(View view) {
		int position;
		// Any click first closes the sort menu if it is open.
		if (menu_dialog != null) {
			if (menu_dialog.isShown()) {
				menu_dialog.dismiss();
			}
		}
		switch (view.getId()) {
		case R.id.mzw_installer_listitem_content_layout:
			// Row tap: in check mode it toggles the row's checkbox and records the state on the
			// item, and no dialog opens.
			position = (Integer) view.getTag();
			if (checkMode) {
				CheckBox checkBox = (CheckBox) view
						.getTag(R.id.mzw_installer_checkbox);
				checkBox.setChecked(!checkBox.isChecked());
				packageList.get(position).setTag(checkBox.isChecked());
				return;
			}

			// 启动显示安装或卸载的对话框
			if (type.equals(ListEnum.discharge)) {
				GameInfo pack = (GameInfo) packageList.get(position);
				dialog.setDialogSingleunInstallMode(pack, this);

			} else if (type.equals(ListEnum.uninstall)) {
				if (((InstallPackage) packageList.get(position)).isBroken()) {
					dialog.setDialogSingleDeleteMode((InstallPackage) packageList
							.get(position));
				} else {
					dialog.setAtOneceInvoke(false);
					dialog.setDialogSingleInstallMode(
							(InstallPackage) packageList.get(position), context);
				}
			} else {
				dialog.setAtOneceInvoke(false);
				dialog.setDialogSingleReInstallMode(
						(InstallPackage) packageList.get(position), context);
			}
			break;
		case R.id.mzw_installer_listitem_operate_btn:
			// Operation button: the install list calls setAtOneceInvoke(true) and then deletes.
			// The uninstall list logs an event, then installs with setAtOneceInvoke(true) or
			// deletes broken packages without setting it. Discharge uninstalls the game.
			position = (Integer) view.getTag();
			// 启动显示安装或卸载的对话框
			if (type.equals(ListEnum.install)) {
				dialog.setAtOneceInvoke(true);
				dialog.setDialogSingleDeleteMode((InstallPackage) packageList
						.get(position));
			} else if (type.equals(ListEnum.uninstall)) {
				MobclickAgent.onEvent(this.context, UmengEvents.EVENT_CLICK_LIST_BTN_NOTINSTALL);
				if (!((InstallPackage) packageList.get(position)).isBroken()) {
					dialog.setAtOneceInvoke(true);
					dialog.setDialogSingleInstallMode((InstallPackage) packageList
							.get(position), this.context);
				} else {
					dialog.setDialogSingleDeleteMode((InstallPackage) packageList
							.get(position));
				}

			} else if (type.equals(ListEnum.discharge)) {
				GameInfo pack = (GameInfo) packageList.get(position);
				dialog.setDialogSingleunInstallMode(pack, this);
			}
			break;
		case R.id.mzw_installer_checkbox:
			view.getTag();
			break;
		default:
			break;
		}
	}

	/**
	 * True while rows show checkboxes; it is set only through checkMode(boolean).
	 */
	private boolean checkMode;

	/**
	 * Collects checked items in list order and skips items whose tag is null or false. Outside
	 * discharge lists each checked item must be an InstallPackage, or the cast throws.
	 */
	public List getBatchPositionByList() {
		List<Nop> installList = new ArrayList();

		for (Nop pack : packageList) {
			if (pack.getTag() != null && ((Boolean) pack.getTag()) == true) {
				if (!type.equals(ListEnum.discharge)) {
					InstallPackage ip = (InstallPackage) pack;
					installList.add(pack);
				} else {
					GameInfo info = (GameInfo) pack;
					installList.add(info);
				}
			}
		}

		return installList;
	}

	/**
	 * 批量卸载完成后，从列表中移除已卸载的数据并通知总大小变化
	 */
	@Override
	public void onNotifyView(List<GameInfo> uninstalllist) {
		// Removes the uninstalled items as removeOneItem does and reports the combined size of
		// those that were listed to the callback.
		long size = 0;
		for (GameInfo pack : uninstalllist) {
			size = size + removeOneItem(pack);
		}
		uninstallCallBack.onNotify(size);
	}

	@Override
	public void onNotifyView(GameInfo info) {
		// Single-game variant. The reported size is 0 when the game was not listed.
		long size = removeOneItem(info);
		uninstallCallBack.onNotify(size);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change, including a return to idle, closes the sort menu.
		if (menu_dialog != null && menu_dialog.isShown()) {
			menu_dialog.dismiss();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 按包类型比较
	 */
	private class CategoryComparator implements Comparator<Nop> {
		@Override
		public int compare(Nop lhs, Nop rhs) {
			// Equal items compare as 0. For the install and uninstall lists broken packages sort
			// last, and higher type values sort first.
			if (lhs.equals(rhs)) {
				return 0;
			}
			if (!type.equals(ListEnum.discharge)) {
				if (((InstallPackage) lhs).isBroken())
					return ((InstallPackage) rhs).isBroken() ? 0 : 1;
				if (((InstallPackage) rhs).isBroken())
					return -1;
				if (((InstallPackage) lhs).getType() > ((InstallPackage) rhs)
						.getType()) {
					return -1;
				} else if (((InstallPackage) lhs).getType() < ((InstallPackage) rhs)
						.getType()) {
					return 1;
				} else {
					return 0;
				}
			} else {
				// For the discharge list games with data sort before those whose first data path
				// is empty.
				if (((GameInfo) lhs).getPackageDataPaths().getDatapaths()[0].equals("")
						== ((GameInfo) rhs).getPackageDataPaths().getDatapaths()[0].equals(""))
					return 0;
				// Exactly one path is empty here. If it is rhs's, lhs has data and sorts first.
				if (((GameInfo) rhs).getPackageDataPaths().getDatapaths()[0]
						.equals(""))
					return -1;
				return 1;
			}

		}
	}

	/**
	 * 按名称首字母比较
	 */
	private class NameComparator implements Comparator<Nop> {
		/**
		 * Orders by first-name character, ascending, with broken packages last in package lists.
		 * Each discharge comparison logs a name-sort event.
		 */
		@Override
		public int compare(Nop lhs, Nop rhs) {
			if (lhs.equals(rhs)) {
				return 0;
			}
			if (!type.equals(ListEnum.discharge)) {
				if (((InstallPackage) lhs).isBroken())
					return ((InstallPackage) rhs).isBroken() ? 0 : 1;
				if (((InstallPackage) rhs).isBroken())
					return -1;
			} else {
				MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_UNINSTALL_SORT_NAME);
			}

			if (lhs.getFistNameChar() > rhs.getFistNameChar()) {
				return 1;
			} else if (lhs.getFistNameChar() < rhs.getFistNameChar()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 按大小升序比较
	 */
	private class SizeUpComparator implements Comparator<Nop> {
		/**
		 * Smaller sizes first, with broken packages last outside discharge lists. No event is
		 * logged.
		 */
		@Override
		public int compare(Nop lhs, Nop rhs) {
			if (lhs.equals(rhs)) {
				return 0;
			}
			if (!type.equals(ListEnum.discharge)) {
				if (((InstallPackage) lhs).isBroken())
					return ((InstallPackage) rhs).isBroken() ? 0 : 1;
				if (((InstallPackage) rhs).isBroken())
					return -1;
			}
			if (lhs.getSize() > rhs.getSize()) {
				return 1;
			} else if (lhs.getSize() < rhs.getSize()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 按大小降序比较
	 */
	private class SizeDownComparator implements Comparator<Nop> {

		/**
		 * Descending: lhs sorts first when larger, so sizes 300 and 100 compare as -1. Every
		 * comparison of distinct items logs a size-sort event.
		 */
		@Override
		public int compare(Nop lhs, Nop rhs) {
			if (lhs.equals(rhs)) {
				return 0;
			}
			if (!type.equals(ListEnum.discharge)) {
				MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_GAMEINSTALL_SORT_SIZE);

				if (((InstallPackage) lhs).isBroken())
					return ((InstallPackage) rhs).isBroken() ? 0 : 1;
				if (((InstallPackage) rhs).isBroken())
					return -1;
			} else {
				MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_UNINSTALL_SORT_SIZE);
			}

			if (lhs.getSize() > rhs.getSize()) {
				return -1;
			} else if (lhs.getSize() < rhs.getSize()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 按修改时间升序比较
	 */
	private class TimeUpComparator implements Comparator<Nop> {

		/**
		 * Older modify times first, with broken packages last outside discharge lists. No event is
		 * logged.
		 */
		@Override
		public int compare(Nop lhs, Nop rhs) {
			if (lhs.equals(rhs)) {
				return 0;
			}
			if (!type.equals(ListEnum.discharge)) {
				if (((InstallPackage) lhs).isBroken())
					return ((InstallPackage) rhs).isBroken() ? 0 : 1;
				if (((InstallPackage) rhs).isBroken())
					return -1;
			}
			if (lhs.getModifyTime() > rhs.getModifyTime()) {
				return 1;
			} else if (lhs.getModifyTime() < rhs.getModifyTime()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 按修改时间降序比较
	 */
	private class TimeDownComparator implements Comparator<Nop> {

		/**
		 * Newer modify times first, so times 20 and 10 compare as -1. Every comparison of distinct
		 * items logs a time-sort event.
		 */
		@Override
		public int compare(Nop lhs, Nop rhs) {
			if (lhs.equals(rhs)) {
				return 0;
			}
			if (!type.equals(ListEnum.discharge)) {
				MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_GAMEINSTALL_SORT_TIME);
				if (((InstallPackage) lhs).isBroken())
					return ((InstallPackage) rhs).isBroken() ? 0 : 1;
				if (((InstallPackage) rhs).isBroken())
					return -1;
			} else {
				MobclickAgent.onEvent(context, UmengEvents.EVENT_CLICK_UNINSTALL_SORT_TIME);
			}

			if (lhs.getModifyTime() > rhs.getModifyTime()) {
				return -1;
			} else if (lhs.getModifyTime() < rhs.getModifyTime()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Replaces the menu given to the constructor. With null, onClick and onScrollStateChanged skip
	 * the dismiss step.
	 */
	public void setMenuDialog(InstallSortMenu menu_dialog) {
		this.menu_dialog = menu_dialog;
	}

	/**
	 * The parameter type shadows the list-kind field, so the switch reads the dialog content type.
	 * Install-related results drop the package through removeOneItem, which keeps gpkCount and
	 * totlesize in step, and other types leave the list untouched.
	 */
	@Override
	public void onNotify(InstallPackage pack, DialogContentType type) {
		switch (type) {
		case batckInstallContent:
		case singleInstallContent:
		case installedContent:
			removeOneItem(pack);
			break;

		default:
			break;
		}
	}
}
