// Stand-in for com.baidu.android.pushservice.PushManager, Baidu's push service (not served here):
// it only keeps whether push work is on, in its own preferences file of the app.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static final String PREFS = "pushservice";

	public static void startWork(Context context, int loginType, String apiKey) {
		set(context, true);
	}

	public static void stopWork(Context context) {
		set(context, false);
	}

	public static boolean isPushEnabled(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("on", false);
	}

	private static void set(Context context, boolean on) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("on", on).commit();
	}
}
