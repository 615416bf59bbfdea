/*
 * Wraps a native library that builds a new APK from an old APK and a patch file, turning any
 * nonzero native status into an IOException.
 */
package com.jaldara.updateapp;

import android.content.Context;

import java.io.IOException;

public class PatchClient {

	static {
		System.loadLibrary("PatchDroid");
	}
	
	
	public static void applyPatch(String oldApkName, String newApkName, String patchPath) throws IOException {
		int result = applyPatchToOldApk(oldApkName, newApkName, patchPath);
		if (result != 0) {
			throw new IOException("Patch failed with status " + result);
		}
	}	
	
	/**
	 * Uses the running app's own installed APK as the old file.
	 */
	public static void applyPatchToOwn(Context context, String newApkName, String patchPath) throws IOException {
		String old = context.getApplicationInfo().sourceDir;
		int result = applyPatchToOldApk(old, newApkName, patchPath);
		if (result != 0) {
			throw new IOException("Patch failed with status " + result);
		}
	}
	
	private static native int applyPatchToOldApk(String oldApkName, String newApkName, String patchPath);	
	 
}
