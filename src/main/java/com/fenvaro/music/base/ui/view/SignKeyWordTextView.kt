/*
 * Shows text in which a run of characters, starting at the first case-insensitive match of the
 * sign text's first character, is drawn in the sign color. Every setText call stores the plain
 * string in rawText. When a sign text is set, it then displays a spanned copy from
 * buildHighlightedText instead. Changing the sign text or its color calls setText with rawText
 * again, which rebuilds the highlight.
 */
package com.fenvaro.music.base.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import res.ResourceStyleables
import java.util.regex.Pattern

class SignKeyWordTextView : AppCompatTextView {
    private lateinit var rawText: String
    private var signText: String? = null
    private var signTextColor: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        parseAttributes(attrs)
    }

    private fun parseAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, ResourceStyleables.SignKeyWordTextView)
        signText = typedArray.getString(ResourceStyleables.SignKeyWordTextView_signText)
        // Without this attribute the sign color falls back to the view's default text color, so
        // the highlight looks like plain text.
        signTextColor = typedArray.getColor(ResourceStyleables.SignKeyWordTextView_signTextColor, textColors.defaultColor)
        typedArray.recycle()
    }

    private fun buildHighlightedText(): SpannableStringBuilder {
        if (TextUtils.isEmpty(rawText)) return SpannableStringBuilder("")
        val sign = signText ?: return SpannableStringBuilder(rawText)
        if (TextUtils.isEmpty(sign)) return SpannableStringBuilder(rawText)

        val builder = SpannableStringBuilder(rawText)
        val colorSpan = ForegroundColorSpan(signTextColor)
        // Colors as many characters as the sign text has, starting at the first match of its first character
        val pattern = Pattern.compile(sign.lowercase()[0].toString(), Pattern.LITERAL)
        val matcher = pattern.matcher(rawText.lowercase())

        if (matcher.find()) {
            try {
                // For rawText "Hello" and sign "lo", the first 'l' is at index 2, so indices 2 to
                // 4 ("ll") are colored. If the range would run past the end of the text, setSpan
                // throws, and the text is shown with no color.
                builder.setSpan(colorSpan, matcher.start(), matcher.start() + sign.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return builder
    }

    fun setSignText(text: String?) {
        signText = text
        setText(rawText)
    }

    fun setSignTextColor(color: Int) {
        signTextColor = color
        setText(rawText)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // rawText must be stored before building, since buildHighlightedText reads it rather than
        // the text argument.
        rawText = text.toString()
        if (signText.isNullOrEmpty()) {
            super.setText(text, type)
        } else {
            super.setText(buildHighlightedText(), type)
        }
    }
}
