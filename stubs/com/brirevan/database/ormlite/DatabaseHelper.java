/*
 * Stand-in for the maker's database library (com.brirevan.database): one ORMLite open helper per
 * database name. Table classes registered with b() get their table created when it is missing.
 */
package com.brirevan.database.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<>();

    private final Context appContext;
    private final Set<Class<?>> tables = new LinkedHashSet<>();

    private DatabaseHelper(Context appContext, String dbName, int version) {
        super(appContext, dbName, null, version);
        this.appContext = appContext;
    }

    /** The one helper for dbName (a new one when the application has changed). */
    public static synchronized DatabaseHelper a(Context context, String dbName, int version) {
        Context appContext = context.getApplicationContext();
        DatabaseHelper helper = HELPERS.get(dbName);
        if (helper == null || helper.appContext != appContext) {
            helper = new DatabaseHelper(appContext, dbName, version);
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    /** The helper already opened for dbName, or a first one at version 1. */
    static synchronized DatabaseHelper a(Context context, String dbName) {
        DatabaseHelper helper = HELPERS.get(dbName);
        if (helper != null && helper.appContext == context.getApplicationContext()) {
            return helper;
        }
        return a(context, dbName, 1);
    }

    /** Registers a table class and creates its table when it is missing. */
    public synchronized DatabaseHelper b(Class<?> tableClass) {
        tables.add(tableClass);
        try {
            TableUtils.createTableIfNotExists(getConnectionSource(), tableClass);
        } catch (SQLException e) {
            Log.e(TAG, "create table " + tableClass, e);
        }
        return this;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> table : tables) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (SQLException e) {
                Log.e(TAG, "create table " + table, e);
            }
        }
    }
}
