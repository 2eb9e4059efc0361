/*
 * Builds the icon, label and click action for one entry of the lyric options menu. Each of the
 * four factories supplies its own default icon and label, while the caller always passes the
 * action.
 */
package app.lyric

import app.drawables.DrawableIds
import app.drawables.StringIds

class LyricMenuItem(
    val iconRes: Int,
    val textRes: Int,
    val onClick: () -> Unit
){
    /**
     * Each factory only forwards its arguments to the constructor, so callers may override the
     * icon or label and keep the item's role.
     */
    companion object{
        fun createSearch(
            iconRes: Int = DrawableIds.lyric_ic_search,
            textRes: Int = StringIds.lyrics_search_online,
            onClick: () -> Unit,
        ): LyricMenuItem {
            return LyricMenuItem(iconRes, textRes, onClick)
        }

        fun createAdd(
            iconRes: Int = DrawableIds.lyric_ic_add,
            textRes: Int = StringIds.lyrics_add_local,
            onClick: () -> Unit,
        ): LyricMenuItem {
            return LyricMenuItem(iconRes, textRes, onClick)
        }

        fun createEdit(
            iconRes: Int = DrawableIds.lyric_ic_edit,
            textRes: Int = StringIds.lyrics_edit,
            onClick: () -> Unit,
        ): LyricMenuItem {
            return LyricMenuItem(iconRes, textRes, onClick)
        }

        fun createReset(
            iconRes: Int = DrawableIds.lyric_ic_reset,
            textRes: Int = StringIds.lyrics_reset,
            onClick: () -> Unit,
        ): LyricMenuItem {
            return LyricMenuItem(iconRes, textRes, onClick)
        }
    }
}
