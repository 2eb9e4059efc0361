package theme

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defines the visual appearance and behavior of a bottom sheet component. this
 * function applies a consistent background color to bottom sheet surfaces, ensuring
 * visual coherence.
 *
 * @example usage:
 * ```
 * BottomSheetScaffold(
 *     ...,
 *     modifier = Modifier.bottomSheetBackground()
 * )
 * ```
 * @param color The customizable background color for the bottom sheet.
 * @param cornerRadius The radius of the top corners.
 *
 * @return A [Modifier] instance with the bottom sheet-specific background properties.
 */
fun Modifier.bottomSheetBackground(
    color: Color = ElevatedSurface,
    cornerRadius: Dp = 15.dp,
): Modifier {
    // Only the top corners are rounded, so the bottom edge of the sheet stays square.
    return this.then(Modifier.Companion.background(
        color = color,
        shape = RoundedCornerShape(
            topStart = cornerRadius,
            topEnd = cornerRadius,
        )
    ))
}

/**
 * Clip comes before background and clickable, so both the fill and the touch ripple stay inside
 * the rounded shape.
 */
fun Modifier.roundButton(
    color: Color = ButtonBackground,
    cornerRadius: Dp = 50.dp,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) = then(
    Modifier
        .clip(shape = RoundedCornerShape(cornerRadius))
        .background(color)
        .clickable(
            enabled = enabled,
            onClick = onClick
        )
)
