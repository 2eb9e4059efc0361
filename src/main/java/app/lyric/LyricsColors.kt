/*
 * Holds the palette used by the lyric screens and derives text, background and confirm colours
 * from it. The palette is filled either from Android colour resources through a Context or from
 * Compose Color values inside a composable. The derived values follow the luminance of the primary
 * colour, so changing the primary colour also switches the text between the light and dark
 * colours.
 */
package app.lyric

import android.content.Context

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat

import app.drawables.ColorIds

class LyricsColors private constructor(
    val primaryColor: Color,
    val secondaryColor: Color,
    val lightColor: Color,
    val darkColor: Color,
    val dimColor: Color,
    val accentColor: Color
) {
    /**
     * Luminance runs from 0 to 1, so only colours above the midpoint count as light; pure white,
     * with luminance 1, is light.
     */
    val isPrimaryLight: Boolean get() = primaryColor.luminance() > 0.5f
    val isSecondaryLight: Boolean get() = secondaryColor.luminance() > 0.5f

    /** Derived colours under the names the lyric screens and dialogs read. */
    val isLight: Boolean get() = isPrimaryLight
    val isDark: Boolean get() = !isPrimaryLight
    val backgroundColor: Color get() = primaryColor
    /**
     * Picks the colour that contrasts with the background: a light primary gets darkColor and a
     * dark primary gets lightColor.
     */
    val textColor: Color get() = if (isPrimaryLight) darkColor else lightColor
    val contentColor: Color get() = textColor
    val onAccentColor: Color get() = lightColor
    val confirmBackgroundColor: Color get() = accentColor
    val confirmTextColor: Color get() = onAccentColor

    companion object {
        /**
         * Resolves each resource through ContextCompat.getColor, which reads it against the
         * context's current theme, and wraps the ARGB int in a Compose Color.
         */
        @JvmStatic
        fun createFromResources(
            context: Context,
            @ColorRes primaryColorRes: Int = ColorIds.base_lyric_bg_color,
            @ColorRes secondaryColorRes: Int = ColorIds.base_lyric_bg_dialog,
            @ColorRes lightColorRes: Int = ColorIds.white,
            @ColorRes darkColorRes: Int = ColorIds.black,
            @ColorRes dimColorRes: Int = ColorIds.lyric_default,
            @ColorRes accentColorRes: Int = ColorIds.colorAccent
        ): LyricsColors {
            return LyricsColors(
                primaryColor = Color(ContextCompat.getColor(context, primaryColorRes)),
                secondaryColor = Color(ContextCompat.getColor(context, secondaryColorRes)),
                lightColor = Color(ContextCompat.getColor(context, lightColorRes)),
                darkColor = Color(ContextCompat.getColor(context, darkColorRes)),
                dimColor = Color(ContextCompat.getColor(context, dimColorRes)),
                accentColor = Color(ContextCompat.getColor(context, accentColorRes))
            )
        }

        /**
         * Must be called from a composable, because the default accent is read with colorResource;
         * every other default is a fixed Color.
         */
        @Composable
        fun colors(
            primary: Color = Color(0xFF1B1B1B),
            secondary: Color = Color(0xFF393939),
            light: Color = Color.White,
            dark: Color = Color.Black,
            dim: Color = Color.White.copy(alpha = 0.5f),
            accent: Color = colorResource(ColorIds.colorAccent),
        ): LyricsColors {
            return LyricsColors(primary, secondary, light, dark, dim, accent)
        }
    }
}
