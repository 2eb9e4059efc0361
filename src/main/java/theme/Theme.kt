/*
 * Wraps Compose content in a Material 3 theme and, outside preview mode, paints the window's
 * system bars. ThemedContent schedules the bar update as a SideEffect after each successful
 * composition, then hands off to ThemedSurface. ThemedSurface picks a wallpaper-based scheme on
 * Android 12 and later when dynamic color is requested, or one of two fixed schemes otherwise, and
 * installs one ripple configuration for everything beneath it.
 */
package theme

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val darkColorScheme = darkColorScheme(
    primary = ButtonBackground,
    secondary = DarkSecondary,
    tertiary = DarkTertiary,
)

private val lightColorScheme = lightColorScheme(
    primary = LightPrimary,
    secondary = LightSecondary,
    tertiary = LightTertiary,
)

/**
 * Ripple tint shared by every themed surface; all four ripple states use half opacity.
 */
@OptIn(ExperimentalMaterial3Api::class)
private val rippleConfig = RippleConfiguration(
    color = Color(0x80DDDDDD),
    rippleAlpha = RippleAlpha(0.5f, 0.5f, 0.5f, 0.5f)
)

@Composable
fun ThemedContent(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    lightStatusBars: Boolean = !darkTheme,
    lightNavigationBars: Boolean = !darkTheme,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    // Skipped when the view is in edit mode, as in tool previews, so the window is touched only at
    // run time.
    if (!view.isInEditMode) {
        SideEffect {
            updateSystemBars(view = view,
                lightStatusBars = lightStatusBars,
                lightNavigationBars = lightNavigationBars)
        }
    }

    ThemedSurface(
        darkTheme = darkTheme,
        dynamicColor = dynamicColor,
        content = content
    )
}

private fun updateSystemBars(view: View, lightStatusBars: Boolean, lightNavigationBars: Boolean) {
    // Assumes the view's context is an Activity; any other context makes this cast throw
    // ClassCastException.
    val window = (view.context as Activity).window
    window.statusBarColor = Color.Black.toArgb()
    window.navigationBarColor = Color.Black.toArgb()

    // The contrast-enforcement flags exist only from API 29 (Q); turning them off stops the system
    // adding a scrim over the black bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        window.isNavigationBarContrastEnforced = false
        window.isStatusBarContrastEnforced = false
    }

    // A light appearance means dark icons, so the defaults, the inverse of darkTheme, give light
    // icons on a dark theme over the black bars.
    WindowCompat.getInsetsController(
        window,
        view).apply {
        isAppearanceLightStatusBars = lightStatusBars
        isAppearanceLightNavigationBars = lightNavigationBars
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemedSurface(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic color is available on Android 12+
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // Dynamic schemes need a Context to read the system palette, so it is fetched only on
            // this branch.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        else -> {
            if (darkTheme) darkColorScheme else
                lightColorScheme
        }
    }

    // The ripple configuration is provided around MaterialTheme, so it reaches all of the content.
    CompositionLocalProvider(LocalRippleConfiguration provides rippleConfig) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
