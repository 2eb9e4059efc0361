/*
 * Draws the hint itself. At construction it saves the hint, clears the built-in one and prepares a
 * paint at the field's text size. onDraw then paints the saved hint whenever the text is empty,
 * centred vertically, in the hint colour for the current drawable state.
 */
package com.fenvaro.videolibrary.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import util.DensityUtils;

public class FixedCursorEditText extends AppCompatEditText {
    private CharSequence hintText;
    private Paint hintPaint;
    private int hintColor;

    public FixedCursorEditText(Context context) {
        super(context);
        initHintPaint();
    }

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHintPaint();
    }

    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHintPaint();
    }

    /**
     * Runs after the super constructor, so getHint and getTextSize already reflect the XML
     * attributes. Clearing the hint stops the base class drawing it a second time. Hint text and
     * size are read only here, so a later setHint or setTextSize does not reach the drawn hint.
     */
    private void initHintPaint() {
        hintText = getHint();
        setHint("");
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(hintText) && TextUtils.isEmpty(getText())) {
            canvas.save();
            ColorStateList colorStateList = getHintTextColors();
            if (colorStateList != null) {
                int currentColor = colorStateList.getColorForState(getDrawableState(), 0);
                if (currentColor != hintColor) {
                    hintColor = currentColor;
                    hintPaint.setColor(hintColor);
                }
            }
            Paint.FontMetricsInt metricsInt = hintPaint.getFontMetricsInt();
            // This centres the text box between font top and bottom. With height 100, top -30 and
            // bottom 8, (100 - 8 - 30) / 2 + 30 = 61, so the glyphs span 31 to 69, leaving 31
            // pixels above and below.
            int baseline = (getHeight() - metricsInt.bottom + metricsInt.top) / 2 - metricsInt.top;
            // The x position is the left padding plus 5 dp, whatever the gravity or scroll of the
            // field.
            canvas.drawText(hintText, 0, hintText.length(), getPaddingLeft() + DensityUtils.dpToPx(getContext(), 5.0F), baseline, hintPaint);
            canvas.restore();
        }
    }
}
