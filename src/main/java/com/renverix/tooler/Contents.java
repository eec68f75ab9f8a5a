package com.renverix.tooler;

import android.os.Environment;

/**
 * 公共常量
 */
public class Contents {
	/** 应用文件目录（图标 ico.png、更新下载的安装包） */
	public static final String FILES = Environment.getExternalStorageDirectory().getPath() + "/sansha/";
}
