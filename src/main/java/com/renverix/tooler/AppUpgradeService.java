/*
 * Downloads an installer whose URL arrives in the "downloadUrl" extra. onStartCommand shows
 * MyActivity's progress dialog and starts a worker thread. download streams the file into
 * Contents.FILES and posts percentages through mHandler. At the end it closes the dialog, opens
 * the system installer if the file was written, and stops the service.
 */
package com.renverix.tooler;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.renverix.activity.MyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 Contents.FILES，显示进度，完成后请求安装
 */
public class AppUpgradeService extends Service {
	/**
	 * Created on the main thread, so the runnables that the download thread posts update the
	 * dialog views on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("downloadUrl");
		if (url == null || url.length() == 0) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (MyActivity.updateApkDialog != null)
			MyActivity.updateApkDialog.show();
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url) {
		File file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			new File(Contents.FILES).mkdirs();
			// The file takes the last path segment of the URL, for example ".../app.apk" becomes
			// FILES + "app.apk".
			file = new File(Contents.FILES + url.substring(url.lastIndexOf("/") + 1));
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n, done = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Progress is reported only when the server sent a length; 512000 of 2048000 bytes
				// gives 25.
				if (total > 0)
					setProgress(done * 100 / total);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the file, so no install starts, but the dialog is still closed and
			// the service stopped.
			file = null;
		}
		final File apk = file;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (MyActivity.updateApkDialog != null)
					MyActivity.updateApkDialog.dismiss();
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				stopSelf();
			}
		});
	}

	/** 更新 MyActivity 下载框的进度条与百分比 */
	private void setProgress(final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (MyActivity.progressBar != null)
					MyActivity.progressBar.setProgress(percent);
				if (MyActivity.progressNum != null)
					MyActivity.progressNum.setText(percent + "%");
			}
		});
	}
}
