/*
 * Shows a non-cancelable dialog that asks for a file name and an export format before saving
 * audio. On creation a background coroutine finds a name not yet used in the output directory and
 * posts it into the input. A popup menu switches fileType among mp3, wav and ogg. Confirming
 * checks the name, creates the output directory if needed and refuses a path that already exists.
 * Otherwise it passes the title, the full path and the format to the listener and closes. No file
 * is written here; the listener receives the path to use.
 */
package com.fenvaro.basscutter.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat
import com.fenvaro.basscutter.CutterStrings
import com.fenvaro.basscutter.CutterStyles
import com.fenvaro.basscutter.DrawableIds
import com.fenvaro.basscutter.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdControllerProvider
import databinding.DialogSaveAsBinding
import utils.AudioUtils
import java.io.File

// 另存为对话框
// 可输入自定义音频文件名
// 可选定导出的音频文件格式
class SaveAsDialog(
    // 用于获取协程 scope
    private val activity: ComponentActivity,
    // 原文件名
    private val defTitle: String,
    // 音频类型，用作默认文件名前缀
    private val type: String,
    // 点击确定后回调
    private val callback: OnSaveListener
) : Dialog(activity) {

    /**
     * Assigned in onCreate and read by show and dismiss, so those need onCreate to have run first.
     */
    private lateinit var binding: DialogSaveAsBinding
    // 音频导出格式
    private var fileType: String = "mp3"

    /**
     * Tries type_title, then type_title(1), type_title(2) and so on, recursing until no file with
     * the current fileType exists in the output directory. For example, type "cut" and title
     * "song" with cut_song.mp3 present returns "cut_song(1)". Each step is a disk check, which is
     * why the caller runs it on the IO dispatcher.
     */
    private fun buildUniqueName(title: String, tryCount: Int): String {
        // Build candidate name with possible suffix
        val candidate = if (tryCount == 0) "${type}_${title}" else "${type}_${title}($tryCount)"
        // Check if exists
        val path = "${AdControllerProvider.getOutputDir()}/${candidate}.${fileType}"
        if (fileExists(path)) return buildUniqueName(title, tryCount + 1)
        return candidate
    }

    private fun initViews() {
        // Text change listener to toggle clear icon and confirm button
        binding.etName.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including the generated name set by the coroutine below, so
            // the confirm button becomes enabled once that name arrives.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    AudioUtils.setClearIcon(binding.etName, DrawableIds.cutter_ic_clean, false)
                    setTextColorAndEnabled(
                        binding.tvConfirm,
                        false,
                        ContextCompat.getColor(context, R.color.cutter_text_color_off)
                    )
                } else {
                    AudioUtils.setClearIcon(binding.etName, DrawableIds.cutter_ic_clean, true)
                    setTextColorAndEnabled(
                        binding.tvConfirm,
                        true,
                        ContextCompat.getColor(context, R.color.cutterAccent)
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Set initial name asynchronously
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // The check uses whatever fileType holds when this runs, "mp3" unless it was changed
            // first. The job is tied to the activity's lifecycle scope, and the result is written
            // back on the main thread because views may only be touched there.
            val name = buildUniqueName(defTitle, 0)
            withContext(Dispatchers.Main) {
                binding.etName.setText(name)
                binding.etName.setSelection(binding.etName.text.length)
            }
        }

        // Shows the default format until a menu choice replaces it.
        binding.btnFileType.text = fileType

        // File type button
        binding.btnFileType.setOnClickListener { onTypeButtonClicked(it) }

        // Cancel button
        binding.btnCancel.setOnClickListener { onCancelClicked(it) }

        // Save button
        binding.tvConfirm.setOnClickListener { onConfirmClicked(it) }
    }

    private fun onTypeButtonClicked(v: View) {
        showFileTypeMenu(v)
    }

    private fun onCancelClicked(v: View?) {
        dismiss()
    }

    // Callback interface
    fun interface OnSaveListener {
        /**
         * Receives the bare title, the full path with extension and the format string, for example
         * "cut_song", the output directory plus "/cut_song.wav", and "wav".
         */
        fun onSaved(tile: String, path: String, type: String)
    }

    private fun onConfirmClicked(v: View?) {
        val title = binding.etName.text.toString()

        // Validate name
        if (title.trim().isEmpty()) {
            // Unlike renaming, an unchanged default name is accepted here; only empty or
            // whitespace-only input is refused at this step.
            Toast.makeText(context, CutterStrings.name_can_not_empty, Toast.LENGTH_SHORT)
                .show()
        } else if (!AudioUtils.isValidFileName(title)) {
            // Names refused by AudioUtils.isValidFileName get a toast and keep the dialog open.
            Toast.makeText(
                context,
                CutterStrings.photos_printingskus_photobook_buyflow_gift_message_character_unsupported,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            saveFile(title)
        }
    }

    // Check if file exists
    private fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    private fun saveFile(newTitle: String) {
        // 确保目录存在
        val dir = AdControllerProvider.getOutputDir()
        // Creates the output directory and any missing parents before the existence check below.
        val directory = File(dir)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // The extension comes from the current fileType, so a format change after the name was
        // generated can decide whether the path is taken: "cut_song" may be free as .wav but taken
        // as .mp3.
        val newPath = "$dir/$newTitle.$fileType"
        // Check if new name exists
        if (fileExists(newPath)) {
            // A taken path keeps the dialog open so another name or format can be chosen.
            Toast.makeText(context, CutterStrings.music_eq_name_already_exists, Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Reached only after every check passes; the listener runs before the dialog closes.
        callback.onSaved(newTitle, newPath, fileType)
        dismiss()
    }

    // Helper to set text color and enabled
    private fun setTextColorAndEnabled(tv: TextView, enabled: Boolean, color: Int) {
        tv.setTextColor(color)
        tv.isEnabled = enabled
    }

    private fun showFileTypeMenu(anchor: View) {
        // Uses the given style resource with no default style attribute; the item ids 0, 1 and 2
        // are what onFileTypeSelected maps back to formats.
        val popupMenu = PopupMenu(
            activity, anchor, 0,
            0,
            CutterStyles.Cutter_PopupMenuStyle
        )
        val menu = popupMenu.menu
        menu.add(0, 0, 0, "mp3")
        menu.add(0, 1, 0, "wav")
        menu.add(0, 2, 0, "ogg")
        popupMenu.setOnMenuItemClickListener { item -> onFileTypeSelected(item) }
        popupMenu.show()
    }

    private fun onFileTypeSelected(item: MenuItem): Boolean {
        // Any other id leaves fileType unchanged; returning true marks the click as handled.
        if (item.itemId == 0) fileType = "mp3"
        else if (item.itemId == 1) fileType = "wav"
        else if (item.itemId == 2) fileType = "ogg"

        binding.btnFileType.text = fileType
        return true
    }

    override fun dismiss() {
        // Hides the keyboard first; cancel and a successful save both close through here.
        AudioUtils.hideKeyboard(binding.etName)
        super.dismiss()
    }

    // Dialog lifecycle override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSaveAsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back presses and outside taps do not close the dialog; only the buttons do.
        setCancelable(false)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.CENTER)
            val metrics = activity.resources.displayMetrics
            // The width is 90% of the screen width, so 720 px gives 648 px, and the height wraps
            // the content.
            val width = (metrics.widthPixels * 0.9f).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun show() {
        super.show()
        // super.show creates the dialog on first call, so binding exists when the keyboard is
        // requested.
        AudioUtils.showKeyboard(binding.etName)
    }
}
