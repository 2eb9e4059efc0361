/*
 * Opens a Compose lyric editor for one music id. The id travels as an Intent extra, but the
 * palette is kept in a companion-object field that start sets before launching. onCreate reads
 * both and falls back to LyricsColors.colors() when that field is null, for example when the
 * activity is created without going through start.
 */
package com.fenvaro.baselyric.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.fenvaro.baselyric.ui.compose.LyricEditorScreen
import app.lyric.LyricsColors
import theme.ThemedContent

class LyricEditorActivity : ComponentActivity() {

    companion object {
        /**
         * Static holder that is never cleared here, so a later launch that skips start reuses the
         * last palette.
         */
        private var editorColors: LyricsColors? = null

        /**
         * Launches the lyric editor.
         *
         * @param colors Color palette used by the editor UI.
         */
        fun start(context: Context, musicId: Long, colors: LyricsColors) {
            // Must be assigned before startActivity so that onCreate finds it.
            editorColors = colors
            val intent = Intent(context, LyricEditorActivity::class.java)
            intent.putExtra("musicId", musicId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Yields -1 when the extra is absent.
        val musicId = intent.getLongExtra("musicId", -1L)

        enableEdgeToEdge()

        setContent {
            val colors = editorColors ?: LyricsColors.colors()

            // The dark theme is derived from the palette's isLight flag, so the theme follows the
            // chosen colors.
            ThemedContent(darkTheme = !colors.isLight) {
                LyricEditorScreen(
                    musicId = musicId,
                    colorState = colors
                )
            }
        }
    }
}
