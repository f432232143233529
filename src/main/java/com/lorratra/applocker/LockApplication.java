/*
 * An Application subclass whose only work is to bind the SpUtil singleton to the application
 * context when the process starts.
 */
package com.lorratra.applocker;

import android.app.Application;

import com.lorratra.applocker.utils.SpUtil;

public class LockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen may read SpUtil, so it is ready before the first one is created.
        SpUtil.getInstance().init(this);
    }
}
