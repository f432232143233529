/*
 * Forwards at once to the unlock screen, with lock_from set to the main-activity value, and then
 * finishes. Because it finishes, Back from the unlock screen does not return here.
 */
package com.lorratra.applocker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: the app locks itself, so it opens the pattern unlock, which leads to MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, GestureSelfUnlockActivity.class)
                .putExtra("lock_from", "lock_from_lock_main_activity"));
        finish();
    }
}
