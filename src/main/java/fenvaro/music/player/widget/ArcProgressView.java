/*
 * Draws an open arc that sweeps clockwise from a fixed start angle, sized to fit inside the view.
 * It is white when enabled and gray when disabled. setDegree and setEnabled each trigger a redraw,
 * so the arc follows the last values set.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ring around a dial: an arc of the given degree (0..360), drawn from the dial's start point. */
public class ArcProgressView extends ImageView {
    /** The dial starts at the bottom, 14 degrees left of centre, and turns clockwise. */
    static final float START_ANGLE = 90 + 14;
    /**
     * The stroke style makes the arc a line, not a filled wedge.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float degree;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The 3 dp stroke width is turned into pixels; at density 2 this is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A redraw is forced here because the arc's color depends on the enabled state.
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width is taken off the radius so the line stays inside the view. For a
        // 100×100 view with a 6 px stroke, the radius is 44 and the bounds are 6..94.
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        bounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        // Canvas angles count clockwise from 3 o'clock, so 104 is just past straight down. A sweep
        // of 360 draws the full ring, and 0 draws nothing.
        canvas.drawArc(bounds, START_ANGLE, degree, false, paint);
    }
}
