/*
 * Wraps the Compose `LyricLoadingContent` in a FrameLayout, with the palette held in a single
 * MutableStateFlow. The composition collects that flow, so each setColors call recomposes with the
 * new palette.
 */
package com.fenvaro.baselyric.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.lyric.LyricsColors
import com.fenvaro.baselyric.ui.compose.LyricLoadingContent
import kotlinx.coroutines.flow.MutableStateFlow

class LyricLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts from the resource-based palette so the view renders before any setColors call.
     */
    private val colors = MutableStateFlow(LyricsColors.createFromResources(context))

    init {
        addView(ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val c by colors.collectAsStateWithLifecycle()
                LyricLoadingContent(colors = c)
            }
        }, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Writing the flow is enough to update the UI; no invalidate call is needed.
     */
    fun setColors(colors: LyricsColors) { this.colors.value = colors }
}
