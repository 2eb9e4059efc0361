/*
 * Small view that draws a filled circle, green when on and grey when off. Its only constructor
 * takes an AttributeSet, so it is made by layout inflation. setOn redraws it.
 */
package com.fenvaro.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The drawer's small dot showing whether the running lights are on. */
public class MarqueeSmallCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;

    public MarqueeSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(on ? Color.GREEN : Color.GRAY);
        // The radius is half the shorter side, so the circle fits the view and sits at its centre.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
