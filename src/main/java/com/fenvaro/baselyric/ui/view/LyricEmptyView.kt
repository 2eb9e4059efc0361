/*
 * Hosts the Compose `LyricEmpty` screen inside a classic FrameLayout so view-based layouts can
 * embed it. Song info, image resource, empty-text resource and palette each live in a
 * MutableStateFlow. The public setters write those flows, and the composition collects them and
 * recomposes when any of them changes.
 */
package com.fenvaro.baselyric.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.drawables.DrawableIds
import app.drawables.StringIds
import app.lyric.LyricsColors
import com.fenvaro.baselyric.ui.compose.LyricEmpty
import kotlinx.coroutines.flow.MutableStateFlow

class LyricEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds id, song name and artist together; until setSongInfo is called it is -1 with two empty
     * strings.
     */
    private val songInfo  = MutableStateFlow(Triple(-1L, "", ""))
    private val imgNormal = MutableStateFlow<Int?>(DrawableIds.lyric_img_normal)
    private val noLyricsRes  = MutableStateFlow<Int?>(StringIds.lyrics_no_find)
    /**
     * The palette is read from resources once at construction; setColors replaces it.
     */
    private val colors   = MutableStateFlow(LyricsColors.createFromResources(context))

    init {
        addView(ComposeView(context).apply {
            // Disposal is tied to the view tree's lifecycle owner being destroyed rather than to
            // detach, so detaching and reattaching keeps the same composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                // STARTED.
                val info   by songInfo.collectAsStateWithLifecycle()
                val img    by imgNormal.collectAsStateWithLifecycle()
                val noLyrics  by noLyricsRes.collectAsStateWithLifecycle()
                val c      by colors.collectAsStateWithLifecycle()
                LyricEmpty(
                    songId       = info.first,
                    songName     = info.second,
                    artistName   = info.third,
                    lyricImageRes = img,
                    emptyTextRes = noLyrics,
                    palette      = c
                )
            }
        }, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Replaces the whole triple in one write, so the composition never sees a new id with the old
     * names.
     */
    fun setSongInfo(musicId: Long, songName: String, artistName: String) {
        songInfo.value = Triple(musicId, songName, artistName)
    }

    fun setColors(colors: LyricsColors) { this.colors.value = colors }

    fun setImgNormal(res: Int?) { imgNormal.value = res }

    fun setNoLyrics(res: Int?) { noLyricsRes.value = res }
}
