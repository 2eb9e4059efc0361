/*
 * Fixed grey shades for the Compose theme, given as fully opaque ARGB values.
 */
package theme

import androidx.compose.ui.graphics.Color

val ButtonBackground = Color(0xFF3A3A3A)
val DarkSecondary = Color(0xFF5A5A5A)
val DarkTertiary = Color(0xFF7A7A7A)
val LightPrimary = Color(0xFF1B1B1B)
val LightSecondary = Color(0xFF393939)
val LightTertiary = Color(0xFF5A5A5A)
val ElevatedSurface = Color(0xFF2A2A2A)
