/*
 * Shows a centered empty-lyrics screen for one song: an optional image, an optional message, then
 * one pill-shaped action row per menu item (search, add, edit). Each row's click handler calls
 * LyricApi with the captured context and this song's id, and search also passes the song and
 * artist names. The palette sets the message colour, the row tint and whether the row background
 * is light or dark.
 */
package com.fenvaro.baselyric.ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.drawables.LyricApi
import lyric.R

import app.lyric.LyricMenuItem
import app.lyric.LyricsColors

/**
 * Passing null for lyricImageRes or emptyTextRes drops that element, and the caller's modifier is
 * applied only to the outer Column.
 */
@Composable
fun LyricEmpty(
    modifier: Modifier = Modifier,
    songId: Long,
    songName: String,
    artistName: String,
    @DrawableRes lyricImageRes: Int? = R.drawable.lyric_img_normal,
    @StringRes emptyTextRes: Int? = R.string.lyrics_no_find,
    palette: LyricsColors = LyricsColors.colors(),
) {
    // The context is read during composition so the click lambdas, which run later outside
    // composition, can hand it to LyricApi.
    val context = LocalContext.current
    // The list is rebuilt on every recomposition, and its order sets the row order from top to
    // bottom: search, add, then edit, which also passes the palette.
    val itemList = listOf(
        LyricMenuItem.createSearch(onClick = {
            LyricApi.openAllLyricsForSong(
                context,
                songId,
                songName,
                artistName
            )
        }),
        LyricMenuItem.createAdd(onClick = { LyricApi.openAllLyrics(context, songId) }),
        LyricMenuItem.createEdit(onClick = {
            LyricApi.openLyricEditor(
                context,
                songId,
                palette
            )
        })
    )
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null resource skips the image, and a null contentDescription marks it as decorative.
        lyricImageRes?.let {
            Image(
                painter = painterResource(id = lyricImageRes),
                contentDescription = null
            )
        }

        emptyTextRes?.let {
            Text(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 15.dp),
                text = stringResource(id = emptyTextRes),
                fontSize = 16.sp,
                color = palette.textColor
            )
        }

        itemList.forEach {
            // Modifier order matters here: the top padding before clip spaces the rows apart, clip
            // comes before background and clickable so both follow the rounded shape, and the
            // trailing vertical padding enlarges the touch area; the background is 30% white on a
            // dark palette and 30% black otherwise.
            Row(
                modifier = Modifier
                    .padding(top = 15.dp)
                    .width(250.dp)
                    .clip(RoundedCornerShape(50.dp))
                    .background(if (palette.isDark) Color.White.copy(alpha = 0.3f) else Color.Black.copy(alpha = 0.3f))
                    .clickable(onClick = it.onClick)
                    .padding(vertical = 15.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and label share palette.contentColor, so they match.
                Icon(
                    painter = painterResource(id = it.iconRes),
                    contentDescription = null,
                    tint = palette.contentColor
                )
                Text(
                    modifier = Modifier.padding(start = 15.dp),
                    text = stringResource(id = it.textRes),
                    fontSize = 16.sp,
                    color = palette.contentColor
                )
            }
        }
    }
}
