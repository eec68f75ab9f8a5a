package com.renverix.tooler;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 列表缓存：以文件名保存在应用的 files 目录（"清除缓存"会删除它们）。
 */
public class SaveCache {

	/** 读取缓存的列表，没有缓存或读取失败时返回 null */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getListFile(Context context, ArrayList<T> list, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (ArrayList<T>) in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/** 保存列表；先整体序列化，失败时不留下半个文件 */
	public static void saveListFile(Context context, ArrayList<?> list, String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			out.close();
			FileOutputStream file = new FileOutputStream(new File(context.getFilesDir(), name));
			file.write(bytes.toByteArray());
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static <T> ArrayList<T> getListFile2(Context context, ArrayList<T> list, String name) {
		return getListFile(context, list, name);
	}

	public static void saveListFile2(Context context, ArrayList<?> list, String name) {
		saveListFile(context, list, name);
	}
}
