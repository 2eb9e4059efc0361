/*
 * Shows a bottom sheet with a bold title and one tappable row for each LyricMenuItem. The sheet
 * opens fully expanded and ignores taps outside it. It closes through the onDismiss handed to
 * ThemedBottomSheet, or after a row is chosen. A chosen row runs the item's onClick and then
 * onDismiss. Every label and icon tint uses colors.textColor on colors.backgroundColor.
 */
package com.fenvaro.baselyric.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lyric.LyricMenuItem
import app.lyric.LyricsColors
import res.R
import sheet.SheetProperties
import sheet.SheetWindowProperties
import sheet.ThemedBottomSheet
import theme.bottomSheetBackground

/**
 * 歌词更多操作底部抽屉（Compose 实现）。
 *
 * 布局每项 56dp 高。
 */
@Composable
fun LyricMoreDialog(
    lyricMores: List<LyricMenuItem>,
    colors: LyricsColors = LyricsColors.colors(),
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded removes the half-height state, and dismissOnClickOutside = false keeps
    // outside taps from closing the sheet.
    ThemedBottomSheet(
        onDismiss,
        SheetProperties(
            skipPartiallyExpanded = true,
            windowProperties = SheetWindowProperties(dismissOnClickOutside = false)
        )
    ) {
        // navigationBarsPadding keeps the last row above the system navigation bar, and a further
        // 15dp of bottom spacing follows.
        Column(
            modifier = Modifier
                .bottomSheetBackground(colors.backgroundColor)
                .navigationBarsPadding()
                .padding(bottom = 15.dp)
        ) {
            // 标题 "更多"
            Text(
                text = stringResource(R.string.lyrics_more),
                modifier = Modifier.padding(20.dp),
                color = colors.textColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // Rows keep list order at 56dp each, so three items take 168dp below the title; an
            // empty list leaves only the title.
            lyricMores.forEach { lyricMore ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .clickable {
                            // The item's action runs first, then the sheet is dismissed; every tap
                            // does both.
                            lyricMore.onClick()
                            onDismiss()
                        }
                        .padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no content description because the label beside it describes
                    // the row.
                    Icon(
                        painter = painterResource(lyricMore.iconRes),
                        contentDescription = null,
                        tint = colors.textColor
                    )
                    // The 20dp start padding separates the label from the icon.
                    Text(
                        text = stringResource(lyricMore.textRes),
                        modifier = Modifier.padding(start = 20.dp),
                        color = colors.textColor,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
