/*
 * Looks up the platform's status_bar_height dimension by name through getIdentifier, which returns
 * 0 when there is no such resource; that is why 0 is the fallback.
 */
package com.lorratra.applocker.utils;

import android.content.Context;

public class SystemBarHelper {

    /** The status bar's height in pixels, 0 where the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
