/*
 * Creates and versions the SQLite table that stores one playback progress value per path, with the
 * time it was saved. On any version change, in either direction, the table is dropped and rebuilt,
 * so all stored progress is lost.
 */
package com.easefun.polyvsdk.database.pathprogress;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class PathProgressDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * path is the primary key, up to 120 characters, so each path has at most one row; the replace
	 * call in the service depends on this.
	 */
	private static final String CREATE_TABLE_SQL = "create table if not exists path_progress_table (" +
			"path" + String.format(Locale.getDefault(), " varchar(%d)", 120) + " primary key not null," +
			"progress integer not null," +
			"save_date timestamp not null)";

	private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS path_progress_table";

	public PathProgressDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every saved row instead of migrating it.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade clears the data the same way as an upgrade.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}
}
