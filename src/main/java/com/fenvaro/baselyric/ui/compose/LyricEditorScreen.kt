/*
 * Loads a song's lyric file into an editable text field, tracks whether the user has altered it,
 * and on exit either saves the text or asks before discarding the edits. LyricEditorScreen owns
 * the text state and the changed flag, while LyricTextField only draws the field it is given and
 * keeps the cursor in view. On load, the screen switches LyricModeManager to Edit mode, reads the
 * file on the IO dispatcher, seeds both the baseline string and the field value, then clears the
 * changed flag. The save button appears only after an edit, and saving writes through LyricUtils
 * and LyricManager before finishing the activity.
 */
package com.fenvaro.baselyric.ui.compose

import android.app.Activity

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.fenvaro.baselyric.utils.LyricMode
import com.fenvaro.baselyric.utils.LyricModeManager
import com.fenvaro.baselyric.utils.LyricUtils
import com.fenvaro.lyriclibrary.utils.LyricFileUtils
import com.fenvaro.lyriclibrary.utils.LyricManager
import com.yhy.lib_compose.utils.BottomTipDialogState
import com.yhy.lib_compose.utils.click

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import res.R

import app.lyric.LyricsColors

@Composable
fun LyricEditorScreen(
    musicId: Long,
    colorState: LyricsColors = LyricsColors.colors()
) {
    // The context is cast to Activity, so this screen must be hosted directly by an Activity or
    // the cast throws ClassCastException.
    val activity = LocalContext.current as Activity
    // value is the current field content and onValueChange replaces it; the loader and the text
    // field both write through this one setter.
    val (value, onValueChange) = remember { mutableStateOf(TextFieldValue()) }
    // Holds the text as read from disk, the baseline that the field is compared against to detect
    // edits.
    var lyricString by remember { mutableStateOf("") }
    // Decides whether the save button is shown and whether back opens the discard prompt.
    var hasChanged by remember { mutableStateOf(false) }

    // Confirming this dialog finishes the activity without saving anything.
    val bottomTipState = buildNotSaveTipState(colorState) { finishActivity(activity) }

    // Shared by the system back gesture and the close icon, so both paths apply the same
    // unsaved-changes check.
    val handleBack: () -> Unit = {
        if (hasChanged) {
            bottomTipState.show()
        } else {
            activity.finish()
        }
    }

    // Saves the field's current text, not the loaded baseline in lyricString.
    val saveAndExit: () -> Unit = {
        saveLyricAndExit(activity, musicId, value)
    }

    BackHandler(onBack = handleBack)

    // Keyed on musicId, so the file is read again if the id changes. hasChanged is cleared after
    // the field is seeded, so the load itself does not count as an edit.
    LaunchedEffect(musicId) {
        LyricModeManager.getInstance().setMode(LyricMode.Edit)
        withContext(Dispatchers.IO) {
            val file = LyricUtils.getLyricFile(activity, musicId)
            lyricString = LyricFileUtils.readLyric(file)
            onValueChange(TextFieldValue(lyricString))
            hasChanged = false
        }
    }

    // This effect stays in composition only while hasChanged is false. Once an edit sets the flag,
    // the effect leaves composition and the flag stays true until a reload. For example, with
    // baseline "abc" and typed text "abcd", the texts differ and the flag is set. Before the load,
    // both strings are empty, so nothing is flagged.
    if (!hasChanged) {
        LaunchedEffect(value.text) {
            if (value.text != lyricString) {
                hasChanged = true
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorState.backgroundColor)
            .systemBarsPadding()
            .imePadding()
    ) {
        // Top bar with back and save buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button
            Icon(
                painter = painterResource(R.drawable.round_close),
                contentDescription = null,
                modifier = Modifier
                    .click(onClick = handleBack)
                    .padding(5.dp),
                tint = colorState.textColor
            )

            // weight(1f) takes the spare width, pushing the save button to the end of the row.
            Text(
                text = stringResource(R.string.lyrics_edit),
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1f),
                color = colorState.textColor,
                fontSize = 20.sp
            )

            // Save button
            if (hasChanged) {
                // Shown only after an edit, so an unchanged lyric cannot be saved.
                Text(
                    text = stringResource(R.string.fenvaro_save),
                    modifier = Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(colorState.accentColor)
                        .clickable(onClick = saveAndExit)
                        .padding(horizontal = 15.dp, vertical = 5.dp),
                    color = colorState.onAccentColor,
                    fontSize = 15.sp,
                    lineHeight = 15.sp
                )
            }
        }

        // Lyrics input field
        LyricTextField(
            modifier = Modifier.fillMaxSize(),
            textColor1 = colorState.textColor,
            placeholderColor = colorState.accentColor,
            value = value,
            onValueChange = onValueChange
        )
    }
}

