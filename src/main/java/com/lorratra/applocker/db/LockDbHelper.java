/*
 * Creates the single table the first time the database opens, at schema version 1. A row inserted
 * with only package_name gets is_locked 1 and is_unlock_this_app 0 from the column defaults.
 * Because package_name is the primary key, a package can have at most one row.
 */
package com.lorratra.applocker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database "applocker.db": one row per app under lock in the table "commlockinfo".
 */
public class LockDbHelper extends SQLiteOpenHelper {

    public static final String TABLE = "commlockinfo";
    public static final String PACKAGE_NAME = "package_name";
    public static final String IS_LOCKED = "is_locked";
    public static final String IS_UNLOCK_THIS_APP = "is_unlock_this_app";

    public LockDbHelper(Context context) {
        super(context, "applocker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + PACKAGE_NAME + " TEXT PRIMARY KEY, "
                + IS_LOCKED + " INTEGER NOT NULL DEFAULT 1, "
                + IS_UNLOCK_THIS_APP + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
