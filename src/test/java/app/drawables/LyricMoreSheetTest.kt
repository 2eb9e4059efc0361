/*
 * Drives the lyric options sheet in a Robolectric activity and checks where each action leads.
 * Search and local-file picking start the lyric list activity with different mode extras. Editing
 * starts the editor with the song id, and resetting asks for confirmation, then empties the stored
 * lyric file. The second test checks that opening the editor directly for a song leaves its saved
 * lyric unchanged.
 */
package app.drawables

import androidx.activity.ComponentActivity
import app.lyric.LyricsColors
import com.fenvaro.baselyric.ui.activity.AllLyricActivity
import com.fenvaro.baselyric.ui.activity.LyricEditorActivity
import com.fenvaro.baselyric.utils.LyricFileHelper
import com.fenvaro.lyriclibrary.ComposeNodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LyricMoreSheetTest {

    @Test
    fun moreSheetSearchesPicksEditsAndResets() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val colors = LyricsColors.createFromResources(activity)
        // Shows the sheet again and lets the compose tree settle. It is called before each action,
        // so every click lands on a freshly shown sheet.
        fun open() {
            LyricApi.showLyricMoreDialog(activity, 5L, "Yesterday", "The Beatles", colors)
            ComposeNodes.settle()
        }

        open()
        ComposeNodes.click("Search lyrics online")
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(AllLyricActivity::class.java.name, search.component!!.className)
        // The search row passes mode 1 and the song title; the local-file row below is told apart
        // by mode 0.
        assertEquals(1, search.getIntExtra("mode", -1))
        assertEquals("Yesterday", search.getStringExtra("name"))

        open()
        ComposeNodes.click("Pick a local lyric file")
        assertEquals(0, shadowOf(activity).nextStartedActivity.getIntExtra("mode", -1))

        open()
        ComposeNodes.click("Edit lyrics")
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(LyricEditorActivity::class.java.name, edit.component!!.className)
        assertEquals(5L, edit.getLongExtra("musicId", -1))

        // A lyric is saved first so the reset has content to clear. Afterwards the file still
        // exists but reads as empty text, and the confirmation prompt is gone.
        LyricFileHelper.saveLyric(activity, 5L, "[00:01.00]Old line")
        open()
        ComposeNodes.click("Reset lyrics")
        assertTrue(ComposeNodes.hasText("The lyrics of this song will be cleared."))
        ComposeNodes.click("Reset")
        assertEquals("", LyricFileHelper.getLrcFile(activity, 5L).readText())
        assertFalse(ComposeNodes.hasText("The lyrics of this song will be cleared."))
    }

    @Test
    fun editorForSongOpensTheEditorAndKeepsTheLyric() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        LyricFileHelper.saveLyric(activity, 5L, "[00:01.00]Old line")
        LyricApi.showLyricEditorForSong(activity, 5L)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(LyricEditorActivity::class.java.name, edit.component!!.className)
        // Only starting the editor must not touch the saved file, so its text is unchanged.
        assertEquals("[00:01.00]Old line", LyricFileHelper.getLrcFile(activity, 5L).readText())
    }
}
