/*
 * Static push helpers: one reads the last saved push log line from preferences, the other reads a
 * string meta-data value from the app's manifest entry.
 */
package com.renverix.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送工具
 */
public class Utils {
	/** 推送日志 */
	public static String logStringCache = "";

	/** 读取保存的推送日志 */
	public static String getLogText(Context context) {
		return context.getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).getString("log_text", "");
	}

	/** 读取清单中 application 的 meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when there is no meta-data block, when the key is absent, or when the
			// package lookup fails.
			if (ai.metaData != null)
				return ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
