/*
 * The Compose theme's typography: the Material 3 defaults, unchanged.
 */
package theme

import androidx.compose.material3.Typography

val Typography = Typography()
