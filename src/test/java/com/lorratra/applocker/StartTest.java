/*
 * Checks the launch path without native graphics. SplashActivity must forward to the unlock screen
 * with lock_from_lock_main_activity and then finish. The unlock screen, built from that same
 * intent, must hold the pattern view and have an AdView as the banner container's first child.
 */
package com.lorratra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.lorratra.applocker.activities.GestureSelfUnlockActivity;
import com.lorratra.applocker.activities.SplashActivity;
import com.lorratra.applocker.customviews.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensPatternUnlockWithItsViews() {
        // Built with the default intent, the same way the launcher would start it with no extras.
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GestureSelfUnlockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lock_from_lock_main_activity", next.getStringExtra("lock_from"));
        assertTrue(launcher.isFinishing());

        // Reusing the captured intent gives the unlock screen the extras SplashActivity actually
        // sent.
        Activity screen = Robolectric.buildActivity(GestureSelfUnlockActivity.class, next).setup().get();
        assertTrue(screen.findViewById(R.id.unlock_lock_view) instanceof LockPatternView);
        LinearLayout banner = screen.findViewById(R.id.bannerContainer);
        // No ad loads in tests, so only the view's presence is checked.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
