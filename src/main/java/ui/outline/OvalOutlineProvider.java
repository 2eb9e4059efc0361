/*
 * Gives a view an oval outline for shadow or clipping, from the fixed rectangle or, when it is
 * null, from ShapeUtils.getOvalRect of the view's drawing rect.
 */
package ui.outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import shape.ShapeUtils;

public class OvalOutlineProvider extends ViewOutlineProvider {
    private Rect bounds;

    public OvalOutlineProvider(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = bounds;
        // A null bounds is recomputed on every outline request, so it follows size changes.
        if (rect == null) {
            rect = new Rect();
            view.getDrawingRect(rect);
            rect = ShapeUtils.getOvalRect(rect);
        }
        outline.setOval(rect);
    }
}
