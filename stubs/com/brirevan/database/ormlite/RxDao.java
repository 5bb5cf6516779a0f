/*
 * Stand-in for the maker's database library (com.brirevan.database): a DAO over the ORMLite Dao of
 * the DatabaseHelper for dbName. Values reach SQL as arguments. Booleans report success; SQL errors
 * are logged, not thrown.
 */
package com.brirevan.database.ormlite;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RxDao<T> {

    private static final String TAG = "RxDao";

    private final Context context;
    private final Class<T> clazz;
    private final String dbName;

    public RxDao(Context context, Class<T> clazz, String dbName) {
        this.context = context.getApplicationContext();
        this.clazz = clazz;
        this.dbName = dbName;
    }

    /** The raw ORMLite Dao. */
    public <ID> Dao<T, ID> d() {
        try {
            return DatabaseHelper.a(context, dbName).getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("no dao for " + clazz, e);
        }
    }

    /** Creates the row and fills the generated id into the object. */
    public boolean b(T data) {
        try {
            return d().create(data) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "create", e);
            return false;
        }
    }

    /** Updates the row with the object's id. */
    public boolean c(T data) {
        try {
            return d().update(data) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "update", e);
            return false;
        }
    }

    public boolean c(List<T> list) {
        boolean success = true;
        for (T data : list) {
            success &= c(data);
        }
        return success;
    }

    /** Writes the object's non-null fields into the rows where columnName equals value. */
    public boolean a(T data, String columnName, Object value) {
        try {
            UpdateBuilder<T, Object> builder = this.<Object>d().updateBuilder();
            boolean any = false;
            for (FieldType fieldType : ((BaseDaoImpl<T, ?>) d()).getTableInfo().getFieldTypes()) {
                Object fieldValue = fieldType.extractJavaFieldValue(data);
                if (fieldValue != null && !fieldType.isGeneratedId()) {
                    builder.updateColumnValue(fieldType.getColumnName(), new SelectArg(fieldValue));
                    any = true;
                }
            }
            if (!any) {
                return false;
            }
            builder.where().eq(columnName, new SelectArg(value));
            return builder.update() > 0;
        } catch (SQLException e) {
            Log.e(TAG, "update by " + columnName, e);
            return false;
        }
    }

    /** The first row where columnName equals value, or null. */
    public T e(String columnName, Object value) {
        try {
            return d().queryBuilder().where().eq(columnName, new SelectArg(value)).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "query first by " + columnName, e);
            return null;
        }
    }

    /** The rows where columnName equals value (empty on error). */
    public List<T> d(String columnName, Object value) {
        try {
            return d().queryBuilder().where().eq(columnName, new SelectArg(value)).query();
        } catch (SQLException e) {
            Log.e(TAG, "query by " + columnName, e);
            return new ArrayList<>();
        }
    }

    /** All rows (empty on error). */
    public List<T> e() {
        try {
            return d().queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, "query all", e);
            return new ArrayList<>();
        }
    }

    /** Deletes these rows. */
    public boolean a(List<T> list) {
        try {
            d().delete(list);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "delete list", e);
            return false;
        }
    }

    /** Deletes the rows where columnName equals value. */
    public boolean a(String columnName, Object value) {
        try {
            DeleteBuilder<T, Object> builder = this.<Object>d().deleteBuilder();
            builder.where().eq(columnName, new SelectArg(value));
            builder.delete();
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "delete by " + columnName, e);
            return false;
        }
    }

    /** Deletes every row. */
    public boolean a() {
        try {
            d().deleteBuilder().delete();
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "delete all", e);
            return false;
        }
    }

    /** The first row where columnName equals value, in the given order. */
    public T a(String columnName, Object value, String orderBy, boolean ascending) {
        try {
            QueryBuilder<T, Object> builder = this.<Object>d().queryBuilder();
            builder.orderBy(orderBy, ascending).where().eq(columnName, new SelectArg(value));
            return builder.queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "query first by " + columnName, e);
            return null;
        }
    }

    /** The first row matching every column of the map, in the given order. */
    public T a(Map<String, Object> fieldValues, String orderBy, boolean ascending) {
        try {
            QueryBuilder<T, Object> builder = this.<Object>d().queryBuilder();
            builder.orderBy(orderBy, ascending);
            Where<T, Object> where = builder.where();
            for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
                where.eq(entry.getKey(), new SelectArg(entry.getValue()));
            }
            if (fieldValues.size() > 1) {
                where.and(fieldValues.size());
            }
            return builder.queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "query first by fields", e);
            return null;
        }
    }
}
