// Stand-in for litesuits-orm's WhereBuilder: a WHERE clause with "?" placeholders and its values.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public WhereBuilder(Class<?> tableClass, String where, Object[] whereArgs) {
        this.tableClass = tableClass;
        append(where, whereArgs);
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public static WhereBuilder create(Class<?> tableClass, String where, Object[] whereArgs) {
        return new WhereBuilder(tableClass, where, whereArgs);
    }

    public WhereBuilder equals(String column, Object value) {
        return append(column + "=?", new Object[]{value});
    }

    public WhereBuilder andEquals(String column, Object value) {
        return and().equals(column, value);
    }

    public WhereBuilder and() {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        return this;
    }

    public WhereBuilder in(String column, Object[] values) {
        StringBuilder marks = new StringBuilder(column).append(" IN(");
        for (int i = 0; i < values.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return append(marks.append(")").toString(), values);
    }

    private WhereBuilder append(String clause, Object[] values) {
        if (clause != null) {
            where.append(clause);
        }
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where.toString();
    }

    public Object[] getWhereArgs() {
        return args.toArray();
    }
}
