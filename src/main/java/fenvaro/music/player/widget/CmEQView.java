/*
 * Draws a smooth curve through ten band levels, with each band at the centre of its own tenth of
 * the view's width. setBandProgress changes one level and redraws the view; the height maps a
 * progress of 100 to the top and 0 to the bottom.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The equalizer curve drawn behind the ten band bars (progress 0..100 each, 50 = 0 dB). */
public class CmEQView extends View {
    /**
     * All ten bands start at 50, which draws a flat line across the middle.
     */
    private final int[] bandProgress = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CmEQView(Context context) {
        this(context, null);
    }

    public CmEQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /** band is 1..10. */
    public void setBandProgress(int band, int progress) {
        // Bands are counted from 1, so 0 or 11 throws ArrayIndexOutOfBoundsException. Progress is
        // not clamped; a value outside 0..100 draws outside the view.
        bandProgress[band - 1] = progress;
        invalidate();
    }

    public int getBandProgress(int band) {
        return bandProgress[band - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) bandProgress.length;
        path.reset();
        for (int i = 0; i < bandProgress.length; i++) {
            // Each band point sits at the centre of its column. With a width of 200, the step is
            // 20 and the points are at x = 10, 30, ..., 190.
            float x = step * (i + 0.5f);
            float y = getHeight() * (1f - bandProgress[i] / 100f);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                float px = step * (i - 0.5f);
                // Both control points sit halfway between the two centres; the first takes the
                // previous band's height and the second the current one's. This bends the line
                // into an S with flat ends. Between x 10 and 30, the control points are at x 20.
                path.cubicTo((px + x) / 2, getHeight() * (1f - bandProgress[i - 1] / 100f), (px + x) / 2, y, x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
