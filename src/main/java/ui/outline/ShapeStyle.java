/*
 * Contract for views that take an elevation shadow and an oval or rounded-rect shape, optionally
 * bounded by a rectangle, and can clear it.
 */
package ui.outline;

import android.graphics.Rect;

public interface ShapeStyle {
    void setElevationShadow(int elevation,float radius);

    void setElevationShadow(float radius);

    void setOvalRectShape(Rect rect);

    void setOvalRectShape();

    void setRoundRectShape(float radius);

    void setRoundRectShape(Rect rect, float radius);

    void clearShapeStyle();
}
