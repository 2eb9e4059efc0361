/*
 * Shows editable text in a dialog and hands the text, as it stands at import time, to a listener;
 * cancel just closes the dialog.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import app.lyric.ui.LyricCopyDialogBinding

/** Offers text copied while browsing for import as lyrics; the text can be edited first. */
class ClipboardImportDialog(context: Context) : Dialog(context) {

    /**
     * Inflated at construction, so setClipText works before the dialog is first shown.
     */
    private val binding = LyricCopyDialogBinding.inflate(layoutInflater)
    private var onImport: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.importButton.setOnClickListener {
            // The dialog is dismissed first and the text read afterwards. A cleared field yields
            // an empty string, and nothing runs if no listener was set.
            dismiss()
            onImport?.invoke(binding.inputText.text.toString())
        }
    }

    fun setOnImportListener(listener: (String) -> Unit) {
        onImport = listener
    }

    fun setClipText(text: CharSequence?) {
        binding.inputText.setText(text)
    }
}
