/*
 * Builds the LiteOrm configuration for the app database, caibeitv.db at schema version 1. The same
 * class serves as the upgrade listener, and its onUpdate leaves the schema untouched.
 */
package com.callato.caibeitv.orm;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.callato.caibeitv.MainApplication;

public class OrmConfigProvider implements SQLiteHelper.OnUpdateListener {

	public static final int dbVersion = 1;

	public static String dbName = "";

	public static DataBaseConfig createConfig() {
		// dbName is assigned here, so it reads empty until createConfig has run.
		dbName = "caibeitv" + ".db";
		DataBaseConfig config = new DataBaseConfig(MainApplication.getInstance(), dbName, false, dbVersion, new OrmConfigProvider());
		return config;
	}

	@Override
	public void onUpdate(SQLiteDatabase arg0, int arg1, int arg2) {

	}
}
