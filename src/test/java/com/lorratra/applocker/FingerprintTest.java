/*
 * Robolectric tests of fingerprint unlock on GestureSelfUnlockActivity. Before each test,
 * fingerprint unlock is turned on in the same preferences file that SpUtil reads. Each test sets
 * up the shadowed FingerprintManager before opening the screen, because the screen checks for
 * support and may open its dialog while it is being set up. Sensor results are then fired through
 * ShadowFingerprintManager.
 */
package com.lorratra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.lorratra.applocker.activities.GestureSelfUnlockActivity;
import com.lorratra.applocker.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowFingerprintManager sensor;

    @Before
    public void fingerprintOn() {
        // The file name and key are the ones SpUtil.getFingerprint reads.
        app.getSharedPreferences("applocker_settings", 0).edit().putBoolean("fingerprint", true).commit();
        // The shadow belongs to the same system FingerprintManager that the activity and
        // FingerAuth obtain.
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    /**
     * Uses the same intent SplashActivity sends, and setup runs create, start and resume.
     */
    private GestureSelfUnlockActivity open() {
        Intent intent = new Intent(app, GestureSelfUnlockActivity.class)
                .putExtra("lock_from", "lock_from_lock_main_activity");
        return Robolectric.buildActivity(GestureSelfUnlockActivity.class, intent).setup().get();
    }

    @Test
    public void dialogOpensByItselfAndAMatchUnlocks() {
        // Detected hardware plus one enrolled fingerprint is exactly what
        // FingerAuth.hasFingerprintSupport checks for.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        GestureSelfUnlockActivity activity = open();
        // The dialog opened during setup, with no tap on the icon.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFingerprint).getVisibility());

        // A read that does not match must show a toast and keep the screen open.
        sensor.authenticationFails();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A match must close the dialog, start MainActivity and finish this screen.
        sensor.authenticationSucceeds();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterThreeFailedReadsTheSensorIsNoLongerHeard() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        GestureSelfUnlockActivity activity = open();
        // The test expects listening to stop after three failed reads. A later match then finds no
        // pending authentication in the shadow, which throws.
        for (int i = 0; i < 3; i++) {
            sensor.authenticationFails();
        }
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutSupportNoDialogUntilTheIconIsTapped() {
        // No hardware is set, so the shadow reports none and the support check fails.
        GestureSelfUnlockActivity activity = open();
        View icon = activity.findViewById(R.id.ivFingerprint);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.INVISIBLE, icon.getVisibility());

        // A tap on the icon still opens the dialog even without support.
        icon.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
