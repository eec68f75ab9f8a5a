/*
 * The task's Activity parameters are ignored. doInBackground posts mParams to mUrl through
 * HttpUtil.getPost and lets the caller's setResult parse the reply off the main thread;
 * onPostExecute then calls setView or catchIOException on the main thread. Fields a caller fills
 * in setResult are therefore ready when setView runs.
 */
package com.renverix.tooler;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

/**
 * 后台提交请求：setResult 在后台解析应答，成功时在主线程调 setView，否则调 catchIOException。
 */
public class DemoAsync extends AsyncTask<Activity, Void, Boolean> {
	private Context mContext;
	private String mUrl;
	private Map<String, String> mParams;
	private Result mResult;

	public DemoAsync(Context context, String url, Map<String, String> params, Result result) {
		mContext = context;
		mUrl = url;
		mParams = params;
		mResult = result;
	}

	@Override
	protected Boolean doInBackground(Activity... params) {
		String str = HttpUtil.getPost(mUrl, mParams, mContext);
		// 超时或者网络异常
		if (str == null)
			return false;
		return mResult.setResult(str);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result)
			mResult.setView();
		else
			mResult.catchIOException();
	}

	public interface Result {
		public boolean setResult(String str); // 后台解析数据，成功返回 true

		public void setView(); // 获取数据成功 设置界面处理

		public void catchIOException(); // 请求失败或解析失败
	}
}
