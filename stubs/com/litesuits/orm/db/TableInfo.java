// Part of the litesuits-orm stand-in: how one bean class maps to a SQLite table (from its annotations).
package com.litesuits.orm.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteProgram;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.annotation.UniqueCombine;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    public final Class<?> type;
    public final String name;
    public final List<ColumnInfo> columns = new ArrayList<>();
    public ColumnInfo primaryKey;

    public static class ColumnInfo {
        public Field field;
        public String name;
        public String sqlType;
        public boolean unique;
        public int uniqueGroup = -1;
        public boolean notNull;
        public String defaultValue;
    }

    public static TableInfo of(Class<?> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null ? table.value() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                String sqlType = sqlType(f.getType());
                if (sqlType == null) {
                    continue;
                }
                f.setAccessible(true);
                ColumnInfo col = new ColumnInfo();
                col.field = f;
                Column column = f.getAnnotation(Column.class);
                col.name = column != null ? column.value() : f.getName();
                col.sqlType = sqlType;
                col.unique = f.isAnnotationPresent(Unique.class);
                UniqueCombine combine = f.getAnnotation(UniqueCombine.class);
                if (combine != null) {
                    col.uniqueGroup = combine.value();
                }
                col.notNull = f.isAnnotationPresent(NotNull.class);
                Default def = f.getAnnotation(Default.class);
                if (def != null) {
                    col.defaultValue = def.value();
                }
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = col;
                }
                columns.add(col);
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class || Serializable.class.isAssignableFrom(t)) {
            return "BLOB";
        }
        return null;
    }

    public boolean isAutoIncrement() {
        return primaryKey != null && primaryKey.field.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        Map<Integer, List<String>> groups = new TreeMap<>();
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo col = columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(columnDef(col));
            if (col == primaryKey) {
                sql.append(isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            } else if (col.unique) {
                sql.append(" UNIQUE");
            }
            if (col.uniqueGroup >= 0) {
                if (!groups.containsKey(col.uniqueGroup)) {
                    groups.put(col.uniqueGroup, new ArrayList<String>());
                }
                groups.get(col.uniqueGroup).add(col.name);
            }
        }
        for (List<String> group : groups.values()) {
            sql.append(", UNIQUE (").append(android.text.TextUtils.join(", ", group)).append(")");
        }
        return sql.append(")").toString();
    }

    /** The column's name, type, NOT NULL and DEFAULT (for CREATE TABLE and ALTER TABLE ADD COLUMN). */
    public String columnDef(ColumnInfo col) {
        StringBuilder def = new StringBuilder(col.name).append(" ").append(col.sqlType);
        if (col.notNull) {
            def.append(" NOT NULL");
        }
        if (col.defaultValue != null) {
            def.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(col.defaultValue));
        }
        return def.toString();
    }

    /** Columns that tell one stored row from another: the key, else the unique ones, else all. */
    public List<ColumnInfo> identityColumns() {
        List<ColumnInfo> ids = new ArrayList<>();
        if (primaryKey != null) {
            ids.add(primaryKey);
            return ids;
        }
        for (ColumnInfo col : columns) {
            if (col.unique) {
                ids.add(col);
                return ids;
            }
        }
        for (ColumnInfo col : columns) {
            if (col.uniqueGroup >= 0) {
                ids.add(col);
            }
        }
        return ids.isEmpty() ? columns : ids;
    }

    public Object read(Object bean, ColumnInfo col) {
        try {
            Object value = col.field.get(bean);
            if (value instanceof Character) {
                return value.toString();
            }
            if ("BLOB".equals(col.sqlType) && value != null && !(value instanceof byte[])) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                return bytes.toByteArray();
            }
            return value;
        } catch (Exception e) {
            throw new IllegalStateException("litesuits-orm: cannot read " + col.name, e);
        }
    }

    public Object newBean(Cursor cursor) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (ColumnInfo col : columns) {
                int index = cursor.getColumnIndex(col.name);
                if (index >= 0) {
                    col.field.set(bean, value(cursor, index, col.field.getType()));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("litesuits-orm: cannot build " + type.getName(), e);
        }
    }

    private static Object value(Cursor c, int i, Class<?> t) throws Exception {
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                return null;
            }
            return t == boolean.class ? Boolean.FALSE : t == char.class ? Character.valueOf((char) 0)
                    : t == float.class || t == double.class ? value(0d, t) : value(0L, t);
        }
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(i) != 0;
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return value(c.getDouble(i), t);
        }
        if (t == byte[].class) {
            return c.getBlob(i);
        }
        if ("INTEGER".equals(sqlType(t))) {
            return value(c.getLong(i), t);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(i)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static Object value(double d, Class<?> t) {
        return t == float.class || t == Float.class ? (Object) (float) d : (Object) d;
    }

    private static Object value(long l, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return (int) l;
        }
        if (t == short.class || t == Short.class) {
            return (short) l;
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) l;
        }
        return l;
    }

    /** Binds each value by its type, starting at index 1 (null binds NULL). */
    public static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            int index = i + 1;
            if (a == null) {
                program.bindNull(index);
            } else if (a instanceof byte[]) {
                program.bindBlob(index, (byte[]) a);
            } else if (a instanceof Boolean) {
                program.bindLong(index, (Boolean) a ? 1 : 0);
            } else if (a instanceof Float || a instanceof Double) {
                program.bindDouble(index, ((Number) a).doubleValue());
            } else if (a instanceof Number) {
                program.bindLong(index, ((Number) a).longValue());
            } else {
                program.bindString(index, a.toString());
            }
        }
    }
}
