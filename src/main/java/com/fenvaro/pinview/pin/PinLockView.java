/*
 * Each key button feeds onKey, which edits the in-memory PIN string, mirrors its length onto any
 * attached IndicatorDots and reports exactly one listener event. setPinLength and
 * attachIndicatorDots keep the dots' length in step with the keypad. resetPinLockView clears the
 * PIN without notifying the listener.
 */
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * A 3x4 number keypad (1-9, 0 and delete) that collects a PIN of a set length.
 */
public class PinLockView extends GridLayout {
    private static final String DELETE = "⌫";
    private int mPinLength = 4;
    private String mPin = "";
    private IndicatorDots mIndicatorDots;
    private PinLockListener mPinLockListener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Twelve keys fill four rows of three. The empty string is a disabled blank cell under 7,
        // which puts 0 in the middle column.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        // Buttons are 72dp square, e.g. 216 px at density 3.0.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(v -> onKey(key));
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            addView(button, params);
        }
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            // Delete on an empty PIN and digits past the length are ignored entirely, with no dot
            // update or listener call.
            if (mPin.isEmpty()) {
                return;
            }
            mPin = mPin.substring(0, mPin.length() - 1);
        } else if (mPin.length() < mPinLength) {
            mPin += key;
        } else {
            return;
        }
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
        if (mPinLockListener != null) {
            if (mPin.isEmpty()) {
                mPinLockListener.onEmpty();
            } else if (mPin.length() == mPinLength) {
                mPinLockListener.onComplete(mPin);
            } else {
                mPinLockListener.onPinChange(mPin.length(), mPin);
            }
        }
    }

    public void setPinLength(int pinLength) {
        // Only the limit and the dots change; the typed PIN is kept, and the dots are rebuilt
        // empty.
        mPinLength = pinLength;
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public int getPinLength() {
        return mPinLength;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        indicatorDots.setPinLength(mPinLength);
        // Brings the new dots in line with any digits already typed.
        indicatorDots.updateDot(mPin.length());
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public void resetPinLockView() {
        mPin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(0);
        }
    }
}
