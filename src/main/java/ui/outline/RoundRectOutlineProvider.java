/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius, using the given rectangle
 * or, if that is null, the view's current drawing rect on each call.
 */
package ui.outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundRectOutlineProvider extends ViewOutlineProvider {
    private Rect bounds;
    private float radius;

    public RoundRectOutlineProvider(float radius,Rect bounds) {
        this.radius=radius;
        this.bounds=bounds;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect=bounds;
        if (rect==null){
            rect=new Rect();
            view.getDrawingRect(rect);
        }
        outline.setRoundRect(rect, radius);
    }
}
