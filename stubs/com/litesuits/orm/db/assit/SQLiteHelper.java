// Stand-in for litesuits-orm's SQLiteHelper: opens the database file and reports version upgrades.
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;

public class SQLiteHelper extends SQLiteOpenHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final OnUpdateListener onUpdateListener;

    public SQLiteHelper(DataBaseConfig config) {
        super(config.context, config.dbName, null, config.dbVersion);
        this.onUpdateListener = config.onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made on first use of each bean class.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onUpdateListener != null) {
            onUpdateListener.onUpdate(db, oldVersion, newVersion);
        }
    }
}
