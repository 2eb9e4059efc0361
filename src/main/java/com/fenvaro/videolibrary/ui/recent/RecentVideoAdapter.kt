/*
 * Feeds a RecyclerView list of Video items through ListAdapter and renders each one into the
 * recent-video card layout. Each card shows a highlighted title, size, duration, watch progress, a
 * selection checkbox and a cover loaded with Glide. VideoDiffCallback matches items by id and
 * compares their displayed fields. When a matched item changes, it puts only the changed fields
 * into a Bundle payload, which the three-argument onBindViewHolder applies to the existing views;
 * otherwise bindVideoItem runs a full bind. Clicks pass from VideoViewHolder to the registered
 * OnVideoActionListener, except on the item whose id equals lastPlayedId. One Calendar and one
 * SimpleDateFormat are shared by every bind, so each format call sets its pattern first.
 */
package com.fenvaro.videolibrary.ui.recent

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videostore.po.Video
import com.google.android.material.imageview.ShapeableImageView
import databinding.ItemRecentVideoBinding
import databinding.ItemVideoGridBinding
import databinding.ItemVideoListBinding
import res.R
import selection.VideoSelector
import com.fenvaro.video.videoplayercore.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * 最近播放视频适配器(ListAdapter)，处理绑定、选择模式与点击逻辑。
 */
