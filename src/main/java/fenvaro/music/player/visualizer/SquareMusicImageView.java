/*
 * An ImageView that is always as tall as it is wide and spins once every 20 seconds, on and on,
 * using a rotation animator that is built lazily. Call start to spin or resume, pause to hold the
 * angle, stop to cancel and return to 0, and release to drop the animator.
 */
package fenvaro.music.player.visualizer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/** A square artwork view that turns while the music plays: start, pause, stop (back to 0) and release. */
public class SquareMusicImageView extends AppCompatImageView {
    private ObjectAnimator animator;

    public SquareMusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec too makes the measured height match the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void start() {
        // The animator is built on first use and reused afterwards. After release it is built
        // again on the next start.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(20_000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // A paused animator resumes from its current angle; a stopped one starts again from 0.
        // Calling start while it is already running does nothing.
        if (animator.isPaused()) animator.resume();
        else if (!animator.isStarted()) animator.start();
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void stop() {
        if (animator != null) animator.cancel();
        // The rotation is set back to 0 by hand, because cancel leaves the view at whatever angle
        // it had reached.
        setRotation(0f);
    }

    public void release() {
        stop();
        animator = null;
    }
}
