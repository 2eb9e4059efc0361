/*
 * Shows music detail rows in a RecyclerView list, each with a title, author, avatar, cover art and
 * optional rank index, plus play-state indicators and keyword highlighting. A full bind sets up
 * every view. Partial refreshes use the string payloads "payload_loading" and "payload_highlight"
 * to redo only the play state or only the texts. Highlight settings live in two adapter fields
 * that both text binding and play-state updates read. Playback status comes from
 * PlaybackStateHolder's currentId and state at the moment each row is updated.
 */
package app.music.section

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.resources3.PlaybackStateHolder
import app.resources3.R
import app.ui.section.SectionNewBinding
import com.fenvaro.music.base.data.utils.DisplayHelper as DimenUtils
import app.musicvideo.bridge.ImageLoader
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType

/**
 * moreClick receives the clicked position and the whole current list. playClick receives the
 * position, this adapter's section and the row's serverDataId.
 */
@Suppress("DEPRECATION")
class MusicDetailAdapter(
    val moreClick: (Int, List<MusicItem.Detail>) -> Unit,
    val playClick: (Int, SectionType, String) -> Unit,
    val wideLayout: Boolean = true,
    val showIndex: Boolean = false,
    val section: SectionType
) : ListAdapter<MusicItem.Detail, MusicDetailAdapter.DetailViewHolder>(DetailDiffCallback()) {

    /**
     * Set only through setHighlight. While highlighting is enabled, play-state updates leave the
     * text colors alone.
     */
    private var highlightText: String? = null
    private var highlightEnabled: Boolean = false

    // ================= Highlight =================
    private fun SectionNewBinding.bindTexts(item: MusicItem.Detail) {
        // A disabled flag or a null or empty keyword both fall back to plain, unspanned text.
        if (!highlightEnabled || highlightText.isNullOrEmpty()) {
            tvTitle.text = item.title
            tvSubTitle.text = item.authorName
            return
        }

        tvTitle.text = highlightMatches(root.context, item.title, highlightText)
        tvSubTitle.text = highlightMatches(root.context, item.authorName, highlightText)
    }

    private fun highlightMatches(
        context: Context,
        text: String?,
        keyword: String?
    ): CharSequence {
        // Null text becomes "", and text with no usable keyword is returned unchanged.
        if (text.isNullOrEmpty() || keyword.isNullOrEmpty()) return text ?: ""

        val span = SpannableString(text)
        // Lowercasing both sides makes matching case-insensitive. For example, "Love Song" with
        // keyword "lo" matches at 0, and the span covers 0 to 2.
        val lower = text.lowercase()
        val key = keyword.lowercase()

        var index = lower.indexOf(key)
        while (index >= 0) {
            // The span end is measured with the original keyword's length.
            val end = index + keyword.length
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                index, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The search resumes at the end of the last match, so matches never overlap. For
            // example, "aaaa" with "aa" spans 0 to 2 and 2 to 4.
            index = lower.indexOf(key, end)
        }
        return span
    }

    // ================= Play State (with payload) =================

    private fun applyHighlightColors(binding: SectionNewBinding) {
        binding.tvTitle.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.colorAccent)
        )
        binding.tvSubTitle.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.colorAccent)
        )
    }

    private fun applyDefaultColors(binding: SectionNewBinding) {
        binding.tvTitle.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.discover_title_color)
        )
        binding.tvSubTitle.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.discover_sub_title_color)
        )
    }

    /**
     * Only rows whose serverDataId is in currentId show indicators. Every other row hides the
     * progress, effect and play button.
     */
    private fun DetailViewHolder.updatePlayState(position: Int) {
        val item = getItem(position)

        if (PlaybackStateHolder.currentId.contains(item.serverDataId)) {
            when (PlaybackStateHolder.state.value) {

                is PlaybackStateHolder.PlaybackStatus.Loading -> {
                    binding.progress.visibility = View.VISIBLE
                    binding.effectView.visibility = View.GONE
                    binding.rlPlayBtn.visibility = View.VISIBLE

                    // The effect animation is stopped whenever its view is hidden and started only
                    // in the Playing state.
                    binding.effectView.stop()

                    // Keyword highlighting owns the text colors while enabled
                    if (!highlightEnabled) {
                        applyDefaultColors(binding)
                    }
                }

                is PlaybackStateHolder.PlaybackStatus.Playing -> {
                    binding.progress.visibility = View.GONE
                    binding.effectView.visibility = View.VISIBLE
                    binding.rlPlayBtn.visibility = View.VISIBLE

                    binding.effectView.start()

                    if (!highlightEnabled) {
                        applyHighlightColors(binding)
                    }
                }

                is PlaybackStateHolder.PlaybackStatus.Paused,
                is PlaybackStateHolder.PlaybackStatus.Stopped -> {
                    binding.progress.visibility = View.GONE
                    binding.effectView.visibility = View.GONE
                    binding.rlPlayBtn.visibility = View.GONE

                    binding.effectView.stop()

                    if (!highlightEnabled) {
                        applyDefaultColors(binding)
                    }
                }
            }
        } else {
            binding.progress.visibility = View.GONE
            binding.effectView.visibility = View.GONE
            binding.rlPlayBtn.visibility = View.GONE

            if (!highlightEnabled) {
                applyDefaultColors(binding)
            }
        }
    }

    fun notifyLoading(state: PlaybackStateHolder.PlaybackStatus) {
        // Refreshes the play state of every row through a payload, so texts, images and listeners
        // are not rebound.
        notifyItemRangeChanged(0, currentList.size, "payload_loading")
    }

    /**
     * Enables or disables keyword highlighting and refreshes all item texts.
     */
    fun setHighlight(enabled: Boolean, text: String?) {
        highlightEnabled = enabled
        highlightText = text
        // Rebinds only the texts of every row, applying or removing the spans.
        notifyItemRangeChanged(0, itemCount, "payload_highlight")
    }

    // ================= Bind =================

    private fun DetailViewHolder.bind(position: Int) {
        // Texts are bound before the play state, so the play-state colors are applied last.
        bind(getItem(position))
        updatePlayState(position)
    }

    private fun DetailViewHolder.bindWithPayloads(
        position: Int,
        payloads: List<Any>
    ) {
        // RecyclerView passes an empty payload list for a full rebind.
        if (payloads.isEmpty()) {
            bind(position)
            return
        }

        // Payloads can be batched, so one call may handle both the play-state update and the text
        // update.
        if (payloads.contains("payload_loading")) {
            updatePlayState(position)
        }

        if (payloads.contains("payload_highlight")) {
            val item = getItem(position)
            binding.bindTexts(item)
        }
    }

    override fun onBindViewHolder(
        holder: DetailViewHolder,
        position: Int
    ) = holder.bind(position)

    override fun onBindViewHolder(
        holder: DetailViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) = holder.bindWithPayloads(position, payloads)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DetailViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = SectionNewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DetailViewHolder(binding)
    }

    inner class DetailViewHolder(
        val binding: SectionNewBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MusicItem.Detail) {
            binding.bindTexts(item)

            ImageLoader.loadAvatar(
                item.authorPicture, binding.ivIcon, R.drawable.img_user
            )
            ImageLoader.loadCover(item.coverArt, binding.ivArt)

            // bindingAdapterPosition is read when the click happens, so it reflects moves made
            // after binding.
            binding.ivMore.setOnClickListener {
                moreClick(bindingAdapterPosition, currentList)
            }

            binding.root.setOnClickListener {
                // The serverDataId is captured from the item bound here.
                playClick(bindingAdapterPosition, section, item.serverDataId)
            }

            val screenWidth = itemView.resources.displayMetrics.widthPixels
            val layoutParams = itemView.layoutParams
            val artLayoutParams =
                binding.ivArt.layoutParams as ViewGroup.MarginLayoutParams

            // A wide layout makes each row 80% of the screen width, for example 864 px on a 1080
            // px screen. Only positions 0 to 2 get a 16dp start margin on the art.
            if (wideLayout) {
                layoutParams.width = (screenWidth * 0.8).toInt()
                itemView.layoutParams = layoutParams

                val startMarginPx =
                    if (bindingAdapterPosition < 3) DimenUtils.dpToPx(binding.ivArt.context, 16) else 0
                artLayoutParams.marginStart = startMarginPx
            } else {
                // A narrow layout fills the parent, and every row gets the 16dp art margin.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                artLayoutParams.marginStart =
                    DimenUtils.dpToPx(binding.ivArt.context, 16)
            }
            binding.ivArt.layoutParams = artLayoutParams

            binding.ivIndex.visibility =
                if (showIndex) View.VISIBLE else View.GONE

            if (showIndex) {
                // Prints a two-digit rank: position 0 becomes "01", 9 becomes "10", and 99 becomes
                // "100".
                binding.ivIndex.text =
                    String.format("%02d", bindingAdapterPosition + 1)

                // The first three ranks use deep_text_color, and the rest use white.
                binding.ivIndex.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        if (bindingAdapterPosition < 3)
                            R.color.deep_text_color
                        else
                            R.color.white
                    )
                )
            }
        }
    }

    /**
     * DiffUtil treats two entries as the same row only when they are equal, and treats their
     * contents as unchanged when their itemId values match.
     */
    class DetailDiffCallback : DiffUtil.ItemCallback<MusicItem.Detail>() {

        override fun areItemsTheSame(
            old: MusicItem.Detail,
            new: MusicItem.Detail
        ): Boolean =
            old == new

        override fun areContentsTheSame(
            old: MusicItem.Detail,
            new: MusicItem.Detail
        ): Boolean =
            old.itemId == new.itemId
    }
}
