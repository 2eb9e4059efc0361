/*
 * View that, while running, draws a rectangle outline at its bounds and shifts the hue on every
 * frame. It schedules its own next frame from onDraw, so the animation continues until stop().
 */
package com.fenvaro.marquee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Running lights: a coloured border around the screen whose hue turns while it runs. */
public class MarqueeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private float hue;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 8 dp. A stroke is centred on the rectangle's edge, so half of it falls
        // outside the view.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After stop(), no further frame is scheduled, which ends the loop.
        if (!running) return;
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // 3 degrees per frame and 50 ms between frames give 120 frames, about 6 seconds, per full
        // turn of the colour wheel.
        hue = (hue + 3) % 360;
        postInvalidateDelayed(50);
    }
}
