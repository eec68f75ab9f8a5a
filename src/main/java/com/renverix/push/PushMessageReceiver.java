/*
 * Handles a clicked push notification. It parses the custom JSON, stores the object type and id,
 * an "isnoty" flag and a log line in preferences, then starts IndexActivity.
 */
package com.renverix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renverix.activity.IndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知被点击：记下推送的对象（"isnoty"、"noty_objType"、"noty_objId"），再打开首页，由首页打开该文章。
 * 通知的自定义内容形如 {"objType":"1","objId":"12"}。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String EXTRA_CUSTOM_CONTENT = "extra_extra_custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		SharedPreferences.Editor edit = context.getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).edit();
		try {
			// A missing extra becomes the text "null", which fails to parse. On any parse error or
			// missing key nothing is committed and no screen is opened.
			JSONObject js = new JSONObject(custom + "");
			edit.putString("noty_objType", js.getString("objType"));
			edit.putString("noty_objId", js.getString("objId"));
		} catch (JSONException e) {
			return;
		}
		edit.putBoolean("isnoty", true);
		edit.putString("log_text", "onNotificationClicked: " + custom);
		edit.commit();
		Intent index = new Intent(context, IndexActivity.class);
		// NEW_TASK is required because a receiver's context has no activity task; CLEAR_TOP reuses
		// an existing IndexActivity and closes the screens above it.
		index.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(index);
	}
}
