/*
 * Wraps Compose's Dialog so its content spans the screen width and sits at the bottom edge. The
 * two property classes are plain holders; only the window flags reach DialogProperties, and
 * skipPartiallyExpanded is carried but not read here.
 */
package sheet

import android.view.Gravity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

class SheetWindowProperties(
    val dismissOnBackPress: Boolean = true,
    val dismissOnClickOutside: Boolean = true,
)

/** The sheet always opens fully, so [skipPartiallyExpanded] has no other state to skip. */
class SheetProperties(
    val skipPartiallyExpanded: Boolean = false,
    val windowProperties: SheetWindowProperties = SheetWindowProperties(),
)

/** A full-width dialog held at the bottom of the screen. */
@Composable
fun ThemedBottomSheet(
    onDismiss: () -> Unit,
    properties: SheetProperties = SheetProperties(),
    content: @Composable () -> Unit,
) {
    /**
     * Turning off the platform default width is what lets fillMaxWidth reach both screen edges.
     */
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = properties.windowProperties.dismissOnBackPress,
            dismissOnClickOutside = properties.windowProperties.dismissOnClickOutside,
            usePlatformDefaultWidth = false,
        )
    ) {
        // Compose places dialog content in a view whose parent provides the dialog window; the
        // safe cast gives null otherwise, and then no gravity is set.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        // SideEffect runs after each successful composition, so the window is held at the bottom
        // on every recomposition.
        SideEffect { window?.setGravity(Gravity.BOTTOM) }
        Box(Modifier.fillMaxWidth()) { content() }
    }
}
