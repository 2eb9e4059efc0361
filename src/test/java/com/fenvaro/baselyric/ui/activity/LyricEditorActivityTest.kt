/*
 * Tests the lyric editor on cached lyrics. An edited lyric is saved over the old one and the
 * editor closes, while backing out with a draft asks first and writes nothing. Text is entered and
 * buttons pressed through ComposeNodes rather than views.
 */
package com.fenvaro.baselyric.ui.activity

import android.content.Intent
import com.fenvaro.baselyric.utils.LyricFileHelper
import com.fenvaro.lyriclibrary.ComposeNodes
import com.fenvaro.lyriclibrary.LyricTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LyricEditorActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun open(id: Long): LyricEditorActivity {
        val intent = Intent(context, LyricEditorActivity::class.java).putExtra("musicId", id)
        return Robolectric.buildActivity(LyricEditorActivity::class.java, intent).setup().get()
    }

    @Test
    fun editedLyricIsSavedToTheCache() {
        LyricFileHelper.saveLyric(context, 11L, "[00:01.00]Old line")
        val activity = open(11L)
        LyricTestSupport.await { ComposeNodes.hasText("[00:01.00]Old line") }
        // Save is not shown before any edit is made.
        assertFalse(ComposeNodes.hasText("Save"))
        ComposeNodes.setText("[00:01.00]New line")
        ComposeNodes.click("Save")
        assertEquals("[00:01.00]New line", LyricFileHelper.getLrcFile(context, 11L).readText())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingWithUnsavedEditsAsksFirst() {
        // Song 12 has no saved lyric, so the file's absence at the end shows that OK discarded the
        // draft.
        val activity = open(12L)
        ComposeNodes.settle()
        ComposeNodes.setText("[00:01.00]Draft")
        // Back with unsaved text shows a confirmation instead of finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        ComposeNodes.settle()
        assertTrue(ComposeNodes.hasText("Leave without saving your changes?"))
        assertFalse(activity.isFinishing)
        ComposeNodes.click("OK")
        assertTrue(activity.isFinishing)
        assertFalse(LyricFileHelper.getLrcFile(context, 12L).exists())
    }
}
