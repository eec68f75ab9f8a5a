/*
 * Sends form POSTs and plain GETs over HttpURLConnection and keeps one shared session cookie in
 * the static client field. If no session is held, getPost restores a saved one from preferences,
 * then URL-encodes the parameters. Both entry points go through request, which attaches the
 * cookie, takes up a new JSESSIONID from the reply, and returns the body as UTF-8 text, or null on
 * any non-200 status or I/O error.
 */
package com.renverix.tooler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：POST 表单与 GET 查询，每个请求都带上登录会话。
 */
public class HttpUtil {
	/** 登录会话（"JSESSIONID=..."），null 表示没有会话；注销时置为 null */
	public static String client;

	/** POST 表单，返回应答内容，失败时返回 null */
	public static String getPost(String url, Map<String, String> params, Context context) {
		// 重启后从 "SESSIONID" 取回登录会话
		if (client == null && context != null) {
			String session = context.getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).getString("SESSIONID", "");
			if (!TextUtils.isEmpty(session)) {
				client = session;
			}
		}
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are UTF-8 URL-encoded, so a value "x y" under key "a"
					// becomes "a=x+y"; a null value is sent as the text "null".
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
				}
			}
		} catch (IOException e) {
			return null;
		}
		return request(url, body.toString());
	}

	/** GET 请求，返回应答内容，失败时返回 null */
	public static String queryStringForGet(String url) {
		return request(url, null);
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s to read; a timeout is an IOException and so yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (client != null) {
				conn.setRequestProperty("Cookie", client);
			}
			// Any non-null body, even an empty one from getPost with no parameters, makes the
			// request a POST; GET callers pass null.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// 服务器开启的新会话
			String cookie = conn.getHeaderField("Set-Cookie");
			if (cookie != null && cookie.startsWith("JSESSIONID=")) {
				// Only the name=value part is kept, so "JSESSIONID=abc; Path=/" becomes
				// "JSESSIONID=abc".
				client = cookie.split(";")[0];
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
