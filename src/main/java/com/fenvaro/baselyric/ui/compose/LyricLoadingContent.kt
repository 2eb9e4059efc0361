/*
 * Composable placeholder with no state of its own: its colour comes from the passed palette, and
 * the indeterminate spinner animates by itself.
 */
package com.fenvaro.baselyric.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import app.lyric.LyricsColors

/** A spinner in the palette's accent colour, centred on the lyric page. */
@Composable
fun LyricLoadingContent(colors: LyricsColors) {
    // fillMaxSize gives the Box all the space its parent offers, so Center places the spinner in
    // the middle of that area and not of a wrapped size.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = colors.accentColor)
    }
}
