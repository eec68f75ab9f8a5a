package com.renverix.tooler;

import android.content.Context;
import android.os.Build;

import com.renverix.activity.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户行为统计的上报内容
 */
public class ReportingInfo {
	public static String getBehaviorInfo(Context context, BaseApplication application, String reportNo, String newsId) {
		JSONObject js = new JSONObject();
		try {
			js.put("reportNo", reportNo + "");
			js.put("newsId", newsId + "");
			js.put("areaNo", "2");
			js.put("userName", application.getUserName() + "");
			js.put("networkType", application.getNetworkType() + "");
			js.put("device", Build.MODEL + "");
			js.put("osVersion", Build.VERSION.RELEASE + "");
			js.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "");
			js.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return js.toString();
	}
}
