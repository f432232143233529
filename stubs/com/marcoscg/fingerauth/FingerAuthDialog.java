// Replacement for the FingerAuth library's dialog, which no registry here serves: its own code,
// written from this app's calls, on Android's FingerprintManager.
package com.marcoscg.fingerauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * A dialog that listens to the fingerprint sensor while it shows: a match calls onSuccess and
 * closes it, a read that does not match calls onFailure, and after the max failed count it stops
 * listening.
 */
public class FingerAuthDialog {

    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    private int mMaxFailedCount = Integer.MAX_VALUE;
    private int mFailedCount;
    private FingerAuth.OnFingerAuthListener mListener;

    public FingerAuthDialog(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
    }

    public FingerAuthDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public FingerAuthDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public FingerAuthDialog setMaxFailedCount(int maxFailedCount) {
        mMaxFailedCount = maxFailedCount;
        return this;
    }

    public FingerAuthDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public FingerAuthDialog setOnFingerAuthListener(FingerAuth.OnFingerAuthListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        final CancellationSignal signal = new CancellationSignal();
        final AlertDialog dialog = mBuilder.setOnDismissListener(d -> signal.cancel()).show();
        FingerprintManager manager = mContext.getSystemService(FingerprintManager.class);
        if (manager == null) {
            return;
        }
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                mListener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                mListener.onFailure();
                if (++mFailedCount >= mMaxFailedCount) {
                    signal.cancel();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling, by this dialog or the max count, is not an error to report.
                if (!signal.isCanceled()) {
                    mListener.onError();
                }
            }
        }, null);
    }
}
