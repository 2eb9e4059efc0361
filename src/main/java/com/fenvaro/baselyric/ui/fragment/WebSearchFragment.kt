/*
 * Shows a web search for a song's lyrics in a WebView and offers to import any text the user
 * copies to the clipboard while browsing. The song id, title and artist come from the arguments
 * set by newInstance. onViewCreated loads the search page, ties the progress bar to page loading,
 * wires the back and close buttons and registers a clipboard listener that opens
 * ClipboardImportDialog. Accepting the dialog runs startImport on the IO dispatcher and reports
 * the result on the main thread. onDestroyView unregisters that listener and tears down the
 * WebView, and the pause and resume callbacks pause and resume the WebView.
 */
package com.fenvaro.baselyric.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.content.ClipboardManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import resources.R
import app.lyric.ui.LyricWebFragmentBinding
import com.fenvaro.baselyric.ui.activity.AllLyricActivity
import com.fenvaro.baselyric.utils.EventType
import com.fenvaro.baselyric.utils.ImportHelper
import com.fenvaro.baselyric.utils.ResultHandler
import dialog.ClipboardImportDialog
import com.fenvaro.lyriclibrary.utils.LyricManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebSearchFragment : Fragment() {
    private lateinit var binding: LyricWebFragmentBinding
    private var songId = 0L
    private var songTitle = ""
    private var artistName = ""
    private var clipboard: ClipboardManager? = null
    /**
     * Both are kept so onDestroyView can remove the exact listener instance registered in
     * onViewCreated.
     */
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LyricWebFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops later clipboard changes from trying to show the dialog once
        // this fragment's view is gone.
        clipListener?.let { clipboard?.removePrimaryClipChangedListener(it) }
        clipListener = null
        clipboard = null
        val webView = binding.webView
        // The page is blanked and the history cleared, then the WebView is detached from its
        // parent before destroy is called.
        webView.loadUrl("about:blank")
        webView.clearHistory()
        val parent = binding.webView.parent as ViewGroup
        parent.removeView(webView)
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        // pauseTimers pauses timers for every WebView in the process, so onResume must call
        // resumeTimers to undo it.
        binding.webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
        binding.webView.resumeTimers()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to 0 and empty strings, so the query below still reads
        // "lyrics .lrc ".
        songId = arguments?.getLong("id") ?: 0
        songTitle = arguments?.getString("song") ?: ""
        artistName = arguments?.getString("artist") ?: ""
        ResultHandler.getInstance().dispatch(EventType.SearchOnWeb)

        binding.webView.settings.defaultTextEncodingName = "UTF-8"
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(
            buildSearchUrl(
                songTitle, artistName
            )
        )
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
                super.onPageStarted(view, s, bitmap)
                binding.progressBar.visibility = View.VISIBLE
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.d("WebSearchFragment", "onProgressChanged: $newProgress")
                binding.progressBar.progress = newProgress
                // The bar stays visible for progress 0 to 99 and hides at 100, matching
                // onPageFinished.
                binding.progressBar.visibility =
                    if (newProgress >= 0 && newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        binding.backButton.setOnClickListener {
            navigateBack()
        }
        binding.closeButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        val dialog = ClipboardImportDialog(requireContext())
        dialog.setOnImportListener { importText ->
            startImport(importText)
        }
        // Offer to import text copied to the clipboard while browsing
        val clipboardManager =
            ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
        val listener = ClipboardManager.OnPrimaryClipChangedListener {
            if (clipboardManager?.hasPrimaryClip() == true) {
                val clipData = clipboardManager?.primaryClip
                // Only the first clip item is used, and nothing happens while the dialog is
                // already open, so repeated copies neither replace its text nor reopen it.
                if (clipData != null && clipData.itemCount > 0 && !dialog.isShowing) {
                    val item = clipData.getItemAt(0)
                    val text = item.text
                    dialog.setClipText(text)
                    val iActivity = activity
                    // The dialog is only shown while the host activity is alive, since showing it
                    // on a finishing or destroyed activity's window would fail.
                    if (iActivity != null && !iActivity.isFinishing && !iActivity.isDestroyed) {
                        dialog.show()
                    }
                }
            }
        }
        clipboardManager?.addPrimaryClipChangedListener(listener)
        clipboard = clipboardManager
        clipListener = listener
    }

    private fun startImport(content: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Only importLyric's result picks the message below; saveLyric and the Import event
            // run whether or not the import succeeded.
            val isSuccess = ImportHelper.importLyric(requireContext(), songId, content)
            LyricManager.getInstance().saveLyric(requireContext(), songId, content)
            ResultHandler.getInstance().dispatch(EventType.Import)
            // The toast-style message and finishing the activity are UI work, so they switch back
            // to the main thread.
            withContext(Dispatchers.Main) {
                if (isSuccess) {
                    ImportHelper.showMessage(requireContext(), R.string.success)
                    // Only an AllLyricActivity host is finished with a result; other hosts keep
                    // this fragment open after a successful import.
                    if (activity is AllLyricActivity) {
                        (activity as AllLyricActivity).finishWithResult(true)
                    }
                } else {
                    ImportHelper.showMessage(requireContext(), R.string.fenvaro_error_message)
                }
            }
        }

    }
    /**
     * Back first steps through the WebView's own history and pops the fragment only when there is
     * no page left to return to.
     */
    fun navigateBack() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            parentFragmentManager.popBackStack()
        }
    }
    companion object {
        fun newInstance(id: Long, song: String, artist: String) =
            WebSearchFragment().apply {
                arguments = Bundle().apply {
                    putLong("id", id)
                    putString("song", song)
                    putString("artist", artist)
                }
            }

        /**
         * For song "Rain" and artist "Sky" the query is "lyrics Rain.lrc Sky", which Uri.encode
         * turns into q=lyrics%20Rain.lrc%20Sky because spaces are escaped while letters and dots
         * are not.
         */
        fun buildSearchUrl(song: String, artist: String) =
            "https://www.google.com/search?q=${Uri.encode("lyrics $song.lrc $artist")}"
    }


}
