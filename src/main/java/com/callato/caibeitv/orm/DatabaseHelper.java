/*
 * Wraps one lazily created LiteOrm cascade instance behind static methods that save, update, query
 * and delete model rows. The generic helpers take a class plus column names and values, and build
 * QueryBuilder or WhereBuilder clauses from them. The message helpers fix their tables and scope
 * sender-based and list lookups to UserAccout.getUserId(). close releases the instance and clears
 * the field, so the next call opens a new one. The static field is read and set without locking.
 */
package com.callato.caibeitv.orm;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.callato.caibeitv.database.model.MessageDetailBean;
import com.callato.caibeitv.database.model.MessageListBean;
import com.callato.caibeitv.database.model.MicroClassBean;
import com.callato.caibeitv.database.model.TrainingGroupBean;
import com.callato.caibeitv.utils.UserAccout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper {
    /**
     * Null until first use, and null again after close.
     */
    private static LiteOrm orm;

    private static void initOrm() {
        // A cascade instance lets LiteOrm follow mapped relations; debug mode is switched off
        // right after creation.
        orm = LiteOrm.newCascadeInstance(OrmConfigProvider.createConfig());
        orm.setDebugged(false);
    }

    private static LiteOrm getOrm() {
        if (orm == null) {
            initOrm();
        }
        return orm;
    }

    /**
     * Goes through getOrm, so calling close with no open instance first opens one and then closes
     * it.
     */
    public static void close() {
        getOrm().close();
        orm = null;
    }

    /****************数据库模板工具方法************************/
    public static <T> void save(T item) {
        // Delegates straight to LiteOrm; VideoDownloader calls it on every progress callback.
        getOrm().save(item);
    }

    public static <T> void update(T item) {
        getOrm().update(item);
    }

    public static <T> void saveList(List<T> list) {
        getOrm().save(list);
    }

    /**
     * The items of list whose boolean field named field holds flag.
     */
    public static <T> List<T> filterByFlag(List<T> list, String field, boolean flag) {
        List<T> result = new ArrayList<>();
        // A null list throws NullPointerException; an empty list returns an empty result.
        for (T item : list) {
            try {
                // Looks only at fields declared on the item's own class, so a flag inherited from
                // a superclass is not found and the item is skipped.
                Field f = item.getClass().getDeclaredField(field);
                f.setAccessible(true);
                // getBoolean throws for a field that is not primitive boolean. That error and a
                // missing field only print a stack trace and drop the item, so a wrong field name
                // yields an empty list.
                if (f.getBoolean(item) == flag) {
                    result.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static <T> List<T> queryAll(Class<T> cls) {
        return getOrm().query(cls);
    }

    /**
     * Ascending order by the given column, with no filter.
     */
    public static <T> List<T> queryOrderedAsc(Class<T> cls, String field) {
        return getOrm().query(new QueryBuilder(cls).appendOrderAscBy(field));
    }

    public static <T> T queryFirst(Class<T> cls, String field, String[] values, String orderField) {
        // Among rows whose field equals the bound value, keeps the one with the largest
        // orderField. The clause has a single placeholder, so values must hold exactly one
        // element.
        List<T> ts = getOrm().query(new QueryBuilder(cls).where(new WhereBuilder(cls, field + "=?", values)).appendOrderDescBy(orderField).limit(0, 1));
        // A null or empty result becomes null, so callers must check for it.
        return ts == null || ts.size() <= 0 ? null : ts.get(0);
    }


    public static <T> List<T> queryActive(Class<T> cls) {
        // Keeps rows whose status differs from the text 4. Rows with a NULL status also drop out,
        // because an SQL comparison with NULL is never true. For a VideoDownloadInfo, this
        // excludes records marked by onDownloadSuccess.
        return getOrm().query(new QueryBuilder(cls).where(new WhereBuilder(cls, "status != ?", new String[]{"4"})));
    }

    public static <T> int updateColumn(List<T> list, String field, Object value) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(field, value);
        ColumnsValue columnsValue = new ColumnsValue(values);
        // Sets one column to value for every item in the list. ConflictAlgorithm.Fail makes a
        // constraint violation abort the statement. Returns LiteOrm's count of affected rows.
        return getOrm().update(list, columnsValue, ConflictAlgorithm.Fail);
    }


    /************************************************************************
     **     database model oprate
     ************************************************************************/
    public static <T> List<T> queryWhere(Class<T> c, String field, String[] value) {
        // field is pasted into the SQL as-is, so it must be a column name. value supplies the
        // single bound argument; for example, course_id with {"42"} builds course_id=? bound to
        // 42.
        return getOrm().query(new QueryBuilder(c).where(new WhereBuilder(c, field + "=?", value)));
    }

    public static <T> List<T> queryWhereOrderAsc(Class<T> c, String field, String[] value, String orderField) {
        return getOrm().query(new QueryBuilder(c)
                .where(new WhereBuilder(c, field + "=?", value))
                .appendOrderAscBy(orderField));
    }

    public static <T> List<T> queryWhereEqualsAnd(Class<T> c, String column, String value1, String column2, String value2) {
        // Both equality tests are joined with AND.
        return getOrm().query(new QueryBuilder(c).whereEquals(column, value1)
                .whereAppendAnd().whereEquals(column2, value2));
    }

    public static <T> List<T> queryInWhereEquals(Class<T> c, String field, Object[] inArray, String equalsField, String equalsValue, String orderField, int limit) {
        // Rows whose field is in inArray and whose equalsField matches, newest first by
        // orderField. The limit string is a row count, so 20 keeps the first 20 rows.
        return getOrm().query(new QueryBuilder(c).whereIn(field, inArray)
                .whereAppendAnd()
                .whereEquals(equalsField, equalsValue)
                .appendOrderDescBy(orderField)
                .limit(limit + ""));
    }

    public static <T> List<T> queryWhereOrderPage(Class<T> c, String field, String[] value, String orderField, int pagekIndex, int pageSize) {
        // The two ints go to limit(start, length), so pagekIndex acts as a row offset: 20 and 10
        // return the 21st to 30th rows of the descending order.
        return getOrm().query(new QueryBuilder(c)
                .where(new WhereBuilder(c, field + "=?", value))
                .appendOrderDescBy(orderField)
                .limit(pagekIndex, pageSize));
    }

    public static <T> void deleteAllOf(Class<T> c) {
        // Removes every row of the class's table.
        getOrm().deleteAll(c);
    }

    public static <T> List<T> queryWhereOrderLimit(Class<T> c, String field, String[] value, String orderField, int limitSize) {
        // Same one-placeholder rule as queryWhere, with the row count passed as text.
        return getOrm().query(new QueryBuilder(c)
                .where(new WhereBuilder(c, field + "=?", value))
                .appendOrderDescBy(orderField)
                .limit(limitSize + ""));
    }

    public static <T> void deleteWhere(Class<T> c, String field, String[] value) {
        // Same one-placeholder rule as queryWhere.
        getOrm().delete(WhereBuilder.create(c, field + "=?", value));
    }

    public static <T> void deleteWhereIn(Class<T> c, String field, String[] value) {
        // Returns early for null or empty input so that no empty in() clause is built.
        if(value == null || value.length == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder(" in(");
        for(int i=0;i<value.length;i++) {
            builder.append("?,");
        }
        // Trims the trailing comma; for example, three values give " in(?,?,?)" appended after the
        // field name.
        builder.setLength(builder.length() - 1);
        builder.append(")");
        getOrm().delete(WhereBuilder.create(c, field +builder.toString(), value));
    }

    public static <T> void deleteWhereEquals(Class<T> c, String field, String value, String field1, String value1) {
        getOrm().delete(WhereBuilder
                .create(c)
                .equals(field, value)
                .andEquals(field1, value1));
    }

    public static void deleteMessageFrom(String from_id) {
        // Removes the current user's summary row for this sender, then that sender's detail rows
        // as well.
        getOrm().delete(new WhereBuilder(MessageListBean.class)
                .equals("from_id", from_id)
                .andEquals("user_id", UserAccout.getUserId())
        );
        deleteMessageDetailsFrom(from_id);
    }

    public static void deleteMessageDetailsFrom(String fromID) {
        getOrm().delete(new WhereBuilder(MessageDetailBean.class)
                .equals("fromID", fromID)
                .andEquals("user_id", UserAccout.getUserId())
        );
    }

    public static <T> List<T> queryMessageDetails(String fromID) {
        // Returns the current user's 100 newest detail rows from this sender, ordered by
        // updatetime.
        return getOrm().query(new QueryBuilder(MessageDetailBean.class)
                .whereEquals("user_id", UserAccout.getUserId())
                .whereAppendAnd()
                .whereEquals("fromID", fromID)
                .appendOrderDescBy("updatetime")
                .limit("100"));
    }

    public static <T> List<T> queryMessageList() {
        // Lists the current user's conversation summaries, newest first by updatetime.
        return getOrm().query(new QueryBuilder(MessageListBean.class)
                .whereEquals("user_id", UserAccout.getUserId())
                .appendOrderDescBy("updatetime"));
    }

    public static void deleteDetailByMessageId(String message_id) {
        // Matches by message_id alone, across all users.
        getOrm().delete(new WhereBuilder(MessageDetailBean.class)
                .equals("message_id", message_id)
        );
    }

    public static void deleteGroupByCmsgId(String cmsgid) {
        // This method and the three below each delete the rows of one fixed table whose single
        // column equals the argument.
        getOrm().delete(new WhereBuilder(TrainingGroupBean.class)
                .equals("cmsgid", cmsgid)
        );
    }

    public static void deleteGroupByRongMsgId(String msgId) {
        getOrm().delete(new WhereBuilder(TrainingGroupBean.class)
                .equals("rong_msg_id", msgId)
        );
    }

    public static void deleteGroupBySendTime(String sendTime) {
        getOrm().delete(new WhereBuilder(TrainingGroupBean.class)
                .equals("sendtime", sendTime)
        );
    }

    public static void deleteMicroClassByRongMsgId(String msgId) {
        getOrm().delete(new WhereBuilder(MicroClassBean.class)
                .equals("rong_msg_id", msgId)
        );
    }
}
