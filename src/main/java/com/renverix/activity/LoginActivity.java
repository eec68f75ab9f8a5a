/*
 * Logs a user in from a name-and-password form. login checks both fields, then posts the name and
 * the MD5 of the password through DemoAsync. On success it stores the name in the application,
 * saves the session string HttpUtil holds under "SESSIONID", updates MyActivity's name label if it
 * exists, shows the server's message and closes the screen.
 */
package com.renverix.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

	private EditText et_username, et_password;
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_login);
		initTitle("登录", R.drawable.tar_back_gray);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bnt_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Only the name is trimmed; the password is hashed exactly as typed, spaces included.
		final String name = et_username.getText().toString().trim();
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", name);
		map.put("password", MD5Util.myMD5(password));
		// Reset so a failure toast never shows the message from an earlier attempt.
		msg = null;
		new DemoAsync(this, "http://app.news.example:8081/hn/user/login", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					// The server text in "data" is read before success is checked, so a refusal
					// message also reaches catchIOException.
					msg = js.getString("data");
					return js.getBoolean("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void setView() {
				baseApplication.setUserName(name);
				// 保存会话
				getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).edit()
						.putString("SESSIONID", HttpUtil.client).commit();
				if (MyActivity.mTvUserName != null) {
					MyActivity.mTvUserName.setText(name);
				}
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void catchIOException() {
				Toast.makeText(LoginActivity.this, TextUtils.isEmpty(msg) ? "登录失败" : msg, Toast.LENGTH_SHORT).show();
			}
		}).execute();
	}
}
