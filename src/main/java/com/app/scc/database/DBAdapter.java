package com.app.scc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one database handle of the process. It is opened once and never closed.
 */
public class DBAdapter {
    private static DBAdapter dbAdapter;
    private final SQLiteDatabase database;

    private DBAdapter(Context context) {
        database = new MySqliteDatabaseHelper(context.getApplicationContext()).getWritableDatabase();
    }

    public static synchronized DBAdapter getInstance(Context context) {
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(context);
        }
        return dbAdapter;
    }

    public static DBAdapter getDBAdapter() {
        return dbAdapter;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