@Composable
private fun buildNotSaveTipState(
    colors: LyricsColors = LyricsColors.colors(),
    onConfirm: () -> Unit = { }
): BottomTipDialogState = buildBottomTipState(
    title = stringResource(R.string.lyrics_not_save_title),
    message = stringResource(R.string.lyrics_not_save_message),
    colors = colors,
    onOk = onConfirm
)

@Composable
private fun LyricTextField(
    modifier: Modifier = Modifier,
    textColor1: Color = Color.White,
    placeholderColor: Color = colorResource(R.color.colorAccent),
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit
) {
    // onSizeChanged is not a suspend context, so scrollTo is launched in this scope.
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    val focusRequester = remember { FocusRequester() }

    // The latest layout from onTextLayout, needed to find where the cursor is drawn.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    // Requests focus once, when the field first enters composition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    MyTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .focusRequester(focusRequester)
            .onSizeChanged { size ->
                // Scrolls down so the cursor line stays visible when the field's height changes
                try {
                    val layoutResult = textLayoutResult
                    if (layoutResult != null) {
                        // Measures the cursor at the end of the selection, which is the caret
                        // position when no range is selected.
                        val cursorRect = layoutResult.getCursorRect(value.selection.end)
                        // The target equals the cursor's bottom plus one cursor height, minus the
                        // field height. For example, with a cursor top of 450, a bottom of 500 and
                        // a height of 400, the target is 50 + 500 − 400 = 150. With a bottom of
                        // 150 and a top of 100, the target is −200.
                        val scrollOffset =
                            (cursorRect.bottom - cursorRect.top + cursorRect.bottom - size.height).toInt()

                        // Only scrolls down, and only when the target is past the current offset;
                        // a negative or smaller target leaves the scroll unchanged.
                        if (scrollOffset > scrollState.value) {
                            coroutineScope.launch {
                                scrollState.scrollTo(scrollOffset)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ignore exceptions
                }
            }
            .verticalScroll(scrollState),
        textStyle = TextStyle(
            color = textColor1,
            fontSize = 18.sp,
            lineHeight = 2.em
        ),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            cursorColor = placeholderColor,
            selectionColors = TextSelectionColors(
                handleColor = placeholderColor,
                backgroundColor = placeholderColor.copy(alpha = 0.2f)
            ),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent
        ),
        onTextLayout = { textLayoutResult = it }
    )
}

/**
 * Used as the confirm action of the discard dialog.
 */
private fun finishActivity(activity: Activity) {
    activity.finish()
}

/**
 * Writes the text through both LyricUtils and LyricManager and shows the saved toast before
 * finishing, so both writes run while the activity is still alive.
 */
private fun saveLyricAndExit(activity: Activity, musicId: Long, lyricString: TextFieldValue) {
    LyricUtils.saveLyric(activity, musicId, lyricString.text)
    LyricManager.getInstance().saveLyric(activity, musicId, lyricString.text)
    LyricUtils.showToast(activity, R.string.fenvaro_saved)
    activity.finish()
}
