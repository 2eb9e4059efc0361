/*
 * Five callbacks that an implementer gets for touches on the player, with the raw MotionEvents
 * passed through. onScroll carries two events and a float distance per axis.
 */
package com.fenvaro.coplayer.player.listener;

import android.view.MotionEvent;

/**
 * Touch gestures on the player, passed to covers that implement it.
 */
public interface OnGestureListener {
    void onDown(MotionEvent e);

    void onSingleTapConfirmed(MotionEvent e);

    void onDoubleTap(MotionEvent e);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onGestureEnd();
}
