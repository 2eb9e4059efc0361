/*
 * Holds an immutable set of window type, position and size, filled in through its Builder and read
 * by FloatingWindow's constructor. Any value not set on the builder stays 0.
 */
package com.fenvaro.coplayer.window;

/**
 * Type, position and size of a floating window.
 */
public class FloatingWindowParams {
    private final int windowType;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * The values are copied out of the builder, so changing the builder afterwards does not affect
     * params already built.
     */
    private FloatingWindowParams(Builder builder) {
        windowType = builder.windowType;
        x = builder.x;
        y = builder.y;
        width = builder.width;
        height = builder.height;
    }

    public int getWindowType() {
        return windowType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Width and height go straight into WindowManager.LayoutParams, so the MATCH_PARENT and
     * WRAP_CONTENT constants work here as well as pixel sizes.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each setter returns the builder for chaining. build() can be called more than once, and each
     * call gives an independent copy of the current values.
     */
    public static class Builder {
        private int windowType;
        private int x;
        private int y;
        private int width;
        private int height;

        public Builder setWindowType(int windowType) {
            this.windowType = windowType;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FloatingWindowParams build() {
            return new FloatingWindowParams(this);
        }
    }
}
