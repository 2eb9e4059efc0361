/*
 * Shows a non-cancelable dialog that lets the user rename an existing audio file, prefilled with
 * its current title. Editing the input toggles the clear icon and the confirm button. Confirming
 * checks the name, builds the target path from the output directory, the new title and the kept
 * extension, and hands the move to AudioUtils.renameAudioFile. The listener is called only when
 * that call reports success. The dialog closes after any attempt that reaches the rename.
 */
package com.fenvaro.basscutter.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fenvaro.basscutter.CutterStrings
import com.fenvaro.basscutter.DrawableIds
import com.fenvaro.basscutter.R
import ads.AdControllerProvider
import databinding.DialogRenameBinding
import utils.AudioUtils
import java.io.File

// 重命名对话框
// 可输入自定义音频文件名
class RenameDialog(
    context: Context,
    private val fileId: Long,
    private val title: String,
    // 原文件路径
    private val path: String,
    // 原文件扩展名，不包含点号
    private val codec: String,
    private val callback: OnRenameListener
) : Dialog(context) {
    /**
     * Assigned in onCreate and read by show and dismiss, so those need onCreate to have run first.
     */
    private lateinit var binding: DialogRenameBinding

    private fun initViews() {
        // Text change listener to toggle clear icon and confirm button
        binding.etName.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including the prefill below, so the confirm button starts
            // enabled only when the prefilled title is non-empty.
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

        // The watcher is registered before this call, so the prefill already updates the icon and
        // the button; the cursor then moves to the end of the text.
        binding.etName.setText(title)
        binding.etName.setSelection(binding.etName.text.length)

        // Cancel button
        binding.btnCancel.setOnClickListener { onCancelClicked(it) }

        // Save button
        binding.tvConfirm.setOnClickListener { onConfirmClicked(it) }
    }

    private fun onCancelClicked(v: View?) {
        dismiss()
    }

    // Callback interface
    interface OnRenameListener {
        /**
         * Receives the new title without extension and the full new path, for example "song2" and
         * the output directory plus "/song2.mp3".
         */
        fun onRenamed(name: String, path: String)
    }

    private fun onConfirmClicked(v: View?) {
        val title = binding.etName.text.toString()

        // Validate original name
        if (TextUtils.equals(this.title, title)) {
            // The comparison is exact and untrimmed, so an unchanged name just closes the dialog
            // without touching the file.
            dismiss()
        } else if (title.trim().isEmpty()) {
            // Whitespace-only input such as "   " is refused here even though the confirm button
            // is enabled for it.
            Toast.makeText(context, CutterStrings.name_can_not_empty, Toast.LENGTH_SHORT).show()
        } else if (!AudioUtils.isValidFileName(title)) {
            // Names refused by AudioUtils.isValidFileName get a toast and keep the dialog open for
            // correction.
            Toast.makeText(
                context,
                CutterStrings.photos_printingskus_photobook_buyflow_gift_message_character_unsupported,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            renameFile(title)
        }
    }

    // Check if file exists
    private fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    // Rename file
    private fun renameFile(newTitle: String) {
        // The target keeps the original extension and goes into the directory from
        // AdControllerProvider.getOutputDir(): title "beat" with codec "mp3" becomes that
        // directory plus "/beat.mp3".
        val dir = AdControllerProvider.getOutputDir()
        val newPath = "$dir/$newTitle.$codec"
        // Check if new name exists
        if (fileExists(newPath)) {
            // A file already at the target stops the rename and keeps the dialog open so another
            // name can be tried.
            Toast.makeText(context, CutterStrings.music_eq_name_already_exists, Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Build new display name
        val newDisplayName = "$newTitle.$codec"
        // Gets the id, old and new paths, the bare title and the title with extension; only its
        // Boolean result decides which toast shows and whether the listener runs.
        val success =
            AudioUtils.renameAudioFile(context, fileId, path, newPath, newTitle, newDisplayName)
        if (success) {
            Toast.makeText(
                context,
                CutterStrings.music_eq_lbl_rename_file_success,
                Toast.LENGTH_SHORT
            ).show()
            callback.onRenamed(newTitle, newPath)
        } else {
            Toast.makeText(
                context,
                CutterStrings.music_eq_lbl_rename_file_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
        // Reached after success and failure alike, so a failed rename also closes the dialog.
        dismiss()
    }

    // Helper to set text color and enabled
    private fun setTextColorAndEnabled(tv: TextView, enabled: Boolean, color: Int) {
        tv.setTextColor(color)
        tv.isEnabled = enabled
    }

    override fun dismiss() {
        // Hides the soft keyboard first; both the cancel and the confirm paths close through here.
        AudioUtils.hideKeyboard(binding.etName)
        super.dismiss()
    }

    // Dialog lifecycle override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogRenameBinding.inflate(layoutInflater)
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
            val metrics = context.resources.displayMetrics
            // The width is 90% of the screen, so 1080 px gives 972 px, and the height wraps the
            // content.
            val width = (metrics.widthPixels * 0.9f).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun show() {
        // Show the keyboard once the dialog is visible
        super.show()
        // super.show creates the dialog on first call, so binding is ready when the keyboard is
        // requested.
        AudioUtils.showKeyboard(binding.etName)
    }
}
