// Replacement for the FingerAuth library, which no registry here serves: its own code, written
// from this app's calls, on Android's FingerprintManager.
package com.marcoscg.fingerauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerAuth {

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }

    /** True when the device has a fingerprint sensor and a fingerprint is enrolled. */
    public static boolean hasFingerprintSupport(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
