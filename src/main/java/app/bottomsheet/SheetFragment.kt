/*
 * A bottom-sheet dialog fragment that applies the app's sheet style and resizes for the soft
 * keyboard. Each time its dialog is shown, it sets the sheet's peek height to 90% of the screen
 * height. onCreate sets the style because the dialog does not exist until onCreateDialog builds it
 * later. onCreateDialog then adds the show listener that runs the companion helper.
 */
package app.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.FrameLayout
import com.fenvaro.music.base.data.utils.DisplayHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.StyleIds
import app.resources3.ViewIds

open class SheetFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, StyleIds.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val sheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val newSheetDialog = sheetDialog

        sheetDialog.setOnShowListener { dialog ->
            applySheetWidth(newSheetDialog, this@SheetFragment, dialog)
        }

        sheetDialog.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)

        return newSheetDialog
    }

    companion object {
        private fun applySheetWidth(dialog: BottomSheetDialog, fragment: SheetFragment, dialogInterface: DialogInterface) {
            // If the dialog has no design_bottom_sheet view, the helper returns without setting a
            // height.
            val sheet = dialog.findViewById<FrameLayout?>(ViewIds.design_bottom_sheet) ?: return
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.peekHeight = (DisplayHelper.getScreenHeight(fragment.requireContext()) * 0.9).toInt()
        }
    }
}
