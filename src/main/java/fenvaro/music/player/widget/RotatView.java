/*
 * A knob view: degreeAt turns a touch into a clockwise angle from ArcProgressView.START_ANGLE,
 * setDegree clamps it into 0..332 and redraws, and onDraw paints a pointer line from the centre at
 * that angle. Moves report to the listener while dragging, and a lift or cancel also reports the
 * final value; touches on a disabled knob go to the touch-enable listener instead.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listener.OnTouchEnableListener;

/**
 * A turning knob of 0..332 degrees, starting at the bottom and turning clockwise. While it turns
 * the listener gets onDegreeSet/onRotating; when the finger lifts it gets onDegreeChanged/onChanged.
 */
public class RotatView extends View {
    /**
     * The largest angle; setDegree clamps to it, and degreeAt uses it to bound the dead zone.
     */
    public static final float MAX_DEGREE = 332;

    /** Both forms of the knob callback; a caller implements the pair it uses. */
    public interface OnChangeListener {
        default void onDegreeChanged(float degree) {
        }

        default void onDegreeSet(float degree) {
        }

        default void onChanged(float degree) {
        }

        default void onRotating(float degree) {
        }
    }

    /**
     * A listener that must implement the two degree callbacks; the other two keep their empty
     * defaults.
     */
    public interface DegreeListener extends OnChangeListener {
        @Override
        void onDegreeChanged(float degree);

        @Override
        void onDegreeSet(float degree);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float degree;
    private int arc;
    private OnChangeListener listener;
    private OnTouchEnableListener touchEnableListener;

    public RotatView(Context context) {
        this(context, null);
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The gap in dp between the knob's edge and its pointer. */
    public void setArc(int arc) {
        this.arc = arc;
        invalidate();
    }

    public void setDegree(float degree) {
        this.degree = Math.max(0, Math.min(MAX_DEGREE, degree));
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTouchEnableListener(OnTouchEnableListener listener) {
        touchEnableListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && touchEnableListener != null) {
                touchEnableListener.onTouchEnable(false);
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent such as a scroll view or pager from taking over the drag, and
                // returning true is what gets the move and up events delivered. A down alone
                // leaves the degree unchanged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setDegree(degreeAt(event.getX(), event.getY()));
                if (listener != null) {
                    listener.onDegreeSet(degree);
                    listener.onRotating(degree);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is treated like a lift, so the last touch point becomes the value and
                // all four callbacks fire.
                setDegree(degreeAt(event.getX(), event.getY()));
                if (listener != null) {
                    listener.onDegreeSet(degree);
                    listener.onRotating(degree);
                    listener.onDegreeChanged(degree);
                    listener.onChanged(degree);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The clockwise angle from the knob's start (bottom, 14 degrees left) to the touch point. */
    float degreeAt(float x, float y) {
        // atan2 on screen coordinates, where y grows downward, so the angle grows clockwise and
        // lies within -180..180.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Adding 720 before % 360 keeps the operand positive, since Java's % keeps the sign of a
        // negative left side; the result lies in 0..360.
        double fromStart = (angle - ArcProgressView.START_ANGLE + 720) % 360;
        // The 28 degrees past the end snap to the nearer end.
        if (fromStart > MAX_DEGREE) {
            // Example: 340 lies within 14 of the end and snaps to 332, while 350 is nearer the
            // start and becomes 0.
            return fromStart > MAX_DEGREE + 14 ? 0 : MAX_DEGREE;
        }
        return (float) fromStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Example: a 200x200 px view with arc 10 and density 2 gives a radius of 100 - 10 = 90 px.
        float radius = Math.min(cx, cy) - arc * density / 2;
        double angle = Math.toRadians(ArcProgressView.START_ANGLE + degree);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        paint.setStrokeWidth(4 * density);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
    }
}
