/*
 * Shows a confirm-or-cancel prompt as a themed bottom sheet, either called directly with an
 * onDismiss callback or wrapped by buildBottomTipState in a DialogState whose create lambda
 * supplies that callback. The arguments pass straight through, so the default content still reads
 * message and colors. The same onDismiss goes to the sheet and to both buttons, so every way of
 * closing the sheet goes through that one callback.
 */
package com.fenvaro.baselyric.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yhy.lib_compose.utils.DialogState

import sheet.ThemedBottomSheet

import theme.bottomSheetBackground
import theme.roundButton

import app.drawables.StringIds

import app.lyric.LyricsColors

/**
 * Bottom tip sheet: a 20sp bold title, the content (by default the message at 16sp with 20dp
 * horizontal padding), then cancel and ok buttons sharing the row. Each button runs its action
 * first and then asks the sheet to close.
 */
@Composable
fun BottomTipDialog(
    title: String,
    message: String = "",
    cancelText: String = stringResource(StringIds.cancel),
    confirmText: String = stringResource(StringIds.ok),
    colors: LyricsColors = LyricsColors.colors(),
    content: @Composable ColumnScope.() -> Unit = {
        Text(message, Modifier.padding(horizontal = 20.dp), color = colors.textColor, fontSize = 16.sp)
    },
    onCancel: () -> Unit = {},
    onOk: () -> Unit = {},
    onDismiss: () -> Unit,
) {
    // The sheet gets the same onDismiss that both buttons call after their own action.
    ThemedBottomSheet(onDismiss) {
        // navigationBarsPadding keeps the button row clear of the system navigation bar insets.
        Column(
            modifier = Modifier.bottomSheetBackground(colors.backgroundColor).navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title has 20dp padding on all sides, unlike the message, which is padded only
            // horizontally.
            Text(title, Modifier.padding(20.dp), color = colors.textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // When the caller passes custom content, message is not shown unless that content uses
            // it itself.
            content()
            // The top padding and the all-round padding add up, so the buttons sit 40dp below the
            // content. With a 360dp row, the 20dp side padding leaves 320dp, and the 20dp spacing
            // leaves 300dp for the two buttons.
            Row(
                modifier = Modifier.padding(top = 20.dp).fillMaxWidth().padding(20.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The cancel background is a 20% alpha white on a dark palette and black on a light one.
                val cancelBackground = (if (colors.isDark) Color.White else Color.Black).copy(alpha = 0.2f)
                // weight(1f) on both buttons splits the remaining width equally, 150dp each in the
                // example above. The 15dp padding follows roundButton in the chain, so it applies
                // inside that button.
                Text(
                    cancelText,
                    Modifier.weight(1f).roundButton(cancelBackground) { onCancel(); onDismiss() }
                        .padding(15.dp).wrapContentSize(Alignment.Center),
                    color = colors.textColor,
                    fontSize = 16.sp,
                )
                // onOk runs before onDismiss, so its work starts before the sheet is asked to
                // close.
                Text(
                    confirmText,
                    Modifier.weight(1f).roundButton(colors.confirmBackgroundColor) { onOk(); onDismiss() }
                        .padding(15.dp).wrapContentSize(Alignment.Center),
                    color = colors.confirmTextColor,
                    fontSize = 16.sp,
                )
            }
        }
    }
}

/** A dialog state that shows [BottomTipDialog] with these arguments. */
@Composable
fun buildBottomTipState(
    title: String,
    message: String = "",
    cancelText: String = stringResource(StringIds.cancel),
    confirmText: String = stringResource(StringIds.ok),
    colors: LyricsColors = LyricsColors.colors(),
    content: @Composable ColumnScope.() -> Unit = {
        Text(message, Modifier.padding(horizontal = 20.dp), color = colors.textColor, fontSize = 16.sp)
    },
    onCancel: () -> Unit = {},
    onOk: () -> Unit = {},
): DialogState = DialogState.create { onDismiss ->
    BottomTipDialog(title, message, cancelText, confirmText, colors, content, onCancel, onOk, onDismiss)
}