class RecentVideoAdapter(
    private val mContext: Activity, viewMode: Int = 1
) : ListAdapter<Video, RecentVideoAdapter.VideoViewHolder>(VideoDiffCallback()) {

    /**
     * Also returned as the view type for ordinary items; 0 enables fixed cover sizing in
     * bindVideoItem and 1 keeps the watch-time text visible regardless of fixed sizes.
     */
    var viewMode: Int = viewMode

    /**
     * When set, its isSelected decides the checkbox state after the selectMode rules have run, so
     * it overrides the clear done in un_select_mode.
     */
    private var selection: VideoSelector? = null
    /**
     * While null, every click is dropped silently.
     */
    private var listener: OnVideoActionListener? = null
    /**
     * Shared by the full and the payload bind; each use sets timeInMillis right before formatting.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * GMT+0 makes a millisecond duration print as elapsed time instead of shifting by the device
     * time zone.
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT+0")
    }
    /**
     * Compared against "select_mode" and "un_select_mode" in bindVideoItem; any other value hides
     * both the checkbox and the more icon.
     */
    private var selectMode: String = "no_select_mode"
    /**
     * Empty means titles are bound without any highlight span.
     */
    private var highlightText: String = ""
    /**
     * Ids listed here hide the checkbox in both selection modes; lookup is a linear contains.
     */
    private var selectedIds: MutableList<Long> = ArrayList()
    private var config: VideoConfigManager? = VideoConfigManager.get()
    /**
     * An item with this id gets its own view type and ignores all clicks; -999 is the starting
     * value.
     */
    private var lastPlayedId: Long = -999L
    /**
     * Both sizes must differ from -1, with viewMode 0, for the cover to be resized; with both at
     * -1 the watch-time text stays visible.
     */
    private var fixedHeight: Int = -1
    private var fixedWidth: Int = -1

    /**
     * id 与 lastPlayedId 相同的项使用单独的视图类型
     */
    override fun getItemViewType(position: Int): Int {
        // For viewMode 1 the matching item reports 3, otherwise 2. For example, with viewMode 0
        // ordinary rows give 0 and the last played row gives 2, so the two are kept in separate
        // recycling pools.
        return if (getItem(position).getId() == lastPlayedId) {
            if (viewMode == 1) 3 else 2
        } else {
            viewMode
        }
    }

    /**
     * ViewHolder：持有视图绑定并处理点击事件。
     * - [mBinding] 视图绑定对象。
     */
    inner class VideoViewHolder(val mBinding: ViewBinding) :
        RecyclerView.ViewHolder(mBinding.root), View.OnClickListener {

        override fun onClick(v: View) {
            // absoluteAdapterPosition can be NO_POSITION while the holder is being removed, and
            // can exceed the current list after a shorter list was submitted, so both are checked
            // before getItem.
            val position = absoluteAdapterPosition
            if (position == RecyclerView.NO_POSITION || position > itemCount - 1) return
            // The last played item swallows every click, including those on its more icon and
            // more-videos footer.
            if (getItem(position).getId() == lastPlayedId) return
            // The clicked view's id picks the callback; the root and any other view fall to
            // onItemClick.
            when (v.id) {
                R.id.iv_more -> listener?.onItemMoreClick(v, getItem(position), position)
                R.id.more_video -> listener?.onMoreVideoClick()
                else -> listener?.onItemClick(getItem(position), position)
            }
        }

        init {
            // The root and both optional child views share this listener; findViewById gives null
            // in layouts without iv_more or more_video, and the safe call then skips them.
            mBinding.root.setOnClickListener(this)
            mBinding.root.findViewById<AppCompatImageView>(R.id.iv_more)?.setOnClickListener(this)
            mBinding.root.findViewById<LinearLayout>(R.id.more_video)?.setOnClickListener(this)
        }

    }

    /**
     * Callbacks receive the Video and its adapter position as read at click time.
     */
    interface OnVideoActionListener {
        fun onItemClick(video: Video, pos: Int)
        fun onItemMoreClick(v: View, video: Video, pos: Int)
        fun onMoreVideoClick()
    }

    fun setListener(listener: OnVideoActionListener) {
        this.listener = listener
    }

    /**
     * Checks only selectedIds, not the VideoSelector; bindVideoItem uses it to hide the checkbox
     * of already selected videos.
     */
    fun isSelected(video: Video): Boolean {
        return selectedIds.contains(video.getId())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // viewType is not consulted here, so every holder gets the recent-video card layout.
        val binding = ItemRecentVideoBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return VideoViewHolder(binding)
    }

    /**
     * 根据最新数据对视图进行全量绑定。
     */
    override fun onBindViewHolder(
        holder: VideoViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        val binding = holder.mBinding
        when (binding) {
            is ItemRecentVideoBinding -> {
                // Passes null for the new badge and percent views so bindVideoItem skips them;
                // ivMark fills the lastItem slot and is shown for marked videos.
                bindVideoItem(
                    item,
                    binding.tvTitle, binding.tvSize, null, binding.ivMore, binding.tvDuration, binding.ivCover,
                    binding.pbPlay, binding.cbSelect, null, binding.tvWatchTime, binding.ivMark
                )
                // INVISIBLE rather than GONE keeps the footer's space in the layout.
                binding.moreVideo.visibility = if (item.isLastItem()) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * 根据 DiffUtil 产生的 payload 差异增量刷新单个字段。
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind; the base class routes it to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is read, and a non-Bundle first payload falls back to a full
            // rebind.
            if (payloads[0] is Bundle) {
                val item = getItem(position)
                val bundle = payloads[0] as Bundle
                // A key is present only when that field changed; each getter's default argument is
                // the item's current value.
                for (key in bundle.keySet()) {
                    when (key) {
                        "title_changed" -> {
                            val newTitle = bundle.getString(key, item.getTitle())
                            when (val binding = holder.mBinding) {
                                is ItemVideoListBinding -> binding.tvTitle.text = newTitle
                                is ItemVideoGridBinding -> binding.tvTitle.text = newTitle
                                is ItemRecentVideoBinding -> binding.tvTitle.text = newTitle
                            }
                        }

                        "thumbnail_changed" -> {
                            // Uses the same error and placeholder drawable as the full bind, so a
                            // pending or failed load shows the placeholder cover.
                            val newThumbnail = bundle.getString(key, item.getThumbnail())
                            val request = Glide.with(mContext).load(newThumbnail)
                            val glideRequest = request.error(ContextCompat.getDrawable(mContext, R.drawable.video_drawable_placeholder_cover)).placeholder(ContextCompat.getDrawable(mContext, R.drawable.video_drawable_placeholder_cover))
                            when (val binding = holder.mBinding) {
                                is ItemVideoListBinding -> {
                                    glideRequest.into(binding.ivCover)
                                }
                                is ItemVideoGridBinding -> {
                                    glideRequest.into(binding.ivCover)
                                }
                                is ItemRecentVideoBinding -> {
                                    glideRequest.into(binding.ivCover)
                                }
                            }
                        }

                        "duration_changed" -> {
                            // Reuses the shared calendar and timeFormat; the pattern is applied
                            // before each format because the formatter keeps whatever pattern was
                            // applied last.
                            val newDuration = bundle.getLong(key, item.getDuration())
                            calendar.timeInMillis = newDuration
                            val newText = if (item.getDuration() >= 1000 * 60 * 60) {
                                timeFormat.applyPattern("HH:mm:ss")
                                timeFormat.format(calendar.time)
                            } else {
                                timeFormat.applyPattern("mm:ss")
                                timeFormat.format(calendar.time)
                            }
                            when (val binding = holder.mBinding) {
                                is ItemVideoListBinding -> {
                                    binding.tvDuration.text = newText
                                }

                                is ItemVideoGridBinding -> {
                                    binding.tvDuration.text = newText
                                }

                                is ItemRecentVideoBinding -> {
                                    binding.tvDuration.text = newText
                                }
                            }
                        }

                        "watch_progress_changed" -> {
                            // Progress is a whole-number percent, e.g. 45000 of 180000 ms gives
                            // 25; with zero or negative duration the bar and text keep their
                            // previous values.
                            val watchProgress = bundle.getLong(key, item.getWatchProgress())
                            when (val binding = holder.mBinding) {
                                is ItemRecentVideoBinding -> {
                                    if (item.getDuration() > 0) {
                                        val progress =
                                            (watchProgress.toFloat() / item.getDuration() * 100).toInt()
                                        binding.pbPlay.progress = progress
                                    }
                                    if (item.getDuration() > 0) {
                                        val time = TimeUtils.formatPosition(
                                            watchProgress, TimeUtils.formatDuration(
                                                item.getDuration()
                                            )
                                        )
                                        binding.tvWatchTime.text = String.format(
                                            mContext.getString(R.string.video_watch_time_to), time
                                        )
                                    }
                                    // Long.MIN_VALUE shows the new badge only for new videos;
                                    // MIN_VALUE or 0 hides bar and watch time, without the
                                    // fixed-size check that bindVideoItem applies.
                                    binding.ivNew.visibility =
                                        if (item.isNew() && watchProgress == Long.MIN_VALUE) View.VISIBLE else View.GONE
                                    binding.pbPlay.visibility =
                                        if (watchProgress == Long.MIN_VALUE || watchProgress == 0L) View.GONE else View.VISIBLE
                                    binding.tvWatchTime.visibility =
                                        if (watchProgress == Long.MIN_VALUE || watchProgress == 0L) View.GONE else View.VISIBLE
                                }
                            }
                        }

                        "last_item_more" -> {
                            when (val binding = holder.mBinding) {
                                is ItemRecentVideoBinding -> {
                                    // Falls back to the item's own flag when the key carries no
                                    // boolean.
                                    val isLast = bundle.getBoolean(key, item.isLastItem())
                                    println("---last_item---:$isLast")
                                    binding.moreVideo.visibility =
                                        if (isLast) View.VISIBLE else View.INVISIBLE
                                }
                            }
                        }
                    }
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * 高亮标题中的搜索关键字。
     */
    private fun highlightTitle(query: String, title: String): SpannableStringBuilder {
        // The builder always holds the full title; a span is added only when a match is found.
        val span = SpannableStringBuilder(title)
        if (query.isEmpty()) return span
        val color =
            ResourcesCompat.getColor(mContext.resources, R.color.video_color_accent, null)
        val colorSpan = ForegroundColorSpan(color)
        // Matching is case-insensitive and marks only the first occurrence, e.g. query "trip" in
        // "My Trip Trip" colors indices 3 to 7; no match returns the plain text.
        val start = title.lowercase(Locale.getDefault())
            .indexOf(query.lowercase(Locale.getDefault()))
        if (start < 0) return span
        span.setSpan(colorSpan, start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * 为视频卡片设置标题、时长、进度、封面等信息。
     */
    @SuppressLint("SetTextI18n")
    private fun bindVideoItem(
        video: Video,
        title: AppCompatTextView,
        size: AppCompatTextView? = null,
        new: AppCompatImageView? = null,
        더보기: AppCompatImageView,
        duration: AppCompatTextView,
        cover: AppCompatImageView,
        progress: ProgressBar,
        check: AppCompatCheckBox,
        percent: AppCompatTextView? = null,
        timeTo: AppCompatTextView,
        lastItem: ShapeableImageView? = null,
    ) {
        // Grid 模式下的固定尺寸
        if (fixedHeight != -1 && fixedWidth != -1 && viewMode == 0) {
            // Only in grid mode with both fixed sizes set; the cover takes those sizes and the
            // title is limited to one line.
            val layoutParams = cover.layoutParams
            layoutParams.height = fixedHeight
            layoutParams.width = fixedWidth
            cover.layoutParams = layoutParams
            title.setLines(1)
        }

        title.text = highlightTitle(highlightText, video.getTitle())
        // For example, 5242880 bytes gives "5.0 MB"; Locale.US keeps the decimal point a dot.
        size?.text = String.format(Locale.US, "%.1f MB", video.getSize() / 1024 / 1024.0f)
        // The badge shows only for a new video whose watch progress is Long.MIN_VALUE.
        new?.visibility =
            if (video.isNew() && video.getWatchProgress() == Long.MIN_VALUE) View.VISIBLE else View.GONE

        // The lastItem slot carries the mark icon, shown only for marked videos.
        lastItem?.visibility = if (video.isMarked()) View.VISIBLE else View.GONE

        // 播放进度、播放进度百分比
        var checkProgress = 0
        // For example, 30000 ms watched of 120000 gives 25; with duration 0 the bar is left
        // untouched and percent reads 0%.
        if (video.getDuration() > 0) {
            checkProgress = (video.getWatchProgress().toFloat() / video.getDuration() * 100).toInt()
            progress.progress = checkProgress
            progress.progressDrawable = ResourcesCompat.getDrawable(
                mContext.resources, R.drawable.video_drawable_play_progress, null
            )
        }
        percent?.text = "$checkProgress%"

        // 已观看时长
        if (video.getDuration() > 0) {
            // Formats the watch position against the total duration and fills the
            // video_watch_time_to string; skipped when duration is not positive.
            val time = TimeUtils.formatDuration(video.getDuration())
            val watchTo = TimeUtils.formatPosition(
                video.getWatchProgress(), time
            )
            timeTo.text = String.format(mContext.getString(R.string.video_watch_time_to), watchTo)
        }
        // Hidden for MIN_VALUE or 0 progress; otherwise shown in list mode or when no fixed size
        // is set, and hidden for fixed-size grid cards.
        timeTo.visibility = if (video.getWatchProgress() == Long.MIN_VALUE || video.getWatchProgress() == 0L) {
            View.GONE
        } else {
            if ((fixedHeight == -1 && fixedWidth == -1) || viewMode == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        progress.visibility =
            if (video.getWatchProgress() == Long.MIN_VALUE || video.getWatchProgress() == 0L) View.GONE else View.VISIBLE
        percent?.visibility =
            if (video.getWatchProgress() == Long.MIN_VALUE || video.getWatchProgress() == 0L) View.GONE else View.VISIBLE

        // 格式化时长
        calendar.timeInMillis = video.getDuration()
        // Picks HH:mm:ss from one hour up, e.g. 754000 ms gives 12:34 and 3725000 ms gives
        // 01:02:05.
        val formatTime = if (video.getDuration() >= 1000 * 60 * 60) {
            timeFormat.applyPattern("HH:mm:ss")
            timeFormat.format(calendar.time)
        } else {
            timeFormat.applyPattern("mm:ss")
            timeFormat.format(calendar.time)
        }
        duration.text = formatTime

        // 选择模式下的 CheckBox 角标
        check.background = ResourcesCompat.getDrawable(
            mContext.resources, R.drawable.video_drawable_check_box, null
        )
        // Both selection modes show the more icon and show the checkbox only for videos not in
        // selectedIds.
        if (selectMode == "select_mode") {
            check.visibility = if (isSelected(video)) View.GONE else View.VISIBLE
            더보기.visibility = View.VISIBLE
        } else if (selectMode == "un_select_mode") {
            // un_select_mode also clears the checked state before the selector below may set it
            // again.
            check.isChecked = false
            check.visibility = if (isSelected(video)) View.GONE else View.VISIBLE
            더보기.visibility = View.VISIBLE
        } else {
            check.visibility = View.GONE
            더보기.visibility = View.GONE
        }
        // A set selector has the last word on the checked state in every mode.
        selection?.let {
            check.isChecked = it.isSelected(video)
        }

        // 封面图
        val request = Glide.with(mContext).load(video.getThumbnail())
        // The placeholder shows while loading and again if the load fails.
        request.error(ContextCompat.getDrawable(mContext, R.drawable.video_drawable_placeholder_cover))
            .placeholder(ContextCompat.getDrawable(mContext, R.drawable.video_drawable_placeholder_cover))
            .into(cover)
    }

    /**
     * Runs the ListAdapter diff, deciding identity, content equality and the Bundle payload for
     * changed rows.
     */
    private class VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
        private var lastId = -999L

        override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
            // Also compares dateModified and isMarked, which have no payload key, so a change in
            // only those yields an empty Bundle and a full rebind.
            return oldItem.getDuration() == newItem.getDuration() && oldItem.getWidth() == newItem.getWidth() && oldItem.getHeight() == newItem.getHeight() && TextUtils.equals(
                oldItem.getTitle(), newItem.getTitle()
            ) && TextUtils.equals(oldItem.getThumbnail(), newItem.getThumbnail()) && oldItem.getWatchProgress() == newItem.getWatchProgress() && oldItem.getDateModified() == newItem.getDateModified() && oldItem.isLastItem() == newItem.isLastItem() && oldItem.isMarked() == newItem.isMarked()
        }

        override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
            // Identity is the id, but any item whose id equals lastId is treated as the same item
            // as whatever it is compared with.
            return (oldItem.getId() == lastId) || (newItem.getId() == lastId) || (oldItem.getId() == newItem.getId())
        }

        override fun getChangePayload(oldItem: Video, newItem: Video): Any? {
            // Payloads are built only when the ids really match; pairs matched only through lastId
            // get the base result and a full rebind.
            if (oldItem.getId() == newItem.getId()) {
                val bundle = Bundle()
                if (!TextUtils.equals(oldItem.getTitle(), newItem.getTitle())) {
                    bundle.putString("title_changed", newItem.getTitle())
                }
                if (oldItem.getWidth() != newItem.getWidth() || oldItem.getHeight() != newItem.getHeight()) {
                    bundle.putString(
                        "resolution_changed", newItem.getWidth().toString() + " x " + newItem.getHeight()
                    )
                }
                if (oldItem.getDuration() != newItem.getDuration()) {
                    bundle.putLong("duration_changed", newItem.getDuration())
                }
                if (!TextUtils.equals(oldItem.getThumbnail(), newItem.getThumbnail())) {
                    bundle.putString("thumbnail_changed", newItem.getThumbnail())
                }
                if (oldItem.getWatchProgress() != newItem.getWatchProgress()) {
                    bundle.putLong("watch_progress_changed", newItem.getWatchProgress())
                }
                print("getChangePayload,oldItem.isLastItem != newItem.isLastItem:${oldItem.isLastItem() != newItem.isLastItem()}")
                if (oldItem.isLastItem() != newItem.isLastItem()) {
                    bundle.putBoolean("last_item_more", newItem.isLastItem())
                }
                // An empty Bundle falls through to the base method, which returns null and
                // triggers a full rebind.
                if (bundle.size() != 0) {
                    return bundle
                }
            }
            return super.getChangePayload(oldItem, newItem)
        }
    }

    companion object
}
