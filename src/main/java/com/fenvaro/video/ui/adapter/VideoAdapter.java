/*
 * Shows a list of video entities in a RecyclerView, either as rows or as grid cells, and tracks
 * which ones are selected in a multi-select mode. Lists arrive through submitList. An
 * AsyncListDiffer matches entities by id and turns field changes into a Bundle of keys, which the
 * payload overload of onBindViewHolder uses to update only the views those keys name. The plain
 * overload redraws a whole row. The last-played id comes from SpUtils and gives that row's title
 * the accent color; it is reread after each commit that changed watch data.
 */
package com.fenvaro.video.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import androidx.collection.SparseArrayCompat;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.utils.ImageUtils;
import com.fenvaro.video.utils.SpUtils;
import com.fenvaro.video.utils.VideoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds the committed list; getItemCount, getItem and getCurrentList all read from it, so
     * every position used here refers to its current list.
     */
    private AsyncListDiffer<VideoEntity> mDiffer;
    /**
     * Selection flag per adapter position. Entering action mode fills it with false for every row,
     * so a size of zero means selection is not set up, and selectAll and selectItem then return
     * early.
     */
    private SparseArrayCompat<Boolean> mSelectArray;

    /**
     * Only one view type is in use at a time, since getItemViewType returns the same value for
     * every position.
     */
    private final int VIEW_TYPE_LIST = 0;
    private final int VIEW_TYPE_GRID = 1;
    private boolean mIsList;

    /**
     * Shared by every bind. The duration in milliseconds is put in mCalendar and formatted with a
     * zero offset, so the epoch plus the duration prints as elapsed time rather than local clock
     * time.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private Calendar mCalendar;

    private OnVideoItemClickListener mOnVideoItemClickListener;

    private boolean mIsActionMode;
    /**
     * Entities chosen in action mode; created on the first entry to action mode, so it stays null
     * until then.
     */
    private Set<VideoEntity> mSelectVideos;

    /**
     * Id of the last played video, read from SpUtils with 0 when none is stored.
     */
    private long mLastPlayId;
    /**
     * Set during the diff when watch data changes and cleared in the commit callback of
     * submitList.
     */
    private boolean mLastPlayMoved;

    public VideoAdapter(Context context, boolean isList) {
        mContext = context;
        mSimpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        mCalendar = Calendar.getInstance();
        mSelectArray = new SparseArrayCompat<>();
        mIsList = isList;

        mLastPlayId = SpUtils.getInstance(mContext.getApplicationContext()).getLong("last_play", 0);

        mDiffer = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<VideoEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoEntity oldVideoEntity, @NonNull VideoEntity newVideoEntity) {
                // Identity is the id alone, so an entity with the same id but new fields counts as
                // a changed item and can be rebound by payload instead of being removed and
                // inserted.
                return oldVideoEntity.getId() == newVideoEntity.getId();
            }

            @SuppressLint("DiffUtilEquals")
            @Override
            public boolean areContentsTheSame(@NonNull VideoEntity oldVideoEntity, @NonNull VideoEntity newVideoEntity) {
                // Title and path use TextUtils.equals, which treats two nulls as equal, while the
                // thumbnail is compared by calling equals on the old value, so the old thumbnail
                // must not be null.
                return TextUtils.equals(oldVideoEntity.getPath(), newVideoEntity.getPath()) &&
                        TextUtils.equals(oldVideoEntity.getTitle(), newVideoEntity.getTitle()) &&
                        oldVideoEntity.getThumbnail().equals(newVideoEntity.getThumbnail()) &&
                        oldVideoEntity.getLastWatchProgress() == newVideoEntity.getLastWatchProgress() &&
                        oldVideoEntity.getLastWatchTime() == newVideoEntity.getLastWatchTime() &&
                        oldVideoEntity.getPlayCount() == newVideoEntity.getPlayCount();
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull VideoEntity oldVideoEntity, @NonNull VideoEntity newVideoEntity) {
                // Each key put in the bundle names one group of views for the payload bind to
                // update; a change of title or of path both map to the title key.
                if (oldVideoEntity.getId() == newVideoEntity.getId()) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.equals(oldVideoEntity.getTitle(), newVideoEntity.getTitle()) || !TextUtils.equals(oldVideoEntity.getPath(), newVideoEntity.getPath())) {
                        bundle.putString("video_title", newVideoEntity.getTitle());
                    }
                    if (!oldVideoEntity.getThumbnail().equals(newVideoEntity.getThumbnail())) {
                        bundle.putString("video_thumb", newVideoEntity.getThumbnail());
                    }
                    if (oldVideoEntity.getSize() != newVideoEntity.getSize()) {
                        bundle.putLong("video_size", newVideoEntity.getSize());
                    }
                    if (oldVideoEntity.getDuration() != newVideoEntity.getDuration()) {
                        bundle.putLong("video_duration", newVideoEntity.getDuration());
                    }
                    if (oldVideoEntity.getLastWatchProgress() != newVideoEntity.getLastWatchProgress() ||
                            oldVideoEntity.getLastWatchTime() != newVideoEntity.getLastWatchTime() ||
                            oldVideoEntity.getPlayCount() != newVideoEntity.getPlayCount()) {
                        // A change in watch progress, watch time or play count moves the
                        // last-played highlight. This row is rebound by its payload; the row that
                        // held the old id is marked changed in the commit callback of submitList,
                        // once the diff is dispatched and positions are final.
                        mLastPlayMoved = true;
                        bundle.putInt("video_progress", newVideoEntity.getLastWatchProgress());
                    }
                    // An empty bundle falls through to the superclass default, which gives no
                    // payload, so the row gets a full bind.
                    if (bundle.size() != 0) {
                        return bundle;
                    }
                }
                return super.getChangePayload(oldVideoEntity, newVideoEntity);
            }
        });
    }

    /**
     * Entering action mode resets the entity set and marks every current position unselected;
     * leaving clears both stores. All rows are redrawn because bind hides the progress bar, new
     * badge and more icon and shows the shadow layer while in action mode.
     */
    public void setIsActionMode(boolean isActionMode) {
        mIsActionMode = isActionMode;
        if (mIsActionMode) {
            if (mSelectVideos == null) {
                mSelectVideos = new HashSet<>();
            } else {
                mSelectVideos.clear();
            }
            for (int i = 0; i < mDiffer.getCurrentList().size(); i++) {
                mSelectArray.put(i, false);
            }
        } else {
            mSelectArray.clear();
            if (mSelectVideos != null) {
                mSelectVideos.clear();
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void submitList(List<VideoEntity> videoEntities) {
        mDiffer.submitList(videoEntities, () -> {
            if (!mLastPlayMoved) return;
            mLastPlayMoved = false;
            // Finds the row of the previous last-played id and stops at the first match, since ids
            // identify items; if no row has that id, nothing is notified for it.
            for (int i = 0; i < getCurrentList().size(); i++) {
                if (mLastPlayId == getCurrentList().get(i).getId()) {
                    notifyItemChanged(i);
                    break;
                }
            }
            // The id is reread only after the old row is marked, so both rows rebind against the
            // new id. The old row loses the accent color and the new one gains it.
            mLastPlayId = SpUtils.getInstance(mContext).getLong("last_play", 0);
        });
    }

    public List<VideoEntity> getCurrentList() {
        return mDiffer.getCurrentList();
    }

    public VideoEntity getItem(int position) {
        return mDiffer.getCurrentList().get(position);
    }

    /**
     * Returns early when the mode is unchanged. Otherwise every row is rebound and, with the new
     * type from getItemViewType, built from the other layout.
     */
    public void switchView(boolean isList) {
        if (mIsList == isList) {
            return;
        }

        mIsList = isList;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Returns a new list, so callers can't change the selection through it. Its order follows the
     * HashSet, not positions, and it is empty if action mode was never entered.
     */
    public List<VideoEntity> getSelectedList() {
        if (mSelectVideos != null) {
            return new ArrayList<>(mSelectVideos);
        }
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == VIEW_TYPE_LIST) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false);
        }
        return new VideoItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoItemViewHolder) {
            VideoEntity videoEntity = getItem(position);
            if (videoEntity != null) {
                VideoItemViewHolder videoItemViewHolder = (VideoItemViewHolder) holder;
                // The accent color marks the row whose id equals mLastPlayId; every other row gets
                // the primary color, which also resets recycled holders.
                videoItemViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mContext, mLastPlayId == videoEntity.getId() ? R.color.colorAccent : R.color.textColorPrimary));
                videoItemViewHolder.titleTextView.setText(videoEntity.getTitle());
                // Bytes are divided by 1024 as a long first, so the KB count is truncated before
                // the float step: 5,767,168 bytes gives 5632, then 5.5 MB.
                videoItemViewHolder.sizeTextView.setText(String.format(Locale.US, "%.1f MB", videoEntity.getSize() / 1024L / 1024.0F));
                mCalendar.setTimeInMillis(videoEntity.getDuration());
                // Durations over one hour add the hour field: 3,725,000 ms prints 01:02:05, while
                // 125,000 ms prints 02:05.
                mSimpleDateFormat.applyPattern(videoEntity.getDuration() > 60 * 60 * 1000 ? "HH:mm:ss" : "mm:ss");
                videoItemViewHolder.durationTextView.setText(mSimpleDateFormat.format(mCalendar.getTime()));
                ImageUtils.displayThumb(videoEntity.getThumbnail(), videoItemViewHolder.coverImageView);

                // The bar shows only for progress strictly between 0 and 99 and outside action
                // mode; 0 and any value from 99 up hide it.
                if (!mIsActionMode && videoEntity.getLastWatchProgress() > 0 && videoEntity.getLastWatchProgress() < 99) {
                    videoItemViewHolder.playProgressBar.setVisibility(View.VISIBLE);
                    videoItemViewHolder.playProgressBar.setProgress(videoEntity.getLastWatchProgress());
                } else {
                    videoItemViewHolder.playProgressBar.setVisibility(View.GONE);
                }
                videoItemViewHolder.newImageView.setVisibility(VideoUtils.isVideoRecentAdd(videoEntity) && !mIsActionMode ? View.VISIBLE : View.GONE);
                videoItemViewHolder.moreImageView.setVisibility(mIsActionMode ? View.INVISIBLE : View.VISIBLE);
                videoItemViewHolder.shadowLayout.setVisibility(mIsActionMode ? View.VISIBLE : View.GONE);
                // Positions missing from the array read as unselected, which covers every row
                // outside action mode, since the array is cleared then.
                boolean isSelected = mSelectArray.get(position, false);
                videoItemViewHolder.shadowLayout.setBackgroundColor(isSelected ? 0x33212121 : Color.TRANSPARENT);
                videoItemViewHolder.selectedCheckBox.setChecked(isSelected);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) { //payloads默认为空，表示全刷新
            onBindViewHolder(holder, position);
        } else {
            //局部刷新
            Bundle bundle = (Bundle) payloads.get(0);
            // Only the first payload is read; its keys come from getChangePayload, and each key
            // updates just the views it names.
            VideoEntity videoEntity = getItem(position);
            for (String i : bundle.keySet()) {
                switch (i) {
                    case "video_title":
                        ((VideoItemViewHolder) holder).titleTextView.setText(videoEntity.getTitle());
                        break;
                    case "video_size":
                        ((VideoItemViewHolder) holder).sizeTextView.setText(String.format(Locale.US, "%.1f MB", videoEntity.getSize() / 1024L / 1024.0F));
                        break;
                    case "video_duration":
                        mCalendar.setTimeInMillis(videoEntity.getDuration());
                        mSimpleDateFormat.applyPattern(videoEntity.getDuration() > 60 * 60 * 1000 ? "HH:mm:ss" : "mm:ss");
                        ((VideoItemViewHolder) holder).durationTextView.setText(mSimpleDateFormat.format(mCalendar.getTime()));
                        break;
                    // A change of watch data can move the last-played highlight and the new badge
                    // as well as the progress, so all three are redone here.
                    case "video_progress":
                        ((VideoItemViewHolder) holder).titleTextView.setTextColor(ContextCompat.getColor(mContext, mLastPlayId == videoEntity.getId() ? R.color.colorAccent : R.color.textColorPrimary));
                        ((VideoItemViewHolder) holder).newImageView.setVisibility(VideoUtils.isVideoRecentAdd(videoEntity) && !mIsActionMode ? View.VISIBLE : View.GONE);
                        if (!mIsActionMode && videoEntity.getLastWatchProgress() > 0 && videoEntity.getLastWatchProgress() < 99) {
                            ((VideoItemViewHolder) holder).playProgressBar.setVisibility(View.VISIBLE);
                            ((VideoItemViewHolder) holder).playProgressBar.setProgress(videoEntity.getLastWatchProgress());
                        } else {
                            ((VideoItemViewHolder) holder).playProgressBar.setVisibility(View.GONE);
                        }
                        break;
                    case "video_thumb":
                        ImageUtils.displayThumb(videoEntity.getThumbnail(), ((VideoItemViewHolder) holder).coverImageView);
                        break;
                    // Any key not listed above falls back to a full bind of the row.
                    default:
                        onBindViewHolder(holder, position);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return mIsList ? VIEW_TYPE_LIST : VIEW_TYPE_GRID;
    }

    /**
     * Looks up the row's views once and routes row taps, long presses and taps on the more icon to
     * the adapter's listener.
     */
    class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private AppCompatImageView coverImageView;

        private AppCompatImageView newImageView;

        private AppCompatImageView moreImageView;

        private TextView titleTextView;

        private TextView durationTextView;

        private TextView sizeTextView;

        private ProgressBar playProgressBar;

        private RelativeLayout shadowLayout;

        private AppCompatCheckBox selectedCheckBox;

        VideoItemViewHolder(View view) {
            super(view);

            coverImageView = view.findViewById(R.id.iv_cover);
            newImageView = view.findViewById(R.id.iv_new);
            moreImageView = view.findViewById(R.id.iv_more);
            titleTextView = view.findViewById(R.id.tv_title);
            durationTextView = view.findViewById(R.id.tv_duration);
            sizeTextView = view.findViewById(R.id.tv_size);
            playProgressBar = view.findViewById(R.id.pb_play);
            shadowLayout = view.findViewById(R.id.rl_shadow);
            selectedCheckBox = view.findViewById(R.id.cb_select);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The more icon has its own listener, so a tap on it reaches onClick with its own id
            // instead of the row's.
            moreImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnVideoItemClickListener != null) {
                // -1 is RecyclerView's no-position value, given while the holder is being removed
                // or its position is pending; the click is dropped then.
                int position = getAdapterPosition();
                if (position == -1) {
                    return;
                }
                if (v.getId() == R.id.iv_more) {
                    mOnVideoItemClickListener.onMoreClick(v, position);
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // mTime is an adapter field shared by all holders, so the 300 ms filter spans
                    // rows: a tap on one row at 1000 ms and on another at 1200 ms drops the
                    // second. Taps on the more icon skip this filter.
                    if (currentTimeMillis - mTime < 300) { //过滤300ms内的连击
                        return;
                    }
                    mTime = currentTimeMillis;
                    mOnVideoItemClickListener.onVideoItemClick(v, position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnVideoItemClickListener != null) {
                int position = getAdapterPosition();
                if (position == -1) {
                    return false;
                }
                // The listener's return value tells the view whether the long press was consumed.
                return mOnVideoItemClickListener.onVideoItemLongClick(v, position);
            }
            return false;
        }
    }

    /**
     * Time in milliseconds of the last accepted row tap.
     */
    private long mTime = 0;

    /**
     * Does nothing outside action mode or when no rows were registered on entry; otherwise it sets
     * every position and makes the entity set hold all current items or none.
     */
    public void selectAll(boolean isSelected) {
        if (!mIsActionMode || mSelectArray.size() == 0) {
            return;
        }

        for (int i = 0; i < getItemCount(); i++) {
            mSelectArray.put(i, isSelected);
        }
        if (isSelected) {
            mSelectVideos.addAll(getCurrentList());
        } else {
            mSelectVideos.clear();
        }

        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Toggles one position and adds or removes its entity to match: for an unselected row at
     * position 3 the flag becomes true and getItem(3) joins the set.
     */
    public void selectItem(int position) {
        if (!mIsActionMode || mSelectArray.size() == 0) {
            return;
        }

        boolean isSelected = mSelectArray.get(position, false);
        mSelectArray.put(position, !isSelected);
        if (!isSelected) {
            mSelectVideos.add(getItem(position));
        } else {
            mSelectVideos.remove(getItem(position));
        }
        notifyItemChanged(position);
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        mOnVideoItemClickListener = onVideoItemClickListener;
    }

    /**
     * Callbacks receive the adapter position, which the receiver can pass to getItem.
     */
    public interface OnVideoItemClickListener {

        void onVideoItemClick(View view, int position);

        boolean onVideoItemLongClick(View view, int position);

        void onMoreClick(View view, int position);
    }
}
