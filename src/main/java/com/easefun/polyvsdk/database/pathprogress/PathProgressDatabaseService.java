/*
 * Reads, writes and prunes per-path progress rows in the path_progress table through the helper.
 * Saving uses replace keyed on path and stamps the current time. Reads turn the stored date text
 * back into epoch milliseconds. Pruning deletes rows whose save_date is older than a cutoff built
 * by going back a number of months, days and hours from now. Write and delete failures are caught
 * and turned into return codes, while query failures propagate to the caller.
 */
package com.easefun.polyvsdk.database.pathprogress;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.database.DatabaseDateFormat;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.vo.PolyvPathProgressVO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PathProgressDatabaseService {

	private static final String TAG = "PathProgressDatabaseService";

	private static final String DB_NAME = "polyv_sdk_path_progress.db";

	private PathProgressDatabaseHelper dbHelper = null;

	public PathProgressDatabaseService(Context context) {
		// Database version 1 is passed in; changing it triggers the helper's drop-and-recreate
		// path.
		dbHelper = new PathProgressDatabaseHelper(context, DB_NAME, null, 1);
	}

	/**
	 * Returns 0 both for empty text and for text the shared date format cannot parse; the parse
	 * failure is logged rather than thrown.
	 */
	private long parseDateToMillis(@NonNull String date) {
		if (TextUtils.isEmpty(date)) {
			return 0L;
		}
		try {
			return DatabaseDateFormat.getDateFormat().parse(date).getTime();
		} catch (ParseException e) {
			PolyvCommonLog.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
			return 0L;
		}
	}

	/**
	 * Returns null when no row matches. Otherwise it reads only the first row, and the primary key
	 * ensures there is just one.
	 */
	public PolyvPathProgressVO getPathProgress(String path) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = {"path","progress","save_date"};
		String selection = "path = ?";// 条件
		String[] selectionArgs = {path};

		PolyvPathProgressVO pathProgressVO = null;
		Cursor cursor = null;
		try {
			cursor = db.query("path_progress_table", columns, selection, selectionArgs, null, null, null);
			if(cursor.getCount() == 0) {
				return null;
			}
			
			cursor.moveToFirst();
			int progress = cursor.getInt(cursor.getColumnIndex("progress"));
			String saveDate = cursor.getString(cursor.getColumnIndex("save_date"));
			pathProgressVO = new PolyvPathProgressVO(path, progress, parseDateToMillis(saveDate));
			return pathProgressVO;
		} finally {
			if(cursor!=null)
				cursor.close();
		}
	}

	/**
	 * Returns the number of rows deleted, or 0 if the delete throws.
	 */
	public int deletePathProgress(String path) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String selection = "path = ?";// 条件
		String[] selectionArgs = {path};
		try {
			return db.delete("path_progress_table", selection, selectionArgs);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns an empty list rather than null when the table has no rows.
	 */
	public ArrayList<PolyvPathProgressVO> getAllPathProgress() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = {"path","progress","save_date"};
		
		Cursor cursor = null;
		try {
			cursor = db.query("path_progress_table", columns, null, null, null, null, null);
			int count = cursor.getCount();
			if(count == 0) {
				return new ArrayList<PolyvPathProgressVO>(0);
			}
			
			cursor.moveToFirst();
			ArrayList<PolyvPathProgressVO> list = new ArrayList<PolyvPathProgressVO>(count);
			do {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int progress = cursor.getInt(cursor.getColumnIndex("progress"));
				String saveDate = cursor.getString(cursor.getColumnIndex("save_date"));
				PolyvPathProgressVO pathProgressVO = new PolyvPathProgressVO(path, progress, parseDateToMillis(saveDate));
				list.add(pathProgressVO);
			}while (cursor.moveToNext());
			
			return list;
		} finally {
			if(cursor!=null)
				cursor.close();
		}
	}

	/**
	 * Because path is the primary key, saving an existing path overwrites its row. save_date is
	 * always the current time, not any date held in the VO. The result is the new row id, or -1 on
	 * failure.
	 */
	public long savePathProgress(@NonNull PolyvPathProgressVO pathProgressVO) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("path", pathProgressVO.getPath());
		values.put("progress", pathProgressVO.getProgress());
		values.put("save_date", DatabaseDateFormat.getDateFormat().format(new Date()));

		try {
			return db.replace("path_progress_table", null, values);
		} catch (Exception e) {
			return -1L;
		}
	}
	
	/**
	 * 删除过期数据
	 * @param month 月
	 * @param day 天
	 * @param hour 小时
	 */
	public int deleteOlderThan(int month, int day, int hour) {
		// Opens the writable database before the cutoff is computed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 保留month月day天hour小时以内的数据，删除其他数据
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so negative fields roll back across units. Example: 10
		// March 14:00 with month=1, day=2, hour=3 becomes 8 February 11:00.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-month);
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-day);
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)-hour);
		// The stored save_date text is compared with SQLite's datetime() of the formatted cutoff.
		String deleteSql = "save_date < datetime(?)";
		String[] args = {DatabaseDateFormat.getDateFormat().format(calendar.getTime())};
		
		try {
			// Returns the count of rows removed, or 0 if the delete throws.
			return db.delete("path_progress_table", deleteSql, args);
		} catch (Exception e) {
			return 0;
		}
		
	}
}
