/*
 * Scan progress callbacks: start, ongoing, error and completion receive a T, while onScanedOne
 * receives a Nop.
 */
package com.jaldara.gamehelper.installer.scan;

import com.jaldara.gamehelper.installer.domain.Nop;

public interface ScanListener<T> {

	public void onScanStart(T e);
	
	public void onScaning(T e);
	
	public void onScanError(T e);
	
	public void onScanComplte(T e);
	
	public void onScanedOne(Nop nop);
	
}
