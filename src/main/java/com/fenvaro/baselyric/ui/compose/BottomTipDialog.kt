package com.fenvaro.baselyric.ui.compose

import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.k1_2
import androidx.compose.foundation.layout.k2_2
import androidx.compose.foundation.layout.n1_2
import androidx.compose.foundation.layout.p1_2
import androidx.compose.foundation.layout.r1_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.foundation.layout.x0_2
import androidx.compose.material3.x1_2
import androidx.compose.runtime.c0_2
import androidx.compose.runtime.internal.l_2
import androidx.compose.runtime.m3_2
import androidx.compose.runtime.s_2
import androidx.compose.runtime.y5_2
import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.s1_2
import androidx.compose.ui.k_2
import androidx.compose.ui.n_2

import com.yhy.lib_compose.utils.DialogState

import d1.g_2

import jh.m_2

import theme.SurfaceModifiersKt

import app.drawables.StringIds

import app.lyric.LyricsColors

import q1.j_2
import q1.z_2

private fun restartBottomTipDialog(
    title: String,
    message: String?,
    cancelText: String?,
    okText: String?,
    colors: LyricsColors?,
    content: ((t_2, s_2, Int) -> Unit)?,
    onCancel: (() -> Unit)?,
    onOk: (() -> Unit)?,
    onDismiss: () -> Unit,
    changed: Int,
    defaults: Int,
    composer: s_2,
    force: Int
) {
    // Setting bit 0 of changed makes the check at 124 fail, so a restart always runs the body.
    BottomTipDialog(title, message, cancelText, okText, colors, content, onCancel, onOk, onDismiss, composer, m3_2.a(changed or 1), defaults)
}

