// Stand-in for com.yhy.lib_compose's dialog states: a remembered shown flag; the dialog is composed where its state was built.
package com.yhy.lib_compose.utils

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

class DialogState private constructor() {
    var isShowing by mutableStateOf(false)
        private set

    fun show() {
        isShowing = true
    }

    fun dismiss() {
        isShowing = false
    }

    companion object {
        /** [content] is composed while the state is showing; its argument dismisses it. */
        @Composable
        fun create(content: @Composable (onDismiss: () -> Unit) -> Unit): DialogState {
            val state = remember { DialogState() }
            if (state.isShowing) content { state.dismiss() }
            return state
        }
    }
}

typealias ComposeDialogState = DialogState

typealias BottomTipDialogState = DialogState

/**
 * Composes [build] in a view added over [activity]'s content and shows the state it returns. The view
 * stays, so dialogs opened from that dialog (states built in the same composition) can still show.
 */
fun showComposeDialog(activity: ComponentActivity, build: @Composable () -> DialogState) {
    val view = ComposeView(activity)
    view.setContent {
        val state = build()
        LaunchedEffect(Unit) { state.show() }
    }
    activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
}

fun Modifier.click(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
