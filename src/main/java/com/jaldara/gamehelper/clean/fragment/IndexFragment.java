/*
 * Home-screen fragment offering install, uninstall and save-file entries, each of which logs an
 * analytics event and starts its activity when tapped. The three entry views are declared with
 * @ViewInject, which names their ids and onClick as their click method, inside the layout inflated
 * in initView. initData then fills each entry's item layout (icon, title, tips) and shows the
 * save-file entry only when the remote config value "show_savefile" says so. onResume and onPause
 * forward to StatService for page tracking.
 */
package com.jaldara.gamehelper.clean.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldara.gamehelper.installer.InstallActivity;
import com.jaldara.gamehelper.savefile.act.SaveFileActivity;
import com.jaldara.gamehelper.uninstall.UninstallActivity;
import com.jaldara.gamehelper.utils.UmengEvents;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

/**
 * 首页Frament
 */
public class IndexFragment extends AbstractLevelFragment {
	@ViewInject(id = R.id.mzw_main_installer_install, clickMethod = "onClick")
	View install;
	@ViewInject(id = R.id.mzw_main_installer_uninstall, clickMethod = "onClick")
	View uninstall;
	/**
	 * Starts out invisible; initData decides whether to show it.
	 */
	@ViewInject(id = R.id.mzw_main_savefile, clickMethod = "onClick", visible = View.INVISIBLE)
	View savefile;

	@Override
	protected void initView() {
		// Inflated with no parent, so the root's layout params from XML are not applied against a
		// container.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.mzw_index_fragment, null);
	}

	@Override
	protected void release() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void initData() {
		// Boolean.parseBoolean is true only for "true" in any letter case, so a null, missing or
		// "1" value keeps the entry hidden.
		String mEnable = MobclickAgent.getConfigParams(fragmentActivity, "show_savefile");
		if(Boolean.parseBoolean(mEnable)) {
			savefile.setVisibility(View.VISIBLE);
		} else {
			savefile.setVisibility(View.INVISIBLE);
		}
		ImageView icon;
		TextView title;
		TextView tips;

		// All three entries reuse the same child ids, so each lookup is scoped to its own entry
		// view; the null checks skip children an entry layout lacks.
		icon = (ImageView) install.findViewById(R.id.mzw_main_list_item_icon);
		title = (TextView) install
				.findViewById(R.id.mzw_main_list_item_title);
		tips = (TextView) install.findViewById(R.id.mzw_main_list_item_tips);
		if (icon != null)
			icon.setImageResource(R.drawable.mzw_install_icon);
		if (title != null)
			title.setText(R.string.mzw_install_title);
		if (tips != null)
			tips.setText(R.string.mzw_install_tips);

		icon = (ImageView) uninstall.findViewById(R.id.mzw_main_list_item_icon);
		title = (TextView) uninstall
				.findViewById(R.id.mzw_main_list_item_title);
		tips = (TextView) uninstall
				.findViewById(R.id.mzw_main_list_item_tips);
		if (icon != null)
			icon.setImageResource(R.drawable.mzw_uninstall_icon);
		if (title != null)
			title.setText(R.string.mzw_uninstall_title);
		if (tips != null)
			tips.setText(R.string.mzw_uninstall_tips);
		// The save-file entry is filled even while hidden, so it is ready if shown.
		icon = (ImageView) savefile.findViewById(R.id.mzw_main_list_item_icon);
		title = (TextView) savefile
				.findViewById(R.id.mzw_main_list_item_title);
		tips = (TextView) savefile
				.findViewById(R.id.mzw_main_list_item_tips);
		if (icon != null)
			icon.setImageResource(R.drawable.mzw_savefile_icon);
		if (title != null)
			title.setText(R.string.mzw_savefile_title);
		if (tips != null)
			tips.setText(R.string.mzw_savefile_tips);

	}

	/**
	 * Reached through the clickMethod named in the annotations; each case logs its event before
	 * launching the activity.
	 */
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.mzw_main_installer_install:
			MobclickAgent.onEvent(getActivity(),
					UmengEvents.EVENT_CLICK_INDEX_INSTALL);
			CommonUtil.startActivity(getActivity(), InstallActivity.class);
			break;
		case R.id.mzw_main_installer_uninstall:
			MobclickAgent.onEvent(getActivity(),
					UmengEvents.EVENT_CLICK_INDEX_UNINSTALL);
			CommonUtil
					.startActivity(getActivity(), UninstallActivity.class);
			break;
		case R.id.mzw_main_savefile:
			MobclickAgent.onEvent(getActivity(),
					UmengEvents.EVENT_SAVEFILE_1);
			CommonUtil
					.startActivity(getActivity(), SaveFileActivity.class);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
