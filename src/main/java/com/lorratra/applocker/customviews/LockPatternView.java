/*
 * Draws a square 3x3 grid of node images, with lines joining the chosen cells, and turns touch
 * events into an ordered list of cells. mPattern and mSelected always change together: the list
 * keeps the drawing order, and the array answers "already chosen?" in constant time. A down event
 * clears the previous pattern, so a pattern shown in Wrong mode stays until the next touch or a
 * clearPattern call. The display mode only changes colours and node images, never the cells.
 */
package com.lorratra.applocker.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lorratra.applocker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 gesture pattern view: a finger put down starts a pattern, each cell it passes through is
 * added once, and lifting it hands the cells, in order, to the OnPatternListener.
 */
public class LockPatternView extends View {

    /**
     * An immutable grid position, with row and column from 0 to 2 when this view makes it. equals
     * is not overridden, so two Cells compare by identity; LockPatternUtils compares patterns by
     * their index strings instead.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The chosen cells in drawing order. The listener gets a copy, so a later clearPattern does
     * not empty the list it was handed.
     */
    private final List<Cell> mPattern = new ArrayList<>();
    /**
     * One flag per cell at index row*3+column; for example, row 1, column 2 is index 5. The flag
     * keeps a cell from being added twice in one gesture.
     */
    private final boolean[] mSelected = new boolean[9];
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mOnPatternListener;
    /**
     * True from a down event until an up or cancel event. Move and up events do nothing while it
     * is false, so an up event with no down event before it reports nothing.
     */
    private boolean mDrawing;
    private boolean mTactileFeedbackEnabled;
    // The default look reuses the first theme's images.
    private Drawable mItemBg;
    private Drawable mSelectedImage;
    private Drawable mSelectedWrongImage;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // Until the setters are called again, a selected node in Wrong mode shows the same image
        // as an unselected one.
        setGesturePatternItemBg(R.drawable.node_1_normal);
        setGesturePatternSelected(R.drawable.node_1_active);
        setGesturePatternSelectedWrong(R.drawable.node_1_normal);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    public void setGesturePatternItemBg(int resId) {
        // Each setter replaces one image and redraws the view. A resId that is not a drawable
        // makes getDrawable throw.
        mItemBg = getContext().getDrawable(resId);
        invalidate();
    }

    public void setGesturePatternSelected(int resId) {
        mSelectedImage = getContext().getDrawable(resId);
        invalidate();
    }

    public void setGesturePatternSelectedWrong(int resId) {
        mSelectedWrongImage = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        Arrays.fill(mSelected, false);
        // Also returns the view to Correct mode, so a new pattern never starts out red.
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two offered sizes to keep the view square, because both drawing
        // and hit testing use width/3 as the cell size. For example, 1080x1500 gives 1080x1080.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first drops the previous pattern and its Wrong look before the new
                // gesture begins.
                clearPattern();
                mDrawing = true;
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this event are tested in order before the current one, so a
                // fast swipe still catches every node it crosses.
                for (int i = 0; mDrawing && i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                if (mDrawing) {
                    addCellAt(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    mDrawing = false;
                    // A tap that hits no node leaves the list empty and is not reported.
                    if (!mPattern.isEmpty() && mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                clearPattern();
                break;
            default:
                // Other actions, such as a second finger touching down, are left unhandled.
                return false;
        }
        // Returning true for the down event is what makes Android deliver the rest of the gesture
        // to this view.
        return true;
    }

    /** Adds the cell under the point when the point lies within the cell's node and is new. */
    private void addCellAt(float x, float y) {
        // Worked example with a width of 900: cell is 300, and the point (450,160) gives column 1
        // and row 0. Its distance to the centre (450,150) is 10, within 0.3*300=90, so cell index
        // 1 is added; the point (340,150) is 110 away and is skipped. Casting truncates toward
        // zero, so x=-10 still gives column 0, and the distance test is what rejects it.
        float cell = getWidth() / 3f;
        int column = (int) (x / cell);
        int row = (int) (y / cell);
        if (row < 0 || row > 2 || column < 0 || column > 2 || mSelected[row * 3 + column]
                || Math.hypot(x - (column + 0.5f) * cell, y - (row + 0.5f) * cell) > cell * 0.3f) {
            return;
        }
        // The flag is set before the cell is added, so later points in the same node fail the
        // mSelected check.
        mSelected[row * 3 + column] = true;
        mPattern.add(new Cell(row, column));
        if (mTactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING plays the feedback even when the view's own haptic setting
            // is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        // With a 300-pixel cell the line is 25 pixels wide.
        mLinePaint.setStrokeWidth(cell / 12);
        mLinePaint.setColor(mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE);
        // Lines are drawn first so the node images paint over their ends.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cell, (from.row + 0.5f) * cell,
                    (to.column + 0.5f) * cell, (to.row + 0.5f) * cell, mLinePaint);
        }
        Drawable selected = mDisplayMode == DisplayMode.Wrong ? mSelectedWrongImage : mSelectedImage;
        for (int i = 0; i < 9; i++) {
            Drawable node = mSelected[i] ? selected : mItemBg;
            // Each node is a square of 0.6 cell inset by 0.2 cell, the same size as addCellAt's
            // 0.3-cell hit radius. With a 300-pixel cell, index 4 gets bounds 360..540 on both
            // axes.
            int left = (int) ((i % 3 + 0.2f) * cell);
            int top = (int) ((i / 3 + 0.2f) * cell);
            node.setBounds(left, top, left + (int) (cell * 0.6f), top + (int) (cell * 0.6f));
            node.draw(canvas);
        }
    }
}
