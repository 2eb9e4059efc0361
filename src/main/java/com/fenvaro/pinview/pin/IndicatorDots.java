/*
 * A row of circular 12dp dots with half-dot side margins, driven by PinLockView through
 * setPinLength and updateDot. In fixed mode the dots are created once per PIN length and filled as
 * digits arrive. In fill mode they are recreated on every update, one per typed digit, so an empty
 * PIN shows nothing.
 */
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per PIN digit; typed digits are filled.
 */
public class IndicatorDots extends LinearLayout {
    public static final int TYPE_FIXED = 0;
    public static final int TYPE_FILL = 1;

    private int mPinLength;
    private int mIndicatorType = TYPE_FIXED;
    private final int mDotSize;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels, e.g. 36 px at density 3.0, giving margins of 18 px on each
        // side.
        mDotSize = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public void setIndicatorType(int type) {
        mIndicatorType = type;
        rebuild();
    }

    public int getIndicatorType() {
        return mIndicatorType;
    }

    void setPinLength(int pinLength) {
        mPinLength = pinLength;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // Fill mode creates no dots here, and updateDot(0) then leaves the row empty.
        if (mIndicatorType == TYPE_FIXED) {
            for (int i = 0; i < mPinLength; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(mDotSize, mDotSize);
                params.setMargins(mDotSize / 2, 0, mDotSize / 2, 0);
                addView(dot, params);
            }
        }
        // Resets every dot to empty, so changing the type or length drops the displayed fill until
        // the next updateDot.
        updateDot(0);
    }

    /**
     * Fills the first length dots (fixed type) or shows length dots (fill type).
     */
    void updateDot(int length) {
        if (mIndicatorType == TYPE_FILL) {
            removeAllViews();
            for (int i = 0; i < length; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(mDotSize, mDotSize);
                params.setMargins(mDotSize / 2, 0, mDotSize / 2, 0);
                addView(dot, params);
            }
        }
        // Positions below length get a grey fill inside a 2px grey stroke, and the rest show the
        // outline only. In fixed mode, a length beyond the dot count simply fills every dot.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(2, 0xFF757575);
            drawable.setColor(i < length ? 0xFF757575 : 0x00000000);
            getChildAt(i).setBackground(drawable);
        }
    }
}
