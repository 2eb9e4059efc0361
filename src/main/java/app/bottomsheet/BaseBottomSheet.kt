/*
 * A bottom-sheet dialog base that sizes its sheet each time it is shown and asks the window to
 * resize for the soft keyboard. onCreate registers a show listener, and the listener runs the
 * companion helper. The helper finds the design_bottom_sheet view in the window and sets its peek
 * height to the screen height times sheetHeightRatio(), so a subclass changes the height only by
 * overriding that method.
 */
package app.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import com.fenvaro.music.base.data.utils.SystemUiHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import resources.StyleIds
import app.resources3.ViewIds

abstract class BaseBottomSheet(context: Context) : BottomSheetDialog(context, StyleIds.BottomSheetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupShowListener()
        window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Fraction of the screen height used as the peek height; on a 2000-pixel-tall screen the
     * default 0.9 gives 1800.
     */
    open fun sheetHeightRatio(): Float = 0.9f

    private fun setupShowListener() {
        setOnShowListener { dialog ->
            applyBottomSheetLayout(this@BaseBottomSheet, dialog)
        }
    }

    private companion object {
        fun applyBottomSheetLayout(sheet: BaseBottomSheet, dialogInterface: DialogInterface) {
            // Without a window there is no sheet view to size, so nothing happens.
            val window = sheet.window ?: return
            val bottomSheet = window.decorView.findViewById<View>(ViewIds.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet).apply {
                peekHeight = (SystemUiHelper.getScreenHeight(window.context) * sheet.sheetHeightRatio()).toInt()
            }
        }
    }
}
