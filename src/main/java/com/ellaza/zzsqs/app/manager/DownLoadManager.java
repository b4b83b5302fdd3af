/*
 * Streams a file over HTTP into the app's cache directory in 1 KB chunks while driving the
 * progress dialog.
 */
package com.ellaza.zzsqs.app.manager;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	/**
	 * 下载到应用缓存目录，同时更新进度条的最大值与进度
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// The bar's maximum is the server's Content-Length, so the bar is full once total has
		// counted every byte written.
		pd.setMax(conn.getContentLength());
		// The file name is the text after the last slash: a path ending in /dl/app.apk is saved as
		// app.apk, overwriting any earlier file with that name.
		File file = new File(pd.getContext().getCacheDir(), path.substring(path.lastIndexOf('/') + 1));
		// Both streams close even when a read or write throws; the exception then leaves the
		// method.
		try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		}
		return file;
	}
}
