/*
 * An adapter set as LockPatternView's listener that hands each detected pattern unchanged to a
 * listener of its own interface.
 */
package com.lorratra.applocker.customviews;

import java.util.List;

/**
 * Set as the pattern view's OnPatternListener, it hands each detected pattern to its own listener.
 */
public class LockPatternViewPattern implements LockPatternView.OnPatternListener {

    public interface onPatternListener {
        void onPatternDetected(List<LockPatternView.Cell> pattern);
    }

    private onPatternListener mPatternListener;

    /** Takes the view that it is to be set on. */
    public LockPatternViewPattern(LockPatternView lockPatternView) {
    }

    public void setPatternListener(onPatternListener patternListener) {
        mPatternListener = patternListener;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A pattern that arrives before setPatternListener is called is dropped without notice.
        if (mPatternListener != null) {
            mPatternListener.onPatternDetected(pattern);
        }
    }
}
