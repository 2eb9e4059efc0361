/*
 * Binds a horizontal list of ranking cards, where each card shows a MusicItem.Detail's title and
 * up to three of its sub items in fixed slots. bind fills a card and collects each slot's play
 * button, spinner, equalizer and container into lists that updateEqualizer then reads by slot
 * index, so bind must run first on each holder. Playback changes call notifyLoadingChanged, which
 * triggers a payload-only rebind that redraws just the indicators from the shared
 * PlaybackStateHolder. Taps on a slot or on the card title are forwarded to the playClick and
 * rankClick callbacks.
 */
package app.music.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.musicvideo.bridge.ImageLoader
import app.resources3.PlaybackStateHolder
import app.resources3.R
import app.ui.section.SectionRankingsBinding
import com.fenvaro.music.base.data.utils.DisplayHelper as DimenUtils
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import com.fenvaro.music.base.net.view.EqualizerView

/**
 * Marks a rebind that only refreshes playback indicators; the partial onBindViewHolder looks for
 * it and then skips the text and image binding.
 */
private const val PAYLOAD_LOADING = "PAYLOAD_LOADING"

class SectionAdapter(
    section: SectionType,
    val playClick: (Int, SectionType, String) -> Unit,
    val rankClick: (MusicItem.Detail, SectionType) -> Unit
) : ListAdapter<MusicItem.Detail, SectionAdapter.SectionViewHolder>(SectionDiffCallback()) {
    fun setSectionType(section: SectionType) {
        sectionType = section
    }

    private var sectionType: SectionType? = null

    // Shows the play button, loading spinner or equalizer only on the entry that is currently playing.
    private fun updateEqualizer(position: Int, holder: SectionViewHolder) {
        val data = getItem(position)
        // The loop covers only slots that have both a view and a sub item: a Detail with 5 sub
        // items drives just the 3 slots, and one with 2 updates only slots 0 and 1.
        data.subItems.size.let { size ->
            for (i in 0..<minOf(size, holder.rlPlayBtn.size)) {
                // A slot counts as playing only when its serverDataId is in
                // PlaybackStateHolder.playingId. Every other slot hides all indicators and stops
                // its animation, so a recycled holder does not keep the last item's state.
                if (!PlaybackStateHolder.playingId.contains(data.subItems[i].serverDataId)){
                    holder.rlPlayBtn[i].visibility = View.GONE
                    holder.progress[i].visibility = View.GONE
                    holder.effectView[i].visibility = View.GONE
                    holder.effectView[i].stop()
                    continue
                }
                // Loading shows the button with a spinner, Playing shows the button with a running
                // equalizer, and Paused or Stopped hide everything as for a non-playing slot.
                when(PlaybackStateHolder.playbackStatus.value){
                    is PlaybackStateHolder.PlaybackStatus.Loading -> {
                        holder.rlPlayBtn[i].visibility = View.VISIBLE
                        holder.progress[i].visibility = View.VISIBLE
                        holder.effectView[i].visibility = View.GONE
                        holder.effectView[i].stop()
                    }
                    is PlaybackStateHolder.PlaybackStatus.Playing -> {
                        holder.rlPlayBtn[i].visibility = View.VISIBLE
                        holder.progress[i].visibility = View.GONE
                        holder.effectView[i].visibility = View.VISIBLE
                        holder.effectView[i].start()

                    }

                    is PlaybackStateHolder.PlaybackStatus.Paused,
                    is PlaybackStateHolder.PlaybackStatus.Stopped -> {
                        holder.rlPlayBtn[i].visibility = View.GONE
                        holder.progress[i].visibility = View.GONE
                        holder.effectView[i].visibility = View.GONE
                        holder.effectView[i].stop()
                    }
                }
            }
        }
    }

    /**
     * bind must come before updateEqualizer because bind assigns the lateinit slot lists; on a
     * fresh holder the reverse order would throw UninitializedPropertyAccessException.
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
        updateEqualizer(position, holder)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int, payloads: MutableList<Any?>) {
        // An empty payload list means a full rebind. A non-empty list without PAYLOAD_LOADING
        // leaves the views as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (payloads.contains(PAYLOAD_LOADING)) {
                updateEqualizer(position, holder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = SectionRankingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionViewHolder(binding)
    }

    fun notifyLoadingChanged(playbackStatus: PlaybackStateHolder.PlaybackStatus) {
        // Flags every item in the current list with PAYLOAD_LOADING, so each bound card recomputes
        // its indicators from PlaybackStateHolder.
        notifyItemRangeChanged(0, currentList.size, PAYLOAD_LOADING)
    }



    inner class SectionViewHolder(private val binding: SectionRankingsBinding) : RecyclerView.ViewHolder(binding.root) {

        lateinit var progress: ArrayList<ProgressBar>
        lateinit var effectView: ArrayList<EqualizerView>
        lateinit var rlPlayBtn: ArrayList<RelativeLayout>
        lateinit var rootView: ArrayList<ConstraintLayout>

        init {
            // Each card is 80% of the screen width. For example, a 1080 px wide screen gives 864
            // px cards.
            val screenWidth = itemView.resources.displayMetrics.widthPixels
            // These params come from the parent because onCreateViewHolder inflates with the
            // parent and attachToRoot false.
            val layoutParams = itemView.layoutParams
            layoutParams.width = (screenWidth * 0.8).toInt()
            itemView.layoutParams = layoutParams
        }

        fun bind(data: MusicItem.Detail) {

            with(binding) {
                tvTitle.text = data.title
                // The three slot layouts in order. Index i in every list built below maps to
                // data.subItems[i].
                val songs = arrayOf(rankingList1, rankingList2, rankingList3).toList()
                val covers = songs.map { it.ivArt }
                val songTitles = songs.map { it.tvTitle }
                val artists = songs.map { it.tvSubTitle }
                val avatars = songs.map { it.ivIcon }
                // These lists are rebuilt on every bind, which is why updateEqualizer can only run
                // after bind.
                rlPlayBtn = songs.map { it.rlPlayBtn } as ArrayList
                effectView = songs.map { it.effectView } as ArrayList
                progress = songs.map { it.progress } as ArrayList
                rootView = songs.map { it.container } as ArrayList

                // This indexes data.subItems from 0 to 2 and skips any slot the Detail has no
                // sub item for.
                covers.forEachIndexed { index, view ->
                    if (index >= data.subItems.size) return@forEachIndexed
                    ImageLoader.load(data.subItems[index].coverArt, view,R.drawable.ic_album_cover_default )
                }

                songTitles.forEachIndexed { index, textView ->
                    if (index >= data.subItems.size) return@forEachIndexed
                    textView.text = data.subItems[index].title
                }

                artists.forEachIndexed { index, textView ->
                    if (index >= data.subItems.size) return@forEachIndexed
                    textView.text = data.subItems[index].authorName
                }

                avatars.forEachIndexed { index, imageView ->
                    if (index >= data.subItems.size) return@forEachIndexed
                    ImageLoader.load(data.subItems[index].authorPicture, imageView)
                }

                rootView.forEachIndexed { index, root ->
                    root.visibility = if (index < data.subItems.size) View.VISIBLE else View.GONE
                    // A listener is set on every slot, including hidden ones, and each one
                    // captures its own slot index.
                    root.setOnClickListener {
                        // A tap does nothing when subType is null. Otherwise it reports the slot
                        // index, the subType and that sub item's serverDataId.
                        data.subType?.let { it1 -> playClick.invoke(index, it1, data.subItems[index].serverDataId) }
                    }
                }
                tvTitle.setOnClickListener {
                    // Tapping the title hands the whole Detail to rankClick, again only when
                    // subType is non-null.
                    data.subType?.let { it1 -> rankClick.invoke(data, it1) }
                }
                // Only the first card in the row gets a leading margin.
                val marginLayoutParams = root.layoutParams as ViewGroup.MarginLayoutParams
                if (bindingAdapterPosition == 0) {
                    // The 16 dp margin is converted to pixels for the current display density.
                    marginLayoutParams.marginStart = DimenUtils.dpToPx(binding.root.context, 16)
                } else {
                    marginLayoutParams.marginStart = marginLayoutParams.marginStart
                }
                // Assigning the params back makes the view request a layout with the new margin.
                binding.root.layoutParams = marginLayoutParams


            }
        }
    }

    /**
     * Treats two items as the same when the whole Detail objects are equal, and treats their
     * contents as unchanged when their itemId values match.
     */
    class SectionDiffCallback : DiffUtil.ItemCallback<MusicItem.Detail>() {
        override fun areItemsTheSame(old: MusicItem.Detail, new: MusicItem.Detail): Boolean {
            return old == new
        }

        override fun areContentsTheSame(old: MusicItem.Detail, new: MusicItem.Detail): Boolean {
            return old.itemId == new.itemId
        }
    }

}