fun BottomTipDialog(
    title: String,
    message: String?,
    cancelText: String?,
    okText: String?,
    colors: LyricsColors?,
    content: ((t_2, s_2, Int) -> Unit)?,
    onCancel: (() -> Unit)?,
    onOk: (() -> Unit)?,
    onDismiss: () -> Unit,
    parentComposer: s_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val composer = parentComposer.o(-1414484526)
    // Per-parameter change flags; a set bit in "defaults" means the caller left that parameter out.
    if ((defaults and 1) != 0) {
        // A set defaults bit marks the slot with both flag bits (6, 0x30, …), which also satisfies
        // the skip check at 124.
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composer.N(title)) 4 else 2) or changed
    }
    val messageDefault = defaults and 2
    if (messageDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.N(message)) 32 else 16
    }
    var cancelTextValue = cancelText
    if ((changed and 0x180) == 0) {
        // These three defaults are resolved through the composer further down. A defaulted
        // argument is first flagged 128/1024/8192, and the flag is cleared once the real default
        // is known.
        dirty = dirty or if ((defaults and 4) == 0 && composer.N(cancelText)) 256 else 128
    }
    var okTextValue = okText
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if ((defaults and 8) == 0 && composer.N(okText)) 2048 else 1024
    }
    var colorsValue = colors
    if ((changed and 0x6000) == 0) {
        dirty = dirty or if ((defaults and 0x10) == 0 && composer.N(colors)) 16384 else 8192
    }
    val contentDefault = defaults and 0x20
    var contentValue = content
    if (contentDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or if (composer.k(content)) 131072 else 65536
    }
    val onCancelDefault = defaults and 0x40
    var onCancelValue = onCancel
    if (onCancelDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or if (composer.k(onCancel)) 1048576 else 524288
    }
    val onOkDefault = defaults and 0x80
    if (onOkDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0xc00000) == 0) {
        dirty = dirty or if (composer.k(onOk)) 8388608 else 4194304
    }
    if ((defaults and 0x100) != 0) {
        dirty = dirty or 0x6000000
    } else if ((changed and 0x6000000) == 0) {
        dirty = dirty or if (composer.k(onDismiss)) 67108864 else 33554432
    }
    val messageValue: String?
    val onOkValue: (() -> Unit)?
    if ((0x2492493 and dirty) == 38347922 && composer.q()) {
        composer.u()
        messageValue = message
        onOkValue = onOk
    } else {
        composer.n()
        // On a restart (bit 0 set) the arguments are the values resolved earlier and captured at
        // 344, so defaults are not evaluated again. Only the change flags of the defaulted cancel
        // text, ok text and colors are cleared.
        if ((changed and 1) != 0 && !composer.C()) {
            composer.u()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
            if ((defaults and 8) != 0) {
                dirty = dirty and 0x1c00.inv()
            }
            onOkValue = onOk
            if ((defaults and 0x10) != 0) {
                dirty = dirty and 0xe000.inv()
            }
            messageValue = message
        } else {
            // The default message is empty, so the default content shows an empty line of text.
            messageValue = if (messageDefault != 0) "" else message
            if ((defaults and 4) != 0) {
                cancelTextValue = g_2.a(StringIds.cancel, composer, 0)
                dirty = dirty and 0x380.inv()
            }
            if ((defaults and 8) != 0) {
                okTextValue = g_2.a(StringIds.ok, composer, 0)
                dirty = dirty and 0x1c00.inv()
            }
            if ((defaults and 0x10) != 0) {
                colorsValue = LyricsColors.defaultColors(0L, 0L, 0L, 0L, 0L, 0L, composer, 1572864, 63)
                dirty = dirty and 0xe000.inv()
            }
            // The default content shows the message at 16 sp with 20 dp horizontal padding. It
            // reads textColor(), so colors must resolve to non-null whenever content is defaulted.
            if (contentDefault != 0) {
                val messageColors = colorsValue
                val messageText = messageValue
                contentValue = l_2.d(-781138078, true, { _: t_2, contentComposer: s_2, contentChanged: Int ->
                    if ((contentChanged and 0x11) == 16 && contentComposer.q()) {
                        contentComposer.u()
                    } else {
                        if (c0_2.j()) {
                            c0_2.n(-781138078, contentChanged, -1, "com.fenvaro.baselyric.ui.compose.BottomTipDialog.<anonymous> (BottomTipDialog.kt:74)")
                        }
                        val color = messageColors!!.textColor()
                        val size = z_2.g(16)
                        val paddingModifier = x0_2.n(n_2.a_5, j_2.j(20f), 0f, 2, null)
                        x1_2.g(messageText, paddingModifier, color, null, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 24624, 0, 262120)
                        if (c0_2.j()) {
                            c0_2.m()
                        }
                    }
                }, composer, 54)
            }
            // The default callback is a remembered no-op, so its identity stays the same across
            // recompositions. Without that, the check at 288 would see a new lambda each time and
            // rebuild the click handler.
            if (onCancelDefault != 0) {
                composer.O(2030577524)
                var remembered = composer.e()
                if (remembered === s_2.a.a()) {
                    remembered = {}
                    composer.G(remembered)
                }
                onCancelValue = remembered as () -> Unit
                composer.F()
            }
            if (onOkDefault != 0) {
                // A different group key from 178 keeps the two remembered no-ops in separate
                // slots.
                composer.O(2030578548)
                var remembered = composer.e()
                if (remembered === s_2.a.a()) {
                    remembered = {}
                    composer.G(remembered)
                }
                onOkValue = remembered as () -> Unit
                composer.F()
            } else {
                onOkValue = onOk
            }
        }
        composer.M()
        if (c0_2.j()) {
            c0_2.n(-1414484526, dirty, -1, "com.fenvaro.baselyric.ui.compose.BottomTipDialog (BottomTipDialog.kt:84)")
        }
        val properties = m_2(false, false, false, true, null, jh.q_2(0L, false, false, null, 11, null), null, 87, null)
        val sheetColors = colorsValue
        val sheetContent = contentValue
        val sheetOnCancel = onCancelValue
        val sheetCancelText = cancelTextValue
        val sheetOnOk = onOkValue
        val sheetOkText = okTextValue
        // (dirty shr 24) and 0xe moves onDismiss's flags from bits 25-27 down to bits 1-3, the
        // first slot of this call. For example, 33554432 shr 24 = 2. 0x1b0 marks the second and
        // third arguments as static.
        jh.g_2.f(onDismiss, properties, l_2.d(-1611001917, true, { sheetComposer: s_2, sheetChanged: Int ->
            if ((sheetChanged and 3) == 2 && sheetComposer.q()) {
                sheetComposer.u()
            } else {
                if (c0_2.j()) {
                    c0_2.n(-1611001917, sheetChanged, -1, "com.fenvaro.baselyric.ui.compose.BottomTipDialog.<anonymous> (BottomTipDialog.kt:92)")
                }
                val modifierCompanion = n_2.a_5
                // colors must be non-null here. Every color in the sheet comes from it.
                val sheetModifier = k2_2.f(SurfaceModifiersKt.background(modifierCompanion, sheetColors!!.backgroundColor(), 0f, 2, null))
                val arrangement = c_2.a
                val verticalArrangement = arrangement.d()
                val alignment = e_2.a
                // Column holding the title, the content and the button row
                val columnMeasurePolicy = androidx.compose.foundation.layout.q_2.a(verticalArrangement, alignment.i(), sheetComposer, 0)
                val columnHash = androidx.compose.runtime.n_2.b(sheetComposer, 0).hashCode()
                val columnLocals = sheetComposer.B()
                val columnModifier = k_2.e(sheetComposer, sheetModifier)
                val nodeFactory = androidx.compose.ui.node.g_2.f_4
                val columnConstructor = nodeFactory.b()
                if (sheetComposer.s() !is androidx.compose.runtime.e_2) {
                    androidx.compose.runtime.n_2.d()
                }
                // While inserting, a new node is created. Otherwise the existing node is reused
                // and only updated below.
                sheetComposer.p()
                if (sheetComposer.l()) {
                    sheetComposer.w(columnConstructor)
                } else {
                    sheetComposer.D()
                }
                // The measure policy, locals, hash and modifier are written in this order on every
                // pass, but the updater applies each only when it differs.
                val columnUpdater = y5_2.b(sheetComposer)
                y5_2.f(columnUpdater, columnMeasurePolicy, nodeFactory.d())
                y5_2.f(columnUpdater, columnLocals, nodeFactory.f())
                y5_2.c(columnUpdater, columnHash, nodeFactory.c())
                y5_2.d(columnUpdater, nodeFactory.a())
                y5_2.f(columnUpdater, columnModifier, nodeFactory.e())
                val columnScope = u_2.a
                val titleColor = sheetColors.textColor()
                val titleSize = z_2.g(20)
                val titleWeight = j1.s_2.t.a()
                val spacing = 20f
                x1_2.g(title, x0_2.l(modifierCompanion, j_2.j(spacing)), titleColor, null, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, sheetComposer, 1597488, 0, 262056)
                // content must be non-null. It is placed between the title and the button row.
                sheetContent!!.invoke(columnScope, sheetComposer, 6)
                // Row with the cancel and ok buttons
                val rowModifier = x0_2.l(r1_2.e(x0_2.p(modifierCompanion, 0f, j_2.j(spacing), 0f, 0f, 13, null), 0f, 1, null),
                        j_2.j(spacing))
                val rowMeasurePolicy = k1_2.b(arrangement.k(j_2.j(spacing)), alignment.j(), sheetComposer, 6)
                val rowHash = androidx.compose.runtime.n_2.b(sheetComposer, 0).hashCode()
                val rowLocals = sheetComposer.B()
                val rowMaterialized = k_2.e(sheetComposer, rowModifier)
                val rowConstructor = nodeFactory.b()
                if (sheetComposer.s() !is androidx.compose.runtime.e_2) {
                    androidx.compose.runtime.n_2.d()
                }
                sheetComposer.p()
                if (sheetComposer.l()) {
                    sheetComposer.w(rowConstructor)
                } else {
                    sheetComposer.D()
                }
                val rowUpdater = y5_2.b(sheetComposer)
                y5_2.f(rowUpdater, rowMeasurePolicy, nodeFactory.d())
                y5_2.f(rowUpdater, rowLocals, nodeFactory.f())
                y5_2.c(rowUpdater, rowHash, nodeFactory.c())
                y5_2.d(rowUpdater, nodeFactory.a())
                y5_2.f(rowUpdater, rowMaterialized, nodeFactory.e())
                val rowScope = p1_2.a
                val cancelColor = sheetColors.textColor()
                val cancelSize = z_2.g(16)
                // Both buttons get weight 1, so they split the row between them after the 20 dp
                // gap.
                val cancelWeight = n1_2.a(rowScope, modifierCompanion, 1f, false, 2, null)
                // The cancel background is a 20% alpha copy of one of two base colors, chosen by
                // isDark().
                val cancelBackground = if (sheetColors.isDark()) s1_2.m(s1_2.b.c(), 0.2f, 0f, 0f, 0f, 14, null)
                        else s1_2.m(s1_2.b.d(), 0.2f, 0f, 0f, 0f, 14, null)
                sheetComposer.O(-1758311579)
                val cancelAction = sheetOnCancel
                val cancelChanged = sheetComposer.N(cancelAction)
                val dismissAction = onDismiss
                val cancelInvalid = cancelChanged or sheetComposer.N(dismissAction)
                var cancelClick = sheetComposer.e()
                // The click lambda is rebuilt only when onCancel or onDismiss changes identity. It
                // runs onCancel before onDismiss, so the caller's action happens before the dialog
                // is asked to close. onCancel must be non-null.
                if (cancelInvalid || cancelClick === s_2.a.a()) {
                    cancelClick = {
                        cancelAction!!.invoke()
                        dismissAction.invoke()
                    }
                    sheetComposer.G(cancelClick)
                }
                val onCancelClick = cancelClick as () -> Unit
                sheetComposer.F()
                val cancelModifier = SurfaceModifiersKt.clickableBackground(cancelWeight, cancelBackground, 0f, false, onCancelClick, 6, null)
                val buttonPadding = 15f
                x1_2.g(sheetCancelText, r1_2.r(x0_2.l(cancelModifier, j_2.j(buttonPadding)), alignment.d(), false, 2, null), cancelColor, null, cancelSize, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, sheetComposer, 24576, 0, 262120)
                val okColor = sheetColors.confirmTextColor()
                val okSize = z_2.g(16)
                val okWeight = n1_2.a(rowScope, modifierCompanion, 1f, false, 2, null)
                val okBackground = sheetColors.confirmBackgroundColor()
                sheetComposer.O(-1758291674)
                val okAction = sheetOnOk
                val okChanged = sheetComposer.N(okAction)
                val okDismissAction = dismissAction
                val okInvalid = okChanged or sheetComposer.N(okDismissAction)
                var okClick = sheetComposer.e()
                // Same as the cancel button: onOk runs first, then onDismiss. onOk must be
                // non-null.
                if (okInvalid || okClick === s_2.a.a()) {
                    okClick = {
                        okAction!!.invoke()
                        okDismissAction.invoke()
                    }
                    sheetComposer.G(okClick)
                }
                val onOkClick = okClick as () -> Unit
                sheetComposer.F()
                x1_2.g(sheetOkText,
                        r1_2.r(x0_2.l(SurfaceModifiersKt.clickableBackground(okWeight, okBackground, 0f, false, onOkClick, 6, null), j_2.j(buttonPadding)), alignment.d(), false, 2,
                        null), okColor, null, okSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        sheetComposer, 24576, 0, 262120)
                // The first call closes the row node and the second closes the column node, in the
                // order they were opened.
                sheetComposer.L()
                sheetComposer.L()
                if (c0_2.j()) {
                    c0_2.m()
                }
            }
        }, composer, 54), composer, ((dirty shr 24) and 0xe) or 0x1b0, 0)
        if (c0_2.j()) {
            c0_2.m()
        }
    }
    // The restart lambda captures the resolved values, not the raw arguments, so a recomposition
    // of this function alone keeps the same defaults.
    val endScope = composer.t()
    if (endScope != null) {
        val restartMessage = messageValue
        val restartCancelText = cancelTextValue
        val restartOkText = okTextValue
        val restartColors = colorsValue
        val restartContent = contentValue
        val restartOnCancel = onCancelValue
        val restartOnOk = onOkValue
        endScope.a { nextComposer: s_2, force: Int ->
            restartBottomTipDialog(title, restartMessage, restartCancelText, restartOkText, restartColors, restartContent, restartOnCancel, restartOnOk,
                    onDismiss, changed, defaults, nextComposer, force)
        }
    }
}

