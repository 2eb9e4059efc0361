/*
 * Wraps the shared loading and error include views so that screens reach their inner widgets by
 * the names each one reads.
 */
package databinding

import android.view.View
import android.widget.Button
import androidx.viewbinding.ViewBinding
import com.fenvaro.music.base.net.view.EqualizerView
import musicplayer.online.R

/** The loading include (layout_net_loading): one animated indicator, named as each screen reads it. */
class NetLoadingBinding(private val rootView: View) : ViewBinding {
    val shimmerView: EqualizerView = rootView.findViewById(R.id.loading_view)
    /**
     * indicator and loadingView are getters returning the same shimmerView object, not separate
     * views. btnRetry below likewise returns retryButton.
     */
    val indicator: EqualizerView get() = shimmerView
    val loadingView: EqualizerView get() = shimmerView

    override fun getRoot(): View = rootView
}

/** The error include (layout_net_error) with its retry button. */
class NetErrorBinding(private val rootView: View) : ViewBinding {
    val retryButton: Button = rootView.findViewById(R.id.retry_button)
    val btnRetry: Button get() = retryButton

    override fun getRoot(): View = rootView
}
