package com.fenvaro.videolibrary.ui.toggle

import android.content.Context
import android.text.SpannableString
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.videoplayercore.utils.TimeUtils
import com.fenvaro.videostore.po.Video
import databinding.ItemVideoGridBinding
import databinding.ItemVideoListBinding
import videolibrary.R

/**
 * The videos of VideoListFragment as a list (view type 0) or a grid (1); the last played video
 * is drawn full width (2 in the list, 3 in the grid). Selected items are drawn checked.
 */
class VideoAdapter(private val context: Context) : ListAdapter<Video, VideoAdapter.ViewHolder>(DIFF) {

    interface Listener {
        fun onItemLongClick(view: View, video: Video, position: Int)
        fun onItemClick(video: Video, position: Int)
    }

    /** "no_select_mode", "select_mode" (items selected) or "un_select_mode" (action mode, nothing selected). */
    var selectMode: String = "no_select_mode"
        set(value) {
            if (field != value) {
                field = value
                notifyItemRangeChanged(0, itemCount)
            }
        }

    var viewType: Int = 1
        set(value) {
            if (field != value) {
                field = value
                notifyItemRangeChanged(0, itemCount)
            }
        }

    private var lastPlayedId = -1L
    private var searchKey = ""
    private var tracker: SelectionTracker<Video>? = null
    private var listener: Listener? = null

    fun setLastPlayedId(id: Long) {
        if (lastPlayedId != id) {
            lastPlayedId = id
            notifyItemRangeChanged(0, itemCount)
        }
    }

    fun setSearchKey(key: String) {
        searchKey = key
    }

    fun setTracker(tracker: SelectionTracker<Video>) {
        this.tracker = tracker
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int =
        if (getItem(position).id == lastPlayedId) (if (viewType == 1) 3 else 2) else viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ViewHolder(
            if (viewType == 1) ItemVideoGridBinding.inflate(inflater, parent, false)
            else ItemVideoListBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = getItem(position)
        val binding = holder.binding
        val (title, cover, duration) = when (binding) {
            is ItemVideoGridBinding -> Triple(binding.tvTitle, binding.ivCover, binding.tvDuration)
            is ItemVideoListBinding -> Triple(binding.tvTitle, binding.ivCover, binding.tvDuration)
            else -> return
        }
        title.text = highlight(video.title ?: "")
        duration.text = TimeUtils.formatTime(video.duration, TimeUtils.getTimeFormat(video.duration))
        Glide.with(context).load(video.thumbnail.ifEmpty { video.uri }).into(cover)
        binding.root.isActivated = tracker?.isSelected(video) == true
        binding.root.setBackgroundColor(
            if (binding.root.isActivated) ContextCompat.getColor(context, R.color.video_color_icon_select_all) else 0
        )
        binding.root.setOnClickListener { listener?.onItemClick(video, holder.absoluteAdapterPosition) }
        cover.setOnLongClickListener {
            listener?.onItemLongClick(it, video, holder.absoluteAdapterPosition)
            true
        }
    }

    private fun highlight(text: String): CharSequence {
        val start = if (searchKey.isEmpty()) -1 else text.indexOf(searchKey, ignoreCase = true)
        if (start < 0) return text
        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.video_color_accent)),
                start, start + searchKey.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /** Selection keys are the adapter's videos. */
    class ListenerAdapter(private val adapter: VideoAdapter) : ItemKeyProvider<Video>(SCOPE_MAPPED) {
        override fun getKey(position: Int): Video? = adapter.currentList.getOrNull(position)
        override fun getPosition(key: Video) = adapter.currentList.indexOf(key)
    }

    /** The video under a touch; a touch on the cover is left to its long-press (the options dialog). */
    class ViewCallback(private val recyclerView: RecyclerView) : ItemDetailsLookup<Video>() {
        override fun getItemDetails(e: MotionEvent): ItemDetails<Video>? {
            val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
            val cover = view.findViewById<View>(R.id.iv_cover)
            if (cover != null && e.x - view.left in cover.left.toFloat()..cover.right.toFloat() &&
                e.y - view.top in cover.top.toFloat()..cover.bottom.toFloat()
            ) return null
            val position = recyclerView.getChildAdapterPosition(view)
            val adapter = recyclerView.adapter as? VideoAdapter ?: return null
            val video = adapter.currentList.getOrNull(position) ?: return null
            return object : ItemDetails<Video>() {
                override fun getPosition() = position
                override fun getSelectionKey() = video
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Video>() {
            override fun areItemsTheSame(oldItem: Video, newItem: Video) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Video, newItem: Video) =
                oldItem.title == newItem.title && oldItem.thumbnail == newItem.thumbnail &&
                    oldItem.duration == newItem.duration && oldItem.path == newItem.path
        }
    }
}
