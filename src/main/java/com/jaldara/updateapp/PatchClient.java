package com.jaldara.updateapp;

import android.content.Context;

import java.io.IOException;

public class PatchClient {

	static {
		// Runs on first use of this class; if the native library is missing, an
		// UnsatisfiedLinkError is thrown before any patch call.
		System.loadLibrary("PatchDroid");
	}
	
	
	public static void applyPatch(String oldApkName, String newApkName, String patchPath) throws IOException {
		applyPatchToOldApk(oldApkName, newApkName, patchPath);
	}	
	
	public static void applyPatchToOwn(Context context, String newApkName, String patchPath) throws IOException {
		// The installed APK of the calling app is used as the old file the patch is applied to.
		String old = context.getApplicationInfo().sourceDir;
		applyPatchToOldApk(old, newApkName, patchPath);
	}
	
	private static native int applyPatchToOldApk(String oldApkName, String newApkName, String patchPath);	
	 
}
