/*
 * Wraps a caller's view in a FrameLayout that is added to the WindowManager as its own window,
 * with type, position and size taken from FloatingWindowParams. The root's touch overrides turn a
 * finger move past a small threshold into window moves by rewriting the layout params. mShowed
 * guards every WindowManager call, so size and position changes made while hidden are only stored.
 * They take effect at the next show().
 */
package com.fenvaro.coplayer.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown over other apps through the WindowManager, dragged by touch while drag is enabled.
 */
public class FloatingWindow {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWindowParams;
    private final FrameLayout mRoot;
    /**
     * True between show() and close(). updateViewLayout and removeViewImmediate would fail for a
     * view that was never added.
     */
    private boolean mShowed;
    private boolean mDragEnable = true;
    /**
     * Finger position in screen coordinates and the window origin, both captured on ACTION_DOWN.
     * Each move is applied as an offset from this pair.
     */
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;

    public FloatingWindow(Context context, View view, FloatingWindowParams params) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.type = params.getWindowType();
        mWindowParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the app underneath. No-limits
        // lets the window be dragged partly off screen.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With top-start gravity, x and y are pixel offsets of the window's top-left corner from
        // the screen's top-left corner.
        mWindowParams.gravity = Gravity.TOP | Gravity.START;
        mWindowParams.x = params.getX();
        mWindowParams.y = params.getY();
        mWindowParams.width = params.getWidth();
        mWindowParams.height = params.getHeight();
        mRoot = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // isDrag runs only while drag is enabled, because && short-circuits. A tap
                // therefore still reaches the child view. The root steals the gesture only once
                // the finger has moved past the threshold.
                return mDragEnable && isDrag(ev) || super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Claiming ACTION_DOWN keeps the later moves coming to the root when no child
                // consumes the touch.
                if (mDragEnable && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                if (mDragEnable && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Raw coordinates are used because the window itself moves under the finger.
                    // Example: down at raw (100, 200) with the window at (40, 60), then a move to
                    // raw (130, 190), gives x = 70 and y = 50.
                    mWindowParams.x = mDownX + (int) (event.getRawX() - mDownRawX);
                    mWindowParams.y = mDownY + (int) (event.getRawY() - mDownRawY);
                    if (mShowed) {
                        mWindowManager.updateViewLayout(mRoot, mWindowParams);
                    }
                    return true;
                }
                return super.onTouchEvent(event);
            }
        };
        mRoot.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Remembers where a touch went down; a move of more than a few pixels counts as a drag.
     */
    private boolean isDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mDownX = mWindowParams.x;
                mDownY = mWindowParams.y;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The threshold is 8 pixels on either axis. A 9 px move is a drag; a move of
                // exactly 8 px is not.
                return Math.abs(ev.getRawX() - mDownRawX) > 8 || Math.abs(ev.getRawY() - mDownRawY) > 8;
            default:
                return false;
        }
    }

    public void show() {
        if (!mShowed) {
            // The mShowed check makes a repeated show() do nothing, rather than adding the same
            // view twice.
            mWindowManager.addView(mRoot, mWindowParams);
            mShowed = true;
        }
    }

    public void close() {
        if (mShowed) {
            // The view is removed at once rather than on a later pass, so the window is gone
            // before close() returns.
            mWindowManager.removeViewImmediate(mRoot);
            mShowed = false;
        }
    }

    public boolean isFloatingWindowShowed() {
        return mShowed;
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }

    public int getWindowWidth() {
        return mWindowParams.width;
    }

    public int getWindowHeight() {
        return mWindowParams.height;
    }

    /**
     * When the window is hidden, the new size is kept and applied by addView at the next show().
     */
    public void updateFloatingWindowSize(int width, int height) {
        mWindowParams.width = width;
        mWindowParams.height = height;
        if (mShowed) {
            mWindowManager.updateViewLayout(mRoot, mWindowParams);
        }
    }
}
