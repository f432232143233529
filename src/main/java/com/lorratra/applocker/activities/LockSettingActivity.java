/*
 * An empty activity with no layout; the unlock screen opens it after an unlock from settings.
 */
package com.lorratra.applocker.activities;

import android.app.Activity;

public class LockSettingActivity extends Activity {
}
