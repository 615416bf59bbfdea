/*
 * Splash screen that hands off to IndexActivity after two seconds. On creation it sets up the
 * shared config, picks a UI locale from the network operator's country code, schedules the delayed
 * hand-off, and starts the game data dictionary load through GameDataDicUtils with this activity's
 * handler. When that handler receives what 0, it calls first(true) on the DAO.
 */
package com.jaldara.gamehelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.jaldara.gamehelper.clean.dao.GameDataDao;
import com.jaldara.gamehelper.clean.utils.GameDataDicUtils;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.constants.Paths;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class HelperDreamStartActivity extends Activity {

	WeakReference<Context> refrence = null;
	public GameDataDao gameDataDao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start);
        MzwConfig.getInstance().init(getApplicationContext(), "helper");
		refrence = new WeakReference<Context>(this);
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String countrycode = tm.getNetworkOperator();
		// Choose the UI locale from the mobile country code of the network operator
		String mycountry="";  
		// The first three digits are the mobile country code, so "45204" gives "452" and then
		// "VN"; an empty or shorter string leaves mycountry empty and the locale unchanged.
		if(!countrycode.isEmpty()&&countrycode.length()>2)
		{
		    String code = countrycode.substring(0,3);
		    if(code.equals("452"))
		    	mycountry="VN";
		    else if(code.equals("510"))
		    	mycountry="ID";
		}
		
		if(mycountry.length()>0)
		{
			// English stays the fallback when no available locale has a matching country; if
			// several match, the last one in the array wins.
			Locale locale = Locale.ENGLISH;
			Locale[] locales = Locale.getAvailableLocales();
			for (Locale l : locales)
			if (l.getCountry().toString().equalsIgnoreCase(mycountry))
			locale = l;

			Locale.setDefault(locale);
			Configuration config = this.getResources().getConfiguration();
			config.locale = locale;
			this.getResources().updateConfiguration(config, null);			
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The context is read through the weak reference only when the runnable fires,
				// 2000 ms after posting.
				CommonUtil.startActivity(refrence.get(), IndexActivity.class);
				finish();
			}
		}, 2000);

		// The DAO is assigned before initGameDataDic receives it, and the handler's null check
		// covers a message that arrives while it is unset.
		gameDataDao = new GameDataDao(null, Paths.PATH_PREFIX_GENERAL + "/mzwhelper/mzw_game_data_dic.php") ;	
		GameDataDicUtils.initGameDataDic(getApplicationContext(), mHandler, gameDataDao);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back presses keeps the user on the splash until the timed hand-off.
		if(keyCode==android.view.KeyEvent.KEYCODE_BACK)
			return true;

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 0:
					if(gameDataDao != null){
						gameDataDao.first(true);
					}
					break;
					default:
			}
		}
	};
}
