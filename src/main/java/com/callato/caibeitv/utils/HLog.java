/*
 * Logging helper that prints to logcat and buffers lines in memory, and does either only when the
 * application reports a dev build. Each logE call appends a timestamped line to a shared static
 * buffer. Once the buffer passes 500000 characters, saveLog appends it to a per-second text file
 * under external storage, clears the buffer, and deletes the oldest file when more than ten exist.
 * fileRootPath separately picks a working directory, preferring external storage.
 */
package com.callato.caibeitv.utils;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.callato.caibeitv.MainApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import pub.devrel.easypermissions.EasyPermissions;

public class HLog {
	
	/**
	 * Shared by all callers. It is cleared only by saveLog, after the buffer has been written.
	 */
	static StringBuffer cacheLog = new StringBuffer();
	
	/**
	 * 获取文件目录 external 优先
	 */
	public static String fileRootPath() {
		
		String ret = "";
		// External storage is used only when it is mounted and both storage permissions are
		// granted; otherwise the app's internal files directory is used.
		if (hasSdcard() && hasPomision()) {
			ret = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caibei/";
		} else {
			ret = MainApplication.getInstance().getFilesDir().getAbsolutePath() + "/caibei/";
		}
		
		File f = new File(ret);
		if (!f.exists()) {
			f.mkdirs();
		}
		return ret;
	}
	
	/** 检测权限*/
	private static boolean hasPomision() {
		String[] storagePermission = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		
		if (EasyPermissions.hasPermissions(MainApplication.getInstance(), storagePermission)) {
			return true;
		} else {
			return false;
		}
	}
	
	/** 检测设备是否有sdcard */
	private static boolean hasSdcard ()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Only level 0 reaches logcat, as an error. logi passes level 1, so its content is buffered
	 * but never printed.
	 */
	private static void log(int level, String tag, String content) {
		if (level == 0) {
			Log.e(tag, content);
		}
	}
	
	public static void logE(String content) {
		logE(0, "hyyy", content);
	}
	
	public static void logi(String tag,String content){
		logE(1, tag, content);
	}
	
	public static void logE(String tag, String content) {
		logE(0, tag, content);
	}
	
	public static void logE(int level, String tag, String content) {
		
		/** 打包条件判断 */
		if (!MainApplication.getInstance().isDevBuild()) {
			return;
		}
		
		if (TextUtils.isEmpty(content)) {
			return;
		}
		
		/** 解决日志被截取 */
		if (content.length() > 4000) { // 日志一般一次性打印输出4000字节
			// For example, a 9000-character content prints as the ranges 0–4000, 4000–8000 and
			// 8000–9000.
			int end;
			for (int start = 0; start < content.length(); start = end) {
				end = start + 4000;
				if (end < content.length()) {
					log(level, tag, content.substring(start, end));
				} else {
					log(level, tag, content.substring(start, content.length()));
				}
			}
		} else {
			log(level, tag, content);
		}
		
		Calendar calendar = Calendar.getInstance();
		// Fields are not zero-padded, so 9:05:03 is written as 9:5:3.
		String time = "" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
		
		String log = time + ":" + level + "," + tag + "," + content + "\r\n" + "\r\n";
		cacheLog.append(log);
		
		if (cacheLog.length() > 500000) {
			saveLog();
		}
	}
	
	public static void saveLog() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// Calendar.MONTH is zero-based, hence the +1 above. Saves made within the same second
		// append to the same file, because FileWriter is opened in append mode.
		String folderName = year + "-" + month + "-" + day + "-" + hour + ":" + minute + ":" + second;

		try {
			folderName = folderName + ".txt";
			// When external storage is not mounted, nothing is written and the buffer keeps
			// growing.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caibei/test_log";
				File log = new File(rootPath);
				if (!log.exists()) {
					log.mkdirs();
				}

				/* 新建log文件 */
				File gestureFile = new File(rootPath + File.separator + folderName);
				if (!gestureFile.exists()) {
					gestureFile.createNewFile();
				}

				Writer fileWriter = new FileWriter(gestureFile, true);
				fileWriter.write(cacheLog.toString());

				cacheLog.delete(0, cacheLog.length());
				fileWriter.close();
				
				File [] arr = orderByDate(log.getAbsolutePath());
				// Only the single oldest file is removed per save, so with 12 files one save
				// leaves 11. The deletion message itself goes through logE and is buffered.
				if (arr != null && arr.length > 10) {
					File file = arr[0];
					if (arr[0].delete()) {
						logE(file.getAbsolutePath()+ "已删除");
					}
				}
		
			}
		} catch (Exception e) {
			Log.e("Hlog", e.getMessage());
		}
	}
	
	/** 日志按时间排序*/
	public static File[] orderByDate(String path) {
		File dirFile = new File(path);
		File[] files = dirFile.listFiles();

		// Sorts by ascending last-modified time, so index 0 holds the oldest file.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long diff = f1.lastModified() - f2.lastModified();
				if (diff > 0)
					return 1;
				else if (diff == 0)
					return 0;
				else
					return -1;
			}

			@Override
			public boolean equals(Object obj) {
				return true;
			}

		});

		return files;
	}
}
