/*
 * Sets up the home screen's layout, adds its fragment once, and reports each resume and pause of
 * the screen to two analytics agents.
 */
package com.jaldara.gamehelper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.jaldara.gamehelper.clean.fragment.FragmentManager;
import com.jaldara.gamehelper.clean.fragment.IndexFragment;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

/**
 * The home screen: hosts IndexFragment, whose rows open the installer, the uninstaller and the
 * save files.
 */
public class IndexActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mzw_index_activity);
		// The fragment is added only on a fresh start, not when the activity is recreated with
		// saved state.
		if (savedInstanceState == null) {
			FragmentManager.add(this, R.id.mzw_index_content, new IndexFragment());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics resume call here is paired with the matching pause call in onPause.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
