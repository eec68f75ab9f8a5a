/*
 * Static helpers that empty a directory recursively and turn the gap between two formatted times
 * into a coarse relative-time label.
 */
package com.renverix.tooler;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 文件与时间工具
 */
public class FileSizeUtil {

	/** 清空目录（连同子目录中的文件），目录本身保留 */
	public static void delete(File file) {
		File[] files = file.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				delete(f);
			f.delete();
		}
	}

	/**
	 * 列表显示的相对时间：不到一分钟为"刚刚"，其后按分钟、小时、天计；时间无法解析时为空
	 */
	public static String dateDiff(String startTime, String endTime, String format) {
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long diff;
		try {
			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
		} catch (Exception e) {
			return "";
		}
		// Integer division rounds each step down. A 90-minute gap gives "1小时前" and 1500 minutes
		// gives "1天前"; a negative gap, with the end before the start, gives "刚刚".
		long minutes = diff / (60 * 1000);
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		return minutes / (24 * 60) + "天前";
	}
}
