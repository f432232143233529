/*
 * Sets the 0/1 flag columns of rows in LockDbHelper's table, matched by package name. Each
 * instance opens its own writable database in the constructor. A package with no row is left as it
 * is: update changes no rows, and nothing is inserted.
 */
package com.lorratra.applocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CommLockInfoManager {

    private final SQLiteDatabase mDb;

    public CommLockInfoManager(Context context) {
        mDb = new LockDbHelper(context).getWritableDatabase();
    }

    /** Clears the locked flag of the package's row. */
    public void unlockCommApplication(String packageName) {
        setFlag(LockDbHelper.IS_LOCKED, false, packageName);
    }

    /**
     * A true isUnLock stores 1 in is_unlock_this_app, and false stores 0.
     */
    public void setIsUnLockThisApp(String packageName, boolean isUnLock) {
        setFlag(LockDbHelper.IS_UNLOCK_THIS_APP, isUnLock, packageName);
    }

    private void setFlag(String column, boolean value, String packageName) {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0 to fit the INTEGER columns.
        values.put(column, value ? 1 : 0);
        mDb.update(LockDbHelper.TABLE, values, LockDbHelper.PACKAGE_NAME + " = ?", new String[]{packageName});
    }
}
