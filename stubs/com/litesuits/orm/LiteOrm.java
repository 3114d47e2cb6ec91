// Stand-in for litesuits-orm's LiteOrm: saves, queries, updates and deletes annotated beans in SQLite.
package com.litesuits.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.TableInfo;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";

    private final SQLiteHelper helper;
    private final Set<String> readyTables = new HashSet<>();
    private boolean debugged;

    private LiteOrm(DataBaseConfig config) {
        this.helper = new SQLiteHelper(config);
        this.debugged = config.debugged;
    }

    /** Relations are not mapped by the beans here, so the cascade instance is the plain one. */
    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public synchronized long save(Object entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        TableInfo table = ready(db, entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        boolean assignKey = false;
        for (TableInfo.ColumnInfo col : table.columns) {
            Object value = table.read(entity, col);
            if (col == table.primaryKey && table.isAutoIncrement()
                    && (value == null || ((Number) value).longValue() <= 0)) {
                assignKey = true;
                continue;
            }
            names.append(names.length() == 0 ? "" : ",").append(col.name);
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(value);
        }
        String sql = "INSERT OR REPLACE INTO " + table.name + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = compile(db, sql, args.toArray());
        try {
            long rowId = statement.executeInsert();
            if (assignKey && rowId > 0) {
                setKey(table, entity, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public synchronized <T> int save(Collection<T> collection) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                if (save((Object) entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized <T> ArrayList<T> query(Class<T> type) {
        return query(new QueryBuilder<T>(type));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        TableInfo table = ready(db, builder.getQueryClass());
        WhereBuilder where = builder.getWhereBuilder();
        // Only the builder's where clause, order and limit go into this SQL. Litesuits also
        // applies the builder's chosen columns, distinct, group by and having.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.name);
        if (where.getWhere().length() > 0) {
            sql.append(" WHERE ").append(where.getWhere());
        }
        if (builder.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(builder.getOrderBy());
        }
        if (builder.getLimit() != null) {
            sql.append(" LIMIT ").append(builder.getLimit());
        }
        final Object[] args = where.getWhereArgs();
        log(sql, args);
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                TableInfo.bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql.toString(), null, null);
        ArrayList<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add((T) table.newBean(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Writes every column of the bean onto its row (found by its key); returns the number of rows changed. */
    public synchronized int update(Object entity) {
        return update(Collections.singletonList(entity), null, null);
    }

    /** Sets the given columns on the rows of the given beans; returns the number of rows changed. */
    public synchronized <T> int update(Collection<T> collection, ColumnsValue columns, ConflictAlgorithm conflict) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                TableInfo table = ready(db, entity.getClass());
                StringBuilder sql = new StringBuilder("UPDATE ");
                if (conflict != null) {
                    sql.append(conflict.getSql()).append(" ");
                }
                sql.append(table.name).append(" SET ");
                List<Object> args = new ArrayList<>();
                if (columns != null) {
                    for (Map.Entry<String, Object> e : columns.getValues().entrySet()) {
                        sql.append(args.isEmpty() ? "" : ", ").append(e.getKey()).append("=?");
                        args.add(e.getValue());
                    }
                } else {
                    for (TableInfo.ColumnInfo col : table.columns) {
                        sql.append(args.isEmpty() ? "" : ", ").append(col.name).append("=?");
                        args.add(table.read(entity, col));
                    }
                }
                sql.append(" WHERE ");
                List<TableInfo.ColumnInfo> ids = table.identityColumns();
                for (int i = 0; i < ids.size(); i++) {
                    sql.append(i == 0 ? "" : " AND ").append(ids.get(i).name).append(" IS ?");
                    args.add(table.read(entity, ids.get(i)));
                }
                count += execute(db, sql.toString(), args.toArray());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized int delete(WhereBuilder where) {
        SQLiteDatabase db = helper.getWritableDatabase();
        TableInfo table = ready(db, where.getTableClass());
        String sql = "DELETE FROM " + table.name;
        if (where.getWhere().length() > 0) {
            sql += " WHERE " + where.getWhere();
        }
        return execute(db, sql, where.getWhereArgs());
    }

    public synchronized <T> int deleteAll(Class<T> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return execute(db, "DELETE FROM " + ready(db, type).name, new Object[0]);
    }

    public synchronized void close() {
        helper.close();
        readyTables.clear();
    }

    /** Creates the bean's table on first use, and adds columns that an older table lacks. */
    private TableInfo ready(SQLiteDatabase db, Class<?> type) {
        TableInfo table = TableInfo.of(type);
        if (readyTables.contains(table.name)) {
            return table;
        }
        db.execSQL(table.createSql());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (TableInfo.ColumnInfo col : table.columns) {
            if (!existing.contains(col.name)) {
                db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + table.columnDef(col));
            }
        }
        readyTables.add(table.name);
        return table;
    }

    private SQLiteStatement compile(SQLiteDatabase db, String sql, Object[] args) {
        log(sql, args);
        SQLiteStatement statement = db.compileStatement(sql);
        TableInfo.bind(statement, args);
        return statement;
    }

    private int execute(SQLiteDatabase db, String sql, Object[] args) {
        SQLiteStatement statement = compile(db, sql, args);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void setKey(TableInfo table, Object entity, long rowId) {
        try {
            Class<?> t = table.primaryKey.field.getType();
            table.primaryKey.field.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(CharSequence sql, Object[] args) {
        if (debugged) {
            Log.d(TAG, sql + " " + java.util.Arrays.toString(args));
        }
    }
}
