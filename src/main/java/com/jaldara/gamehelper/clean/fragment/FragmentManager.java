/*
 * Static helpers that each run one support-library fragment transaction: add or replace a fragment
 * in a container id, or remove one, then commit.
 */
package com.jaldara.gamehelper.clean.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentManager {

	public static void add(FragmentActivity activity, int id, Fragment fragment){
		android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(id, fragment);
		transaction.commit();
	}
	
	public static void replace(FragmentActivity activity, int id, Fragment fragment){
		android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(id, fragment);
		// Only replace is put on the back stack, so Back undoes a replace but not an add or a
		// remove.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	public static void remove(FragmentActivity activity, Fragment fragment){
		android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
	}
}
