/*
 * Finds the centre of the trigger view in the root's coordinates and runs a circular reveal on the
 * root, growing from zero to a radius covering its farthest corner or shrinking back. It then
 * reports the end to the single listener. The root is made visible before either animation starts
 * and set invisible only once a hide finishes.
 */
package com.fenvaro.video.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Reveals or hides a view with a circle growing from, or shrinking to, the centre of another view.
 */
public class CircularRevealAnimator {
    private static final long DURATION = 300;
    private AnimListener mAnimListener;

    public interface AnimListener {
        void onShowAnimationEnd();

        void onHideAnimationEnd();
    }

    public void setAnimListener(AnimListener animListener) {
        mAnimListener = animListener;
    }

    public void show(View from, View root) {
        animate(from, root, true);
    }

    public void hide(View from, View root) {
        animate(from, root, false);
    }

    private void animate(View from, View root, boolean show) {
        int[] fromLocation = new int[2];
        int[] rootLocation = new int[2];
        from.getLocationInWindow(fromLocation);
        root.getLocationInWindow(rootLocation);
        // Centre in root coordinates: a 100 px wide view at window x 500, in a root at x 0, gives
        // cx 550.
        int cx = fromLocation[0] - rootLocation[0] + from.getWidth() / 2;
        int cy = fromLocation[1] - rootLocation[1] + from.getHeight() / 2;
        // Distance to the farthest corner, so the circle covers the whole root: cx 550 and cy 100
        // in a 1080 by 1920 root give hypot(550, 1820), about 1901.
        float radius = (float) Math.hypot(Math.max(cx, root.getWidth() - cx), Math.max(cy, root.getHeight() - cy));
        Animator animator;
        try {
            animator = ViewAnimationUtils.createCircularReveal(root, cx, cy, show ? 0 : radius, show ? radius : 0);
        } catch (IllegalStateException e) {
            // The view is not attached yet: finish at once.
            root.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            notifyEnd(show);
            return;
        }
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    root.setVisibility(View.INVISIBLE);
                }
                notifyEnd(show);
            }
        });
        // Made visible even for a hide, so the shrinking circle is drawn on a showing view.
        root.setVisibility(View.VISIBLE);
        animator.start();
    }

    private void notifyEnd(boolean show) {
        if (mAnimListener != null) {
            if (show) {
                mAnimListener.onShowAnimationEnd();
            } else {
                mAnimListener.onHideAnimationEnd();
            }
        }
    }
}
