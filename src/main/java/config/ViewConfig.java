/*
 * Holds integer layout settings and an enabled flag, each starting from its field default, with
 * both offsets starting at 0. Setters for the height limits, width and offsets return the same
 * instance, so calls chain: new ViewConfig().setWidth(300).setOffsetX(10) leaves every other field
 * at its default. Margin, padding, radius and enabled have no setter here, so they keep their
 * initial values.
 */
package config;

public class ViewConfig {
    private int offsetX;
    private int offsetY;
    private int width = 2002;
    private int margin = 51;
    private int padding = 1;
    private int radius = 8;
    private int minHeight = -2;
    private int maxHeight = -2;
    private boolean enabled = true;
    public int getRadius() {
        return radius;
    }

    public int getPadding() {
        return padding;
    }

    public int getMargin() {
        return margin;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ViewConfig setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ViewConfig setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public ViewConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public ViewConfig setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ViewConfig setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
