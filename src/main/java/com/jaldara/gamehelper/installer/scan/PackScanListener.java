/*
 * Implements every ScanListener callback with an empty body, so a subclass need override only the
 * events it uses.
 */
package com.jaldara.gamehelper.installer.scan;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.Nop;

public class PackScanListener implements ScanListener<InstallPackScanBean> {

	@Override
	public void onScanStart(InstallPackScanBean e) {
		
	}

	@Override
	public void onScanError(InstallPackScanBean e) {
		
	}

	@Override
	public void onScanComplte(InstallPackScanBean e) {
		
	}
	
	 /**
	  * Overload that takes the scan bean; the interface's version takes a Nop instead.
	  */
	 public  void onScanedOne(InstallPackScanBean e){}

	@Override
	public void onScaning(InstallPackScanBean e) {
		
	}

	@Override
	public void onScanedOne(Nop nop) {
		
	}
	
	
}
