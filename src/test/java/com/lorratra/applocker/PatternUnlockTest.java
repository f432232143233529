/*
 * Robolectric tests of the pattern unlock screen, using native graphics so that pixels can be
 * read. Gestures are drawn with real touch events. The tests then check where the screen goes for
 * each lock_from value, which flags it writes to the lock table, what it broadcasts, and how the
 * pattern view looks. Robolectric gives each test fresh app data, so no pattern is saved unless
 * the test saves one.
 */
package com.lorratra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorratra.applocker.activities.GestureSelfUnlockActivity;
import com.lorratra.applocker.activities.LockSettingActivity;
import com.lorratra.applocker.activities.MainActivity;
import com.lorratra.applocker.customviews.LockPatternView;
import com.lorratra.applocker.db.LockDbHelper;
import com.lorratra.applocker.utils.LockPatternUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternUnlockTest {

    /**
     * The package handed to the screen, whose row the unlock is expected to change.
     */
    private static final String PKG = "com.example.locked";
    /**
     * A second locked row that every unlock must leave as it was.
     */
    private static final String OTHER = "com.example.other";
    private final Application app = RuntimeEnvironment.getApplication();

    private GestureSelfUnlockActivity open(String lockFrom) {
        Intent intent = new Intent(app, GestureSelfUnlockActivity.class)
                .putExtra("lock_package_name", PKG).putExtra("lock_from", lockFrom);
        return Robolectric.buildActivity(GestureSelfUnlockActivity.class, intent).setup().get();
    }

    /** Cells given as indexes 0 to 8, row by row. */
    private static List<LockPatternView.Cell> cells(int... indexes) {
        List<LockPatternView.Cell> cells = new ArrayList<>();
        for (int i : indexes) {
            // For example, index 7 gives row 2, column 1.
            cells.add(new LockPatternView.Cell(i / 3, i % 3));
        }
        return cells;
    }

    /** Draws the cells on the screen's pattern view with touch events, lifting the finger at the end or not. */
    private static LockPatternView draw(GestureSelfUnlockActivity activity, boolean lift, int... indexes) {
        LockPatternView view = activity.findViewById(R.id.unlock_lock_view);
        // Touches land on cell centres. With a width of 900, index 4 is at (450,450), inside the
        // view's 0.3-cell hit radius.
        float cell = view.getWidth() / 3f;
        int action = MotionEvent.ACTION_DOWN;
        for (LockPatternView.Cell c : cells(indexes)) {
            // The first point is a down event and the rest are moves. These events carry no
            // history, so only their own points are tested, and straight jumps between centres add
            // no other cells.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (c.column + .5f) * cell, (c.row + .5f) * cell, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        if (lift) {
            // The view ignores the up event's coordinates.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        return view;
    }

    private static int pixel(View view, float x, float y) {
        // Renders the whole view into a new bitmap on every call and reads one pixel from it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    private GestureSelfUnlockActivity unlock(String lockFrom) {
        // Saved as the string "1598" and then drawn in the same order, so the check passes.
        new LockPatternUtils(app).saveLockPattern(cells(0, 4, 8, 7));
        GestureSelfUnlockActivity activity = open(lockFrom);
        draw(activity, true, 0, 4, 8, 7);
        assertTrue(activity.isFinishing());
        return activity;
    }

    private SQLiteDatabase lockedRows() {
        // Rows are inserted with only a package name, so the column defaults give both rows the
        // flags "1,0". The database is returned so the test can read the rows after the unlock.
        SQLiteDatabase db = new LockDbHelper(app).getWritableDatabase();
        for (String pkg : new String[]{PKG, OTHER}) {
            ContentValues values = new ContentValues();
            values.put(LockDbHelper.PACKAGE_NAME, pkg);
            db.insert(LockDbHelper.TABLE, null, values);
        }
        return db;
    }

    /** The row's is_locked and is_unlock_this_app flags. */
    private static String flags(SQLiteDatabase db, String pkg) {
        try (Cursor c = db.rawQuery("SELECT is_locked, is_unlock_this_app FROM commlockinfo WHERE package_name = ?",
                new String[]{pkg})) {
            // If the row is missing, getInt throws and the test fails.
            c.moveToFirst();
            return c.getInt(0) + "," + c.getInt(1);
        }
    }

    private static void assertOpensWithFade(GestureSelfUnlockActivity activity, Class<?> next) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(next.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Checks the enter animation that the screen passed to overridePendingTransition.
        assertEquals(android.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void fromSettingOpensLockSetting() {
        assertOpensWithFade(unlock("lock_from_setting"), LockSettingActivity.class);
    }

    @Test
    public void fromFinishUnlocksTheRowOnly() {
        SQLiteDatabase db = lockedRows();
        unlock("lock_from_finish");
        // is_locked is cleared, and is_unlock_this_app stays at its default of 0.
        assertEquals("0,0", flags(db, PKG));
        assertEquals("1,0", flags(db, OTHER));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void fromUnlockMarksTheAppAndBroadcasts() {
        SQLiteDatabase db = lockedRows();
        unlock("lock_from_unlock");
        // is_locked is cleared and is_unlock_this_app is set.
        assertEquals("0,1", flags(db, PKG));
        assertEquals("1,0", flags(db, OTHER));
        assertEquals("finish_unlock_this_app", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void fromLockMainActivityOpensMain() {
        assertOpensWithFade(unlock("lock_from_lock_main_activity"), MainActivity.class);
    }

    @Test
    public void wrongPatternShowsWrongThenClearsAndTheScreenStays() {
        GestureSelfUnlockActivity activity = open("lock_from_lock_main_activity");
        // Nothing is saved yet.
        LockPatternView view = draw(activity, true, 0, 1, 2);
        float cell = view.getWidth() / 3f;
        // The line between the first two cells is red in Wrong mode.
        assertEquals(Color.RED, pixel(view, cell, cell / 2));
        // Together these steps fix the clearing of the Wrong pattern at exactly 500 ms after the
        // up event: still red at 499 ms, cleared at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(Color.RED, pixel(view, cell, cell / 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotEquals(Color.RED, pixel(view, cell, cell / 2));

        // The saved cells drawn in another order.
        new LockPatternUtils(app).saveLockPattern(cells(0, 1, 2));
        // The reverse order gives "321" against the saved "123", so the check fails.
        draw(activity, true, 2, 1, 0);
        assertEquals(Color.RED, pixel(view, cell, cell / 2));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void themePicksItsNodeImages() {
        // The theme is stored before the screen opens, so the pattern view's images are chosen
        // during setup.
        app.getSharedPreferences("applocker_settings", 0).edit().putInt("theme", 3).commit();
        // The finger stays down on the first cell, so it shows as selected.
        LockPatternView view = draw(open("lock_from_lock_main_activity"), false, 0);
        float cell = view.getWidth() / 3f;
        // Both pixels sit at node centres, where the scaled drawable should keep the colour of the
        // bitmap's own centre.
        assertEquals(colour(R.drawable.node_3_active), pixel(view, cell / 2, cell / 2));
        assertEquals(colour(R.drawable.node_3_normal), pixel(view, cell * 1.5f, cell / 2));
    }

    private int colour(int drawable) {
        // Only the centre pixel is taken as a sample of the drawable's colour.
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
