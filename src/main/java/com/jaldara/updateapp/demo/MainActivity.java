/*
 * Demo screen whose patch handler rebuilds a newer APK of another installed package from that
 * package's installed APK and a patch file on external storage.
 */
package com.jaldara.updateapp.demo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.jaldara.updateapp.PatchClient;
import com.jaldara.updateapp.R;

import java.io.File;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 
	}

	public void patch(View v){
		
		// Runs on a separate thread so the native patching does not block the UI thread.
		new Thread(){
			@Override
			public void run() {
				try {
					PackageManager pm = getPackageManager();
					ApplicationInfo ai = pm.getApplicationInfo("com.pixonic.robinson", 0);
					String oldFileString = ai.sourceDir;  
					
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			          
					File patchTagFile = new File(path + "1138-1144-diff.patch");
					System.out.println(path);
					
			          // These checks only print; the patch call below runs whether or not the file
			          // exists.
			          if(patchTagFile.exists()){ 
			        	  System.out.println("11111");

				          File patchFile = new File(path + "1138-1144-diff.patch");

				          System.out.println(patchFile.exists());
			              
			          }
					
					
					PatchClient.applyPatch(oldFileString,
							path + "1144.apk", 
							path + "1138-1144-diff.patch");
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
        
        
	}
 
}
