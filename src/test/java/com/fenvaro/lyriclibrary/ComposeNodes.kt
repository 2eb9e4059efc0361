/*
 * Lets tests drive Compose screens in any window without a compose test rule. roots() gathers
 * every Compose root below the window manager's root views. hasText, setText and click search
 * those roots' semantics trees depth first and act through the node's semantics action. They then
 * call settle(), so the resulting work has run before the test continues.
 */
package com.fenvaro.lyriclibrary

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Finds composed nodes by their text in every window and taps them through their click action. */
object ComposeNodes {

    fun settle() {
        // Ten 50 ms steps advance the main looper 500 ms in total, running whatever becomes due
        // along the way.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    private fun roots(): List<ViewRootForTest> {
        val global = WindowManagerGlobal.getInstance()
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            // Recurses through the whole view tree because a Compose root may sit below other
            // views; nested roots are collected too.
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        global.viewRootNames.forEach { walk(global.getRootView(it)) }
        return found
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    private fun find(node: SemanticsNode, text: String): SemanticsNode? {
        // A node matches only if it carries both the exact text and a click action; the first
        // match in pre-order is used.
        if (text in texts(node) && node.config.getOrNull(SemanticsActions.OnClick) != null) return node
        return node.children.firstNotNullOfOrNull { find(it, text) }
    }

    fun hasText(text: String): Boolean = roots().any { root ->
        fun any(node: SemanticsNode): Boolean = text in texts(node) || node.children.any { any(it) }
        any(root.semanticsOwner.rootSemanticsNode)
    }

    /** Replaces the text of the first editable text field. */
    fun setText(text: String) {
        fun editable(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.SetText) != null) node
            else node.children.firstNotNullOfOrNull { editable(it) }
        // Takes the first node with a SetText action, searching windows in order and each tree
        // depth first.
        val node = roots().firstNotNullOfOrNull { editable(it.semanticsOwner.rootSemanticsNode) }
            ?: throw AssertionError("no text field on screen")
        // SetText replaces the field's whole content with the given string.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    fun click(text: String) {
        val node = roots().firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode, text) }
            ?: throw AssertionError("no clickable \"$text\" on screen")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
