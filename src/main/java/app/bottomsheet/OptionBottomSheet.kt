/*
 * A bottom-sheet dialog that lists text options with optional icons and hands the tapped one to
 * onOptionSelected. A subclass calls initViews with a layout holding the recycler, title, subtitle
 * and two background image views, then calls setOptions. setOptions rebuilds the option list,
 * makes a new adapter and wires its click listener; it needs initViews first because it uses the
 * recycler. When shown, the sheet's peek height is 90% of the screen height and it opens fully
 * expanded.
 */
package app.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenvaro.music.base.data.utils.SystemUiHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import resources.StyleIds
import app.resources3.ViewIds

abstract class OptionBottomSheet(context: Context) : BottomSheetDialog(context, StyleIds.BottomSheetDialog) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var optionAdapter: BottomOptionAdapter
    private val bottomOptions = ArrayList<BottomOption>()

    lateinit var optionTitle: TextView
    lateinit var optionSubTitle: TextView
    protected lateinit var ivPlayBackground: AppCompatImageView
    protected lateinit var ivPlayBackgroundCover: AppCompatImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnShowListener { dialog ->
            applySheetLayout(this@OptionBottomSheet, dialog)
        }
    }

    open fun onViewReady() {}
    open fun onOptionsLoaded() {}

    open fun onViewsBound() {}

    open fun onOptionSelected(bottomOption: BottomOption, position: Int) {}

    fun initViews(layoutRes: Int) {
        setContentView(layoutRes)

        // Each !! throws if the layout lacks that id, so every layout passed in must contain all
        // five views.
        recyclerView = findViewById(ViewIds.recyclerview)!!
        optionTitle = findViewById(ViewIds.option_title)!!
        optionSubTitle = findViewById(ViewIds.option_sub_title)!!

        ivPlayBackground = findViewById(ViewIds.iv_play_background)!!
        ivPlayBackgroundCover = findViewById(ViewIds.iv_play_background_cover)!!

        // onViewsBound runs before onViewReady, and both hooks see every view already assigned.
        onViewsBound()
        onViewReady()
    }

    fun showSheet() {
        show()
    }

    fun setOptions(stringArray: Array<String>, resIds: Array<Int>?) {
        // Without icon ids every option gets 0, which means no icon.
        val resolvedIds = if (resIds == null || resIds.isEmpty()) {
            // associateWith keys a map by label, so duplicate labels merge into one option.
            stringArray.associateWith { 0 }
        } else {
            // zip stops at the shorter array, so three labels with two ids give two options; with
            // duplicate labels the last id wins and the option keeps the place of the first.
            stringArray.zip(resIds).toMap()
        }

        bottomOptions.clear()
        bottomOptions.addAll(resolvedIds.map { (label, iconRes) ->
            BottomOption(label, iconRes)
        })

        // Each call builds a fresh adapter over the same list, so the listener has to be attached
        // after it; onOptionsLoaded runs before clicks are wired.
        setupRecyclerView()
        onOptionsLoaded()
        bindAdapterListener()
    }

    private fun setupRecyclerView() {
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        optionAdapter = BottomOptionAdapter(bottomOptions).apply {
            setHasStableIds(true)
        }
        recyclerView.adapter = optionAdapter
    }

    private fun bindAdapterListener() {
        optionAdapter.setOnOptionClickListener(object : BottomOptionAdapter.OnOptionClickListener {
            override fun onOptionClick(
                adapter: BottomOptionAdapter?,
                bottomOption: BottomOption,
                position: Int
            ) {
                onOptionSelected(bottomOption, position)
            }
        })
    }

    companion object {
        private fun applySheetLayout(sheet: OptionBottomSheet, dialogInterface: DialogInterface) {
            val window = sheet.window ?: return
            val bottomSheet = window.decorView.findViewById<View>(ViewIds.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet).apply {
                // The ratio is fixed at 0.9 here, with no overridable hook, and the sheet is then
                // forced fully expanded rather than resting at the peek height.
                peekHeight = (SystemUiHelper.getScreenHeight(window.context) * 0.9).toInt()
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
