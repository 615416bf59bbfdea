/*
 * Application subclass whose creation hook switches the Baidu StatService debug flag off when the
 * process starts.
 */
package com.jaldara.gamehelper;

import android.app.Application;

import com.baidu.mobstat.StatService;

public class AppContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
          StatService.setDebugOn(false);
    }
}
