/*
 * Shows the explore page as a vertical list of section rows, each with its own horizontal list
 * whose adapter and layout depend on the section type. Playback status is held here and pushed to
 * the rows as a payload, so a status change only refreshes each row's inner adapter instead of
 * rebuilding the row. The four callbacks pass unchanged to the inner adapters.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.music.section.MusicDetailAdapter
import app.music.section.PlaylistAdapter2
import app.resources3.PlaybackStateHolder.PlaybackStatus
import app.ui.section.SectionMainBinding
import com.fenvaro.music.base.net.entity.ChartSection
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType

/**
 * Payload marking a bind that carries only a playback status change.
 */
private const val PAYLOAD_STATUS = "payload_status"

/**
 * The explore page: one titled row per section. Song rows (NEW, PURE_VIBES) use
 * MusicDetailAdapter in a three-line grid, playlist rows (FEATURED, GENRES, EMOTION, MOOD)
 * PlaylistAdapter2, and RANKINGS the chart cards of app.music.section.SectionAdapter.
 */
class SectionAdapter(
    private val onOptions: (Int, List<MusicItem.Detail>) -> Unit,
    private val onPlay: (Int, SectionType, String) -> Unit,
    private val openDetail: (MusicItem.Detail, SectionType) -> Unit,
    private val openDetailWithType: (MusicItem.Detail, Int, SectionType, String) -> Unit
) : ListAdapter<ChartSection, SectionAdapter.RowHolder>(Diff()) {

    /** Takes the explore result as ExploreViewModel emits it (a list of sections). */
    fun submitList(data: Any?) {
        // Anything that isn't a List gives null, which clears the list. Elements that aren't
        // ChartSection are dropped.
        @Suppress("UNCHECKED_CAST")
        super.submitList((data as? List<*>)?.filterIsInstance<ChartSection>())
    }

    /**
     * Read by each row's refresh lambda at the moment it runs, not captured at bind time.
     */
    private var status: PlaybackStatus = PlaybackStatus.Idle()

    fun updateStatus(status: PlaybackStatus) {
        this.status = status
        // Sends every row the status payload rather than a plain change, so rows are refreshed
        // instead of rebuilt.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_STATUS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(SectionMainBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(getItem(position))

    override fun onBindViewHolder(holder: RowHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads may be merged or absent. Only a list containing the status payload takes the
        // cheap path, and anything else rebinds the row fully.
        if (payloads.contains(PAYLOAD_STATUS)) holder.refreshStatus() else onBindViewHolder(holder, position)
    }

    inner class RowHolder(private val binding: SectionMainBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set by bind to call the current inner adapter, and a no-op until the first bind.
         */
        private var refresh: () -> Unit = {}

        fun bind(section: ChartSection) {
            binding.tvTitle.text = section.title
            val context = binding.root.context
            val list = binding.recyclerHorizontal
            // Holders are recycled across section types. Each branch therefore sets a fresh layout
            // manager and adapter, and where the title isn't clickable it clears the listener left
            // by an earlier bind.
            when (section.type) {
                SectionType.NEW, SectionType.PURE_VIBES -> {
                    val songs = MusicDetailAdapter(onOptions, onPlay, true, false, section.type)
                    // Three rows that scroll horizontally, filled column by column.
                    list.layoutManager = GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
                    list.adapter = songs
                    songs.submitList(section.items)
                    refresh = { songs.notifyLoading(status) }
                    // Tapping the title opens the first song's detail. In an empty section the tap
                    // does nothing.
                    binding.tvTitle.setOnClickListener { section.items.firstOrNull()?.let { openDetail(it, section.type) } }
                }
                SectionType.RANKINGS -> {
                    // Fully qualified because this class's own name, SectionAdapter, shadows it.
                    val charts = app.music.section.SectionAdapter(section.type, onPlay, openDetail)
                    list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    list.adapter = charts
                    charts.submitList(section.items)
                    refresh = { charts.notifyLoadingChanged(status) }
                    binding.tvTitle.setOnClickListener(null)
                }
                else -> {
                    val playlists = PlaylistAdapter2(onPlay, openDetailWithType, section.type)
                    list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    list.adapter = playlists
                    playlists.submitList(section.items)
                    refresh = { playlists.showLoading(status) }
                    binding.tvTitle.setOnClickListener(null)
                }
            }
        }

        fun refreshStatus() = refresh()
    }

    private class Diff : DiffUtil.ItemCallback<ChartSection>() {
        /**
         * Rows match by section type, so two sections of the same type count as the same row.
         * Contents are compared with ChartSection's equals.
         */
        override fun areItemsTheSame(old: ChartSection, new: ChartSection) = old.type == new.type
        override fun areContentsTheSame(old: ChartSection, new: ChartSection) = old == new
    }
}
