/*
 * Stores and looks up answer status rows through the helper. Lookups are filtered by video id,
 * saves use replace keyed on exam id with the current time, and pruning deletes rows older than a
 * computed cutoff. Write and delete failures become return codes, while query failures propagate.
 */
package com.easefun.polyvsdk.database.questionanswer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.easefun.polyvsdk.database.DatabaseDateFormat;
import com.easefun.polyvsdk.vo.PolyvQuestionAnswerVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 答案状态数据库, 用来存储答案状态数据
 */
public class QuestionAnswerDatabaseService {

	private static final String DB_NAME = "polyv_sdk_question_answer.db";

	private QuestionAnswerDatabaseHelper dbHelper = null;

	public QuestionAnswerDatabaseService(Context context) {
		// Version 1; raising it would wipe the table through the helper's upgrade.
		dbHelper = new QuestionAnswerDatabaseHelper(context, DB_NAME, null, 1);
	}

	/**
	 * Returns every answer for the given vid, or an empty list when there are none; save_date is
	 * not read back.
	 */
	@NonNull
	public List<PolyvQuestionAnswerVO> getQuestionAnswers(@NonNull String vid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = {"vid","examId","answerStatus"};
		String selection = "vid = ?";// 条件
		String[] selectionArgs = {vid};

		Cursor cursor = null;
		try {
			cursor = db.query("question_answer_table", columns, selection, selectionArgs, null, null, null);
			int count = cursor.getCount();
			if(count == 0) {
				return new ArrayList<PolyvQuestionAnswerVO>(0);
			}
			
			cursor.moveToFirst();
			List<PolyvQuestionAnswerVO> list = new ArrayList<PolyvQuestionAnswerVO>(count);
			do {
				String vidStr = cursor.getString(cursor.getColumnIndex("vid"));
				String examId = cursor.getString(cursor.getColumnIndex("examId"));
				int answerStatus = cursor.getInt(cursor.getColumnIndex("answerStatus"));
				PolyvQuestionAnswerVO questionAnswerVO = new PolyvQuestionAnswerVO(vidStr, examId, answerStatus);
				list.add(questionAnswerVO);
			}while (cursor.moveToNext());
			
			return list;
		} finally {
			if(cursor!=null)
				cursor.close();
		}
	}

	/**
	 * Overwrites any row with the same examId. The stored time is always now, and the result is
	 * the row id or -1 on failure.
	 */
	public long saveQuestionAnswer(@NonNull PolyvQuestionAnswerVO answerVO) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("vid", answerVO.getVid());
		values.put("examId", answerVO.getExamId());
		values.put("answerStatus", answerVO.getAnswerStatus());
		values.put("save_date", DatabaseDateFormat.getDateFormat().format(new Date()));

		try {
			return db.replace("question_answer_table", null, values);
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
		// Lenient Calendar rolls negative values back across units, e.g. month=1 in January lands
		// in December of the previous year.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-month);
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-day);
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)-hour);
		String deleteSql = "save_date < datetime(?)";
		String[] args = {DatabaseDateFormat.getDateFormat().format(calendar.getTime())};
		
		try {
			// Returns the number of rows deleted, or 0 if the delete throws.
			return db.delete("question_answer_table", deleteSql, args);
		} catch (Exception e) {
			return 0;
		}
		
	}
}
