/*
 * Shows a playlist of videos as rows with a thumbnail, title and duration, and marks the row at
 * positionInList with a background and accent-colored text. setPositionInList moves that mark by
 * refreshing the old and new rows, and onBindViewHolder reads it on every bind. Taps on a row and
 * taps on its remove icon pass through one view holder click handler to
 * OnPlayListItemClickListener with the row's layout position. Remove taps are debounced through
 * lastClickTime, which all rows share.
 */
package com.fenvaro.video.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    private Context mContext;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setPositionInList is called.
     */
    private int positionInList;
    private List<VideoEntity> videoList;
    private OnPlayListItemClickListener mOnPlayListItemClickListener;
    /**
     * The calendar and formatter are reused for every bind rather than created per row. The
     * formatter is set to GMT+0 so that a duration in milliseconds reads as elapsed time rather
     * than as a local clock time.
     */
    private Calendar mCalendar;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Time of the last accepted remove tap, shared by every row of the adapter.
     */
    private long lastClickTime = 0;

    public PlayListAdapter(Context context, List<VideoEntity> videos) {
        mContext = context;
        mCalendar = Calendar.getInstance();
        mSimpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        videoList = videos;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public void setOnPlayListItemClickListener(OnPlayListItemClickListener onPlayListItemClickListener) {
        mOnPlayListItemClickListener = onPlayListItemClickListener;
    }

    /**
     * Both rows are notified so the old one loses the highlight and the new one gains it. If the
     * position is unchanged, the same row is simply rebound twice.
     */
    public void setPositionInList(int position) {
        int oldPosition = positionInList;
        positionInList = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(positionInList);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListViewHolder holder, int position) {
        VideoEntity videoEntity = videoList.get(position);

        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, positionInList == position ? R.color.colorPlayListBackground : android.R.color.transparent));
        holder.titleTextView.setTextColor(positionInList == position ? ContextCompat.getColor(mContext, R.color.colorAccent) : Color.WHITE);
        holder.titleTextView.setText(videoEntity.getTitle());
        holder.durationTextView.setTextColor(positionInList == position ? ContextCompat.getColor(mContext, R.color.colorAccent) : Color.WHITE);
        // The pattern is set again on each bind because the formatter keeps the previous row's
        // pattern. For example, 125,000 ms formats as "02:05", while 3,725,000 ms is over an hour,
        // uses "HH:mm:ss" and shows "01:02:05".
        mCalendar.setTimeInMillis(videoEntity.getDuration());
        mSimpleDateFormat.applyPattern(videoEntity.getDuration() > 3600000 ? "HH:mm:ss" : "mm:ss");
        holder.durationTextView.setText(mSimpleDateFormat.format(mCalendar.getTime()));
        ImageUtils.displayThumb(videoEntity.getThumbnail(), holder.thumbImageView);
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
        return new PlayListViewHolder(view);
    }

    class PlayListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbImageView, removeImageView;
        TextView titleTextView, durationTextView;
        ConstraintLayout itemLayout;

        public PlayListViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.cl_playlist_item);
            thumbImageView = itemView.findViewById(R.id.iv_thumb);
            removeImageView = itemView.findViewById(R.id.iv_remove);
            titleTextView = itemView.findViewById(R.id.tv_title);
            durationTextView = itemView.findViewById(R.id.tv_duration);
            itemView.setOnClickListener(this);
            removeImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnPlayListItemClickListener != null) {
                if (view.getId() == R.id.iv_remove) {
                    // A second remove tap within 300 ms of the last accepted one, on any row, is
                    // dropped, so a quick double tap does not remove two items. Plain row taps are
                    // not debounced.
                    if (System.currentTimeMillis() - lastClickTime < 300) return;
                    lastClickTime = System.currentTimeMillis();
                    mOnPlayListItemClickListener.onItemRemoveClick(view, getLayoutPosition());
                } else {
                    mOnPlayListItemClickListener.onPlayListItemClick(view, getLayoutPosition());
                }
            }
        }
    }

    public interface OnPlayListItemClickListener {
        void onPlayListItemClick(View view, int position);

        void onItemRemoveClick(View view, int position);
    }
}
