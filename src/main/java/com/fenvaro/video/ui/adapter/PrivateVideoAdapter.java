/*
 * Shows the user's private videos as list or grid rows, fed through an AsyncListDiffer. The differ
 * compares each submitted list off the main thread and marks changed rows with a Bundle of field
 * keys, and the payload onBindViewHolder redraws only those fields. The row whose id equals
 * mLastPlay gets an accent title. When a diff sees watch data change, it sets mLastPlayMoved, and
 * the submitList commit callback then refreshes the old highlighted row and reloads mLastPlay.
 * Select mode keeps a position-keyed flag array and a set of chosen entities in step, and changes
 * what each row shows.
 */
package com.fenvaro.video.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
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

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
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

public class PrivateVideoAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Selection flags keyed by adapter position. A false flag is put for every row when select
     * mode starts, and the array is cleared when it ends, so an empty array means selection is off
     * or the list was empty on entry.
     */
    private SparseBooleanArray mSelectArray;
    private boolean mIsSelectMode, mIsList;
    private SimpleDateFormat mSimpleDateFormat;
    private Calendar mCalendar;
    /**
     * Entities currently selected. The set is created on the first entry to select mode and kept
     * in step with mSelectArray by selectItem and selectAll.
     */
    private Set<VideoEntity> mVideoSet;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    /**
     * Id of the video last played, as stored under "last_play".
     */
    private long mLastPlay;
    private boolean mLastPlayMoved;
    private AsyncListDiffer<PrivateVideoEntity> mDiffer;

    private final int VIEW_TYPE_LIST = 0;
    private final int VIEW_TYPE_GRID = 1;

    public PrivateVideoAdapter(Context context) {
        mContext = context;
        mSelectArray = new SparseBooleanArray();
        mSimpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        mCalendar = Calendar.getInstance();
        // Both values have defaults when unset: 0 for the last-played id and true for the list
        // layout.
        mLastPlay = SpUtils.getInstance(mContext).getLong("last_play", 0);
        mIsList = SpUtils.getInstance(mContext).getBoolean("video_is_list", true);
        mDiffer = new AsyncListDiffer<PrivateVideoEntity>(this, new DiffUtil.ItemCallback<PrivateVideoEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull PrivateVideoEntity oldItem, @NonNull PrivateVideoEntity newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull PrivateVideoEntity oldItem, @NonNull PrivateVideoEntity newItem) {
                // DiffUtil asks for a payload only when this returns false. Size and duration are
                // not part of this comparison.
                return TextUtils.equals(oldItem.getPath(), newItem.getPath()) &&
                        TextUtils.equals(oldItem.getTitle(), newItem.getTitle()) &&
                        TextUtils.equals(oldItem.getThumbnail(), newItem.getThumbnail()) &&
                        oldItem.getLastWatchProgress() == newItem.getLastWatchProgress() &&
                        oldItem.getLastWatchTime() == newItem.getLastWatchTime() &&
                        oldItem.getPlayCount() == newItem.getPlayCount();
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull PrivateVideoEntity oldItem, @NonNull PrivateVideoEntity newItem) {
                // Each changed field gets its own key so the payload bind can redraw just that
                // view. These keys must match the case labels there.
                if (oldItem.getId() == newItem.getId()) {
                    Bundle bundle = new Bundle();
                    // Title is resent when either the title or the path changes.
                    if (!(TextUtils.equals(oldItem.getTitle(), newItem.getTitle()) && TextUtils.equals(oldItem.getPath(), newItem.getPath())))
                        bundle.putString("video_title", newItem.getTitle());
                    if (!TextUtils.equals(oldItem.getThumbnail(), newItem.getThumbnail()))
                        bundle.putString("video_thumb", newItem.getThumbnail());
                    if (oldItem.getSize() != newItem.getSize())
                        bundle.putLong("video_size", newItem.getSize());
                    if (oldItem.getDuration() != newItem.getDuration())
                        bundle.putLong("video_duration", newItem.getDuration());
                    // A change in watch data can move the last-played highlight, so the row that
                    // held the old id is refreshed by a full rebind before mLastPlay is reloaded.
                    // Positions are final only once the diff is dispatched, so both happen in the
                    // commit callback of submitList; this row is rebound by its payload.
                    if (oldItem.getLastWatchProgress() != newItem.getLastWatchProgress() ||
                            oldItem.getLastWatchTime() != newItem.getLastWatchTime() ||
                            oldItem.getPlayCount() != newItem.getPlayCount()) {
                        mLastPlayMoved = true;
                        // Only the new progress is stored, but for this key the payload bind
                        // redraws the title color, the new badge and the progress bar.
                        bundle.putInt("video_progress", newItem.getLastWatchProgress());
                    }
                    // An empty bundle falls back to the default payload of null, which makes
                    // RecyclerView fully rebind the row.
                    if (bundle.size() == 0) return super.getChangePayload(oldItem, newItem);
                    else return bundle;
                }
                return super.getChangePayload(oldItem, newItem);
            }
        });
    }

    public List<PrivateVideoEntity> getCurrentList() {
        return mDiffer.getCurrentList();
    }

    public VideoEntity getItem(int position) {
        return mDiffer.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, chosen by mIsList, so switching the layout changes the type
        // of all rows at once.
        return mIsList ? VIEW_TYPE_LIST : VIEW_TYPE_GRID;
    }

    public List<VideoEntity> getSelectList() {
        // Returns a new list each time, so callers can keep or change it without touching the
        // selection. The list is empty before select mode is first entered.
        if (mVideoSet != null) return new ArrayList<>(mVideoSet);
        else return new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoItemViewHolder) {
            VideoEntity video = getItem(position);

            if (video != null) {
                if (video.getId() == mLastPlay) {
                    ((VideoItemViewHolder) holder).titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                } else {
                    ((VideoItemViewHolder) holder).titleTextView.setTextColor(Color.WHITE);
                }
                ((VideoItemViewHolder) holder).titleTextView.setText(video.getTitle());
                ((VideoItemViewHolder) holder).sizeTextView.setText(String.format(Locale.US, "%.1f MB", video.getSize() / 1024 / 1024f));
                // The formatter is shared across rows, so its pattern is set on each bind. For
                // example, 3,725,000 ms is over an hour and shows "01:02:05", while 125,000 ms
                // shows "02:05".
                mCalendar.setTimeInMillis(video.getDuration());
                mSimpleDateFormat.applyPattern(video.getDuration() > 3600000 ? "HH:mm:ss" : "mm:ss");
                ((VideoItemViewHolder) holder).durationTextView.setText(mSimpleDateFormat.format(mCalendar.getTime()));
                ((VideoItemViewHolder) holder).moreImageView.getDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.textColorSecondary), PorterDuff.Mode.SRC_IN);
                ImageUtils.displayThumb(video.getThumbnail(), ((VideoItemViewHolder) holder).coverImageView);
                // The bar is hidden in select mode and for unwatched or finished videos. For
                // example, a progress of 45 shows the bar at 45, while 0 or 99 hides it.
                if (mIsSelectMode || video.getLastWatchProgress() <= 0 || video.getLastWatchProgress() >= 99) {
                    ((VideoItemViewHolder) holder).playProgressBar.setVisibility(View.GONE);
                } else {
                    ((VideoItemViewHolder) holder).playProgressBar.setVisibility(View.VISIBLE);
                    ((VideoItemViewHolder) holder).playProgressBar.setProgress(video.getLastWatchProgress());
                }
                ((VideoItemViewHolder) holder).newImageView.setVisibility(VideoUtils.isVideoRecentAdd(video) && !mIsSelectMode ? View.VISIBLE : View.GONE);
                ((VideoItemViewHolder) holder).moreImageView.setVisibility(mIsSelectMode ? View.INVISIBLE : View.VISIBLE);
                ((VideoItemViewHolder) holder).shadowLayout.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
                // Selection is looked up by position, and the overlay tint and the checkbox are
                // set on every bind, so a recycled row never keeps another row's state.
                boolean selected = mSelectArray.get(position, false);
                ((VideoItemViewHolder) holder).shadowLayout.setBackgroundColor(selected ? 0x33000000 : 0x00000000);
                ((VideoItemViewHolder) holder).selectedCheckBox.setChecked(selected);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        // An empty payload list means a plain change notification, such as from notifyItemChanged
        // or notifyItemRangeChanged, so the full bind runs.
        if (list.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and each key in it redraws just the views for that
            // field.
            Bundle bundle = (Bundle) list.get(0);
            Set<String> key = bundle.keySet();
            for (String s : key) {
                VideoEntity video = getItem(position);
                switch (s) {
                    case "video_title":
                        ((VideoItemViewHolder) holder).titleTextView.setText(video.getTitle());
                        break;

                    // Bytes are divided by 1024 in integer arithmetic and then by 1024f. For
                    // example, 5,767,168 bytes gives 5632 and then 5.5, shown as "5.5 MB"; the
                    // first division drops any partial KiB.
                    case "video_size":
                        ((VideoItemViewHolder) holder).sizeTextView.setText(String.format(Locale.US, "%.1f MB", video.getSize() / 1024 / 1024f));
                        break;

                    case "video_duration":
                        mCalendar.setTimeInMillis(video.getDuration());
                        mSimpleDateFormat.applyPattern(video.getDuration() > 3600000 ? "HH:mm:ss" : "mm:ss");
                        ((VideoItemViewHolder) holder).durationTextView.setText(mSimpleDateFormat.format(mCalendar.getTime()));
                        break;

                    case "video_thumb":
                        ImageUtils.displayThumb(video.getThumbnail(), ((VideoItemViewHolder) holder).coverImageView);
                        break;

                    case "video_progress":
                        // Repeats the full bind's rules for title color, new badge and progress
                        // bar, so a watch update looks the same as a full bind would.
                        if (video.getId() == mLastPlay) {
                            ((VideoItemViewHolder) holder).titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        } else {
                            ((VideoItemViewHolder) holder).titleTextView.setTextColor(Color.WHITE);
                        }
                        ((VideoItemViewHolder) holder).newImageView.setVisibility(VideoUtils.isVideoRecentAdd(video) && !mIsSelectMode ? View.VISIBLE : View.GONE);
                        if (!mIsSelectMode && video.getLastWatchProgress() > 0 && video.getLastWatchProgress() < 99) {
                            ((VideoItemViewHolder) holder).playProgressBar.setVisibility(View.VISIBLE);
                            ((VideoItemViewHolder) holder).playProgressBar.setProgress(video.getLastWatchProgress());
                        } else {
                            ((VideoItemViewHolder) holder).playProgressBar.setVisibility(View.GONE);
                        }
                        break;

                    // An unknown key falls back to the full bind, which redraws every field.
                    default:
                        onBindViewHolder(holder, position);
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type from getItemViewType picks the list or grid layout. One holder class reads both
        // layouts through the same view ids.
        View view = viewType == VIEW_TYPE_LIST ? LayoutInflater.from(mContext).inflate(R.layout.item_private_video_list, parent, false) :
                LayoutInflater.from(mContext).inflate(R.layout.item_private_video_grid, parent, false);
        return new VideoItemViewHolder(view);
    }

    public void selectAll(boolean selectAll) {
        // Does nothing outside select mode or when no row was registered on entry. Otherwise every
        // registered flag is set to the same value, the set is filled from or emptied to match,
        // and all rows are redrawn.
        if (!mIsSelectMode || mSelectArray.size() == 0) return;
        for (int i = 0; i < mSelectArray.size(); i++) {
            mSelectArray.put(i, selectAll);
        }
        if (selectAll) mVideoSet.addAll(mDiffer.getCurrentList());
        else mVideoSet.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    public void selectItem(int position) {
        if (!mIsSelectMode) return;
        if (mSelectArray.size() == 0) return;
        // Toggles one row: an unselected row is added to mVideoSet and a selected one is removed,
        // which keeps the flag and the set in step. For example, tapping row 2 twice leaves it
        // unselected and out of the set.
        boolean select = mSelectArray.get(position, false);
        mSelectArray.put(position, !select);
        if (!select) mVideoSet.add(getItem(position));
        else mVideoSet.remove(getItem(position));
        notifyItemChanged(position);
    }

    public void setInSelectMode(boolean inSelectMode) {
        // Entering registers a false flag for each current row and empties the set, while leaving
        // clears both. All rows are redrawn either way, since select mode changes the overlay,
        // checkbox, progress bar, new badge and more icon.
        mIsSelectMode = inSelectMode;
        if (inSelectMode) {
            if (mVideoSet == null) mVideoSet = new HashSet<>();
            else mVideoSet.clear();
            for (int i = 0; i < mDiffer.getCurrentList().size(); i++) {
                mSelectArray.put(i, false);
            }
        } else {
            mSelectArray.clear();
            if (mVideoSet != null) mVideoSet.clear();
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        mOnVideoItemClickListener = onVideoItemClickListener;
    }

    public void submitList(List<PrivateVideoEntity> list) {
        // When this callback runs, getCurrentList already returns the new list, so the positions
        // searched below match what RecyclerView shows.
        mDiffer.submitList(list, () -> {
            if (!mLastPlayMoved) return;
            mLastPlayMoved = false;
            // refresh the previously played item so the highlight moves
            for (int i = 0; i < getCurrentList().size(); i++) {
                // Only the first row with the old id is refreshed, and if that id is gone nothing
                // is notified. notifyItemChanged schedules a full rebind for the next layout pass,
                // which runs after mLastPlay is reloaded below, so the row is drawn against the
                // new id and loses the accent.
                if (mLastPlay == getCurrentList().get(i).getId()) {
                    notifyItemChanged(i);
                    break;
                }
            }
            mLastPlay = SpUtils.getInstance(mContext).getLong("last_play", 0);
        });
    }

    public void updateView(boolean isList) {
        mIsList = isList;
        // Rows are redrawn after the flag changes, and since getItemViewType now returns the other
        // type, RecyclerView rebuilds them from the other layout through onCreateViewHolder.
        notifyItemRangeChanged(0, getItemCount());
    }

    class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AppCompatImageView coverImageView, moreImageView, newImageView;
        TextView titleTextView, durationTextView, sizeTextView;
        ProgressBar playProgressBar;
        RelativeLayout shadowLayout;
        AppCompatCheckBox selectedCheckBox;

        VideoItemViewHolder(View itemView) {
            super(itemView);

            coverImageView = itemView.findViewById(R.id.iv_cover);
            moreImageView = itemView.findViewById(R.id.iv_more);
            newImageView = itemView.findViewById(R.id.iv_new);
            titleTextView = itemView.findViewById(R.id.tv_title);
            durationTextView = itemView.findViewById(R.id.tv_duration);
            sizeTextView = itemView.findViewById(R.id.tv_size);
            playProgressBar = itemView.findViewById(R.id.pb_play);
            shadowLayout = itemView.findViewById(R.id.rl_shadow);
            selectedCheckBox = itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The more icon has its own listener, so onClick can tell its taps apart from taps on
            // the rest of the row by view id.
            moreImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnVideoItemClickListener != null) {
                if (view.getId() == R.id.iv_more)
                    mOnVideoItemClickListener.onMoreClick(view, getLayoutPosition());
                else
                    mOnVideoItemClickListener.onVideoItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mOnVideoItemClickListener != null) {
                // Returning true from the listener consumes the long press, so no plain click
                // follows it. Without a listener the long press is not consumed.
                return mOnVideoItemClickListener.onVideoItemLongClick(view, getLayoutPosition());
            }
            return false;
        }
    }

    public interface OnVideoItemClickListener {
        void onVideoItemClick(View view, int position);

        boolean onVideoItemLongClick(View view, int position);

        void onMoreClick(View view, int position);
    }
}
