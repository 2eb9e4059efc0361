/*
 * Shows a horizontal-or-vertical list of MusicItem.Detail rows through a ListAdapter, with each
 * row holding a title, a cover image, click targets and a play-state indicator. A full bind runs
 * bindItem for the text, listeners, margins and cover, then updatePlayState for the indicator. A
 * partial bind carrying the "PAYLOAD_LOADING" payload runs only updatePlayState, and showLoading
 * sends that payload to every row. The adapter keeps no playback state of its own: each bind reads
 * the current title and status from PlaybackStateHolder. Clicks pass the row position, the
 * adapter's section and the item title to the supplied callbacks.
 */
package app.music.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.base.data.utils.DisplayHelper as DimenUtils
import app.resources3.PlaybackStateHolder
import app.resources3.PlaybackStateHolder.PlaybackStatus
import app.ui.section.SectionNormalBinding
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import app.musicvideo.bridge.ImageLoader

class PlaylistAdapter2(
    val playClick: (Int, SectionType, String) -> Unit,
    val itemClick: ((MusicItem.Detail, Int, SectionType, String) -> Unit)?,
    val section: SectionType,
) : ListAdapter<MusicItem.Detail, PlaylistAdapter2.MusicViewHolder>(MusicDiffCallback()) {

    /**
     * Sends the payload over the whole current list, so rows redraw only their indicator and keep
     * their cover and listeners. The shown status comes from PlaybackStateHolder at bind time.
     * With an empty list the range has size 0.
     */
    fun showLoading(state: PlaybackStatus) {
        notifyItemRangeChanged(
            0,
            currentList.size,
            "PAYLOAD_LOADING"
        )
    }

    inner class MusicViewHolder(val binding: SectionNormalBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set again on every bind and read bindingAdapterPosition only when clicked,
         * so a row that moved after binding reports its position at click time.
         */
        fun bindItem(music: MusicItem.Detail) {
            binding.apply {
                tvTitle.text = music.title

                rlPlayBtn.setOnClickListener {
                    playClick(bindingAdapterPosition, section, music.title)
                }

                root.setOnClickListener {
                    itemClick?.invoke(music, bindingAdapterPosition, section, music.title)
                }

                val coverLayoutParams = ivArt.layoutParams as ViewGroup.MarginLayoutParams
                val textLayoutParams = tvTitle.layoutParams as ViewGroup.MarginLayoutParams

                // Only the row at adapter position 0 gets a start margin of
                // DimenUtils.dpToPx(context, 16) on both the cover and the title. The layoutParams
                // are assigned back so the views take the changed values.
                if (bindingAdapterPosition == 0) {
                    coverLayoutParams.marginStart = DimenUtils.dpToPx(ivArt.context, 16)
                    textLayoutParams.marginStart = DimenUtils.dpToPx(tvTitle.context, 16)
                    ivArt.layoutParams = coverLayoutParams
                    tvTitle.layoutParams = textLayoutParams
                } else {
                    coverLayoutParams.marginStart = coverLayoutParams.marginStart
                    ivArt.layoutParams = coverLayoutParams
                    textLayoutParams.marginStart = textLayoutParams.marginStart
                    tvTitle.layoutParams = textLayoutParams
                }
                val coverUrl = music.coverArt
                ImageLoader.load(coverUrl, ivArt)
            }
        }
    }

    /**
     * ListAdapter calls these two checks when a new list is submitted, to decide which rows are
     * moved, inserted, removed or rebound.
     */
    class MusicDiffCallback : DiffUtil.ItemCallback<MusicItem.Detail>() {
        override fun areItemsTheSame(oldItem: MusicItem.Detail, newItem: MusicItem.Detail): Boolean {
            return equalDetails(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: MusicItem.Detail, newItem: MusicItem.Detail): Boolean {
            return equalContent(oldItem, newItem)
        }

        private fun equalDetails(oldItem: MusicItem.Detail, newItem: MusicItem.Detail): Boolean {
            return oldItem == newItem
        }

        private fun equalContent(oldItem: MusicItem.Detail, newItem: MusicItem.Detail): Boolean {
            return oldItem.itemId == newItem.itemId
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val binding = SectionNormalBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MusicViewHolder(binding)
    }

    /**
     * A row counts as current only when PlaybackStateHolder.currentTitle() contains its title;
     * only then does the status choose the views. For example, a current row in Loading shows
     * progress and hides the effect view and play icon. Every branch except Playing stops the
     * effect, so a recycled holder does not keep animating from an earlier row.
     */
    private fun updatePlayState(position: Int, holder: MusicViewHolder) {
        val music = getItem(position)
        val isCurrent: Boolean = PlaybackStateHolder.currentTitle().contains(music.title)
        // The status is read once per bind, so a change appears only after showLoading or another
        // rebind.
        val playbackState = PlaybackStateHolder.playbackState().value

        if (isCurrent) {
            when (playbackState) {
                is PlaybackStatus.Loading -> {
                    holder.binding.progress.visibility = View.VISIBLE
                    holder.binding.effectView.visibility = View.GONE
                    holder.binding.ivPlayIcon.visibility = View.GONE
                    holder.binding.effectView.stopEffect()
                }
                is PlaybackStatus.Playing -> {
                    holder.binding.progress.visibility = View.GONE
                    holder.binding.effectView.visibility = View.VISIBLE
                    holder.binding.ivPlayIcon.visibility = View.GONE
                    holder.binding.effectView.startEffect()
                }
                is PlaybackStatus.Paused -> {
                    holder.binding.progress.visibility = View.GONE
                    holder.binding.effectView.visibility = View.GONE
                    holder.binding.ivPlayIcon.visibility = View.VISIBLE
                    holder.binding.effectView.stopEffect()
                }
                is PlaybackStatus.Idle -> {
                    holder.binding.progress.visibility = View.GONE
                    holder.binding.effectView.visibility = View.GONE
                    holder.binding.ivPlayIcon.visibility = View.VISIBLE
                    holder.binding.effectView.stopEffect()
                }
            }
        } else {
            holder.binding.progress.visibility = View.GONE
            holder.binding.effectView.visibility = View.GONE
            holder.binding.ivPlayIcon.visibility = View.VISIBLE
            holder.binding.effectView.stopEffect()
        }
    }

    /**
     * bindItem runs before updatePlayState, so the indicator is set after the row's other views
     * are bound.
     */
    private fun bindItemAt(holder: MusicViewHolder, position: Int) {
        val music = getItem(position)
        holder.bindItem(music)
        updatePlayState(position, holder)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        bindItemAt(holder, position)
    }

    // A "PAYLOAD_LOADING" payload only refreshes the play-state views.
    private fun bindItemPayload(holder: MusicViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list asks for a full bind. A non-empty list without "PAYLOAD_LOADING"
        // leaves the row as it was.
        if (payloads.isEmpty()) {
            bindItemAt(holder, position)
        } else {
            if (payloads.contains("PAYLOAD_LOADING")) {
                updatePlayState(position, holder)
            }
        }
    }

    /**
     * Overriding the payload form sends every bind, full or partial, through bindItemPayload.
     */
    override fun onBindViewHolder(
        holder: MusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindItemPayload(holder, position, payloads)
    }
}
