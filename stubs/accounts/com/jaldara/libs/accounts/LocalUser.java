package com.jaldara.libs.accounts;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldara.lib.datainterface.domain.User;

import java.util.Random;

/**
 * Stand-in for the maker's sign-in service, which is not rebuilt: the signed-in user is always
 * the player of this device, with a user id made once and kept in the preferences file
 * "local_user", and the name "Player <id>". It has no mail address.
 */
public class LocalUser extends User {

	private final int userid;

	private LocalUser(int userid) {
		this.userid = userid;
	}

	public static User get(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("local_user", Context.MODE_PRIVATE);
		if (!prefs.contains("userid")) {
			prefs.edit().putInt("userid", 1 + new Random().nextInt(Integer.MAX_VALUE - 1)).commit();
		}
		return new LocalUser(prefs.getInt("userid", 0));
	}

	@Override
	public int getUserid() {
		return userid;
	}

	@Override
	public String getUsername() {
		return "Player " + userid;
	}
}
