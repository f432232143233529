/*
 * A lazily created singleton around one SharedPreferences file. init must run before any getter,
 * because mSp is null until then; LockApplication calls it at start-up. getInstance has no
 * synchronization.
 */
package com.lorratra.applocker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "applocker_settings".
 */
public class SpUtil {

    private static SpUtil sInstance;
    private SharedPreferences mSp;

    public static SpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtil();
        }
        return sInstance;
    }

    public void init(Context context) {
        mSp = context.getSharedPreferences("applocker_settings", Context.MODE_PRIVATE);
    }

    /** The gesture theme, 1 to 14; any other value keeps the pattern view's own look. */
    public int getTheme() {
        return mSp.getInt("theme", 0);
    }

    /** Whether fingerprint unlock is on. */
    public boolean getFingerprint() {
        // A missing key reads as false, so fingerprint unlock is off until something stores true.
        return mSp.getBoolean("fingerprint", false);
    }
}
