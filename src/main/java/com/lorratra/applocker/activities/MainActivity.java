/*
 * An empty activity with no layout; an unlock that started from the launcher ends here.
 */
package com.lorratra.applocker.activities;

import android.app.Activity;

public class MainActivity extends Activity {
}
