/*
 * Creates and versions the SQLite table that stores one answer status per exam id, together with a
 * video id and the save time. On any version change, in either direction, the table is dropped and
 * rebuilt, so all stored answers are cleared.
 */
package com.easefun.polyvsdk.database.questionanswer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuestionAnswerDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * examId (up to 20 characters) is the primary key, so saving the same exam id again replaces
	 * the earlier row, even when its vid differs.
	 */
	private static final String CREATE_TABLE_SQL = "create table if not exists question_answer_table (" +
			"examId" + String.format(" varchar(%d)", 20) + " primary key not null," +
			"vid"+ String.format(" varchar(%d)", 40) + " not null," +
			"answerStatus integer not null," +
			"save_date timestamp not null)";
	
	private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS question_answer_table";

	public QuestionAnswerDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all saved answers instead of migrating them.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade resets the table just as an upgrade does.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}
}
