/*
 * Checks that VolumeManager.initCleanProgress fills a storage row according to the id of the view
 * it is given. Two copies of the same layout differ only by id: the built-in one is labelled and
 * shows a "Used: " figure, and the external one is hidden.
 */
package com.jaldara.gamehelper.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xoxogame.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeManagerTest {

	@Test
	public void showsTheBuiltInStorageAndHidesAMissingSdCard() {
		Application app = RuntimeEnvironment.getApplication();
		// Marks external storage as mounted, so the built-in volume has something to report.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View inner = LayoutInflater.from(app).inflate(R.layout.mzw_space_item, null);
		// Both rows use the same layout, so initCleanProgress can only tell them apart by this id.
		inner.setId(R.id.mzw_space_inner);
		View external = LayoutInflater.from(app).inflate(R.layout.mzw_space_item, null);
		external.setId(R.id.mzw_space_external);

		VolumeManager.initCleanProgress(app, inner);
		VolumeManager.initCleanProgress(app, external);

		assertEquals(View.VISIBLE, inner.getVisibility());
		assertEquals("Internal SD card", ((TextView) inner.findViewById(R.id.mzw_space_type)).getText().toString());
		assertTrue(((TextView) inner.findViewById(R.id.mzw_space_used)).getText().toString().startsWith("Used: "));
		// With only the built-in storage mounted, the row given the external id ends hidden.
		assertEquals(View.GONE, external.getVisibility());
	}
}