/**
 * Resolves every default once in the caller's composition and wraps the dialog in a DialogState.
 * The defaults bits match BottomTipDialog: 2 message, 4 cancel text, 8 ok text, 0x10 colors, 0x20
 * content, 0x40 onCancel, 0x80 onOk. title has no default.
 */
fun buildBottomTipState(
    title: String,
    message: String?,
    cancelText: String?,
    okText: String?,
    colors: LyricsColors?,
    content: ((t_2, s_2, Int) -> Unit)?,
    onCancel: (() -> Unit)?,
    onOk: (() -> Unit)?,
    composer: s_2,
    changed: Int,
    defaults: Int
): DialogState {
    // This group is closed at 447. Every path between must keep the start and end calls balanced.
    composer.O(1365699350)
    val messageValue = if ((defaults and 2) != 0) "" else message
    val cancelTextValue = if ((defaults and 4) != 0) g_2.a(StringIds.cancel, composer, 0) else cancelText
    val okTextValue = if ((defaults and 8) != 0) g_2.a(StringIds.ok, composer, 0) else okText
    val colorsValue = if ((defaults and 0x10) != 0) {
        LyricsColors.defaultColors(0L, 0L, 0L, 0L, 0L, 0L, composer, 1572864, 63)
    } else {
        colors
    }
    val contentValue: ((t_2, s_2, Int) -> Unit)?
    if ((defaults and 0x20) != 0) {
        val messageColors = colorsValue
        val messageText = messageValue
        contentValue = l_2.d(-475397242, true, { _: t_2, contentComposer: s_2, contentChanged: Int ->
            if ((contentChanged and 0x11) == 16 && contentComposer.q()) {
                contentComposer.u()
            } else {
                if (c0_2.j()) {
                    c0_2.n(-475397242, contentChanged, -1, "com.fenvaro.baselyric.ui.compose.buildBottomTipState.<anonymous> (BottomTipDialog.kt:43)")
                }
                val color = messageColors!!.textColor()
                val size = z_2.g(16)
                val paddingModifier = x0_2.n(n_2.a_5, j_2.j(20f), 0f, 2, null)
                x1_2.g(messageText, paddingModifier, color, null, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 24624, 0, 262120)
                if (c0_2.j()) {
                    c0_2.m()
                }
            }
        }, composer, 54)
    } else {
        contentValue = content
    }
    val onCancelValue: (() -> Unit)?
    if ((defaults and 0x40) != 0) {
        // A remembered no-op keeps the same identity each time, so the dialog sees onCancel as
        // unchanged.
        composer.O(-1771641301)
        var remembered = composer.e()
        if (remembered === s_2.a.a()) {
            remembered = {}
            composer.G(remembered)
        }
        onCancelValue = remembered as () -> Unit
        composer.F()
    } else {
        onCancelValue = onCancel
    }
    val onOkValue: (() -> Unit)?
    if ((defaults and 0x80) != 0) {
        composer.O(-1771640277)
        var remembered = composer.e()
        if (remembered === s_2.a.a()) {
            remembered = {}
            composer.G(remembered)
        }
        onOkValue = remembered as () -> Unit
        composer.F()
    } else {
        onOkValue = onOk
    }
    if (c0_2.j()) {
        c0_2.n(1365699350, changed, -1, "com.fenvaro.baselyric.ui.compose.buildBottomTipState (BottomTipDialog.kt:52)")
    }
    // The state shows the dialog and hands it the callback that closes it
    val state = DialogState.create(l_2.d(1730186011, true, { onDismiss: () -> Unit, stateComposer: s_2, stateChanged: Int ->
        var dirty = stateChanged
        // Only onDismiss can change here. Everything else is captured from the enclosing call.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (stateComposer.k(onDismiss)) 4 else 2
        }
        if ((dirty and 0x13) == 18 && stateComposer.q()) {
            stateComposer.u()
        } else {
            if (c0_2.j()) {
                c0_2.n(1730186011, dirty, -1, "com.fenvaro.baselyric.ui.compose.buildBottomTipState.<anonymous> (BottomTipDialog.kt:53)")
            }
            // Moves onDismiss's flags from bits 1-3 into bits 25-27, its slot here. For example, 4
            // shl 24 = 67108864 means "changed". All other slots stay 0, so those values are
            // compared again, and defaults is 0 because every value is already resolved.
            BottomTipDialog(title, messageValue, cancelTextValue, okTextValue, colorsValue, contentValue, onCancelValue, onOkValue, onDismiss, stateComposer,
                    0xe000000 and (dirty shl 24), 0)
            if (c0_2.j()) {
                c0_2.m()
            }
        }
    }, composer, 54), composer, 54)
    if (c0_2.j()) {
        c0_2.m()
    }
    composer.F()
    return state
}
