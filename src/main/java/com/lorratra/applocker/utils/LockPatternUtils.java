/*
 * Saves a pattern and compares a drawn pattern with the saved one, turning both into strings
 * through patternToString, so the order of the cells matters as much as which cells they are. The
 * file holds a single writeUTF string, and each save replaces it.
 */
package com.lorratra.applocker.utils;

import android.content.Context;

import com.lorratra.applocker.customviews.LockPatternView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the unlock gesture in the app's private file "gesture.key", as its cells' indexes 1 to 9
 * in drawing order.
 */
public class LockPatternUtils {

    private static final String FILE = "gesture.key";
    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // MODE_PRIVATE overwrites the file rather than appending to it, so only the latest pattern
        // is kept.
        try (DataOutputStream out = new DataOutputStream(mContext.openFileOutput(FILE, Context.MODE_PRIVATE))) {
            out.writeUTF(patternToString(pattern));
        } catch (IOException e) {
            // A write failure surfaces as an unchecked exception rather than being ignored.
            throw new IllegalStateException(e);
        }
    }

    /** True only when the pattern equals the saved one, in order; false when none is saved. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        // When nothing has been saved, openFileInput throws FileNotFoundException, which is an
        // IOException, so every check returns false.
        try (DataInputStream in = new DataInputStream(mContext.openFileInput(FILE))) {
            return in.readUTF().equals(patternToString(pattern));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For example, cells (0,0), (1,1), (2,2), (2,1) give "1598". Each index is a single digit from
     * 1 to 9, so a string maps back to exactly one pattern.
     */
    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column + 1);
        }
        return sb.toString();
    }
}
