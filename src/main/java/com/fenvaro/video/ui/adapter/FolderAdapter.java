/*
 * Keeps its own copy of the folders plus a selection set, and binds each row from both; the
 * list/grid flag only picks which layout is inflated. The caller drives the state: submitList
 * replaces the data and drops selections that are gone, setIsActionMode shows check boxes in place
 * of the more button, and selectItem and selectAll toggle the set. Clicks become adapter positions
 * passed to one listener, which decides what they mean, for example by calling selectItem in
 * action mode.
 */
package com.fenvaro.video.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.fenvaro.video.utils.ImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Folders with their video count and cover, as a list or a grid, with multi-selection in action
 * mode (the sibling of VideoAdapter).
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * All rows share one type taken from mIsList, so a mode switch makes RecyclerView create
     * holders from the other layout.
     */
    private static final int VIEW_TYPE_LIST = 0;
    private static final int VIEW_TYPE_GRID = 1;

    private final Context mContext;
    private boolean mIsList;
    private boolean mIsActionMode;
    private List<FolderWithVideoEntity> mFolders = new ArrayList<>();
    /**
     * Insertion-ordered, so getSelectedList returns folders in the order they were picked; lookups
     * rely on FolderWithVideoEntity's equals and hashCode.
     */
    private final Set<FolderWithVideoEntity> mSelected = new LinkedHashSet<>();
    private OnFolderItemClickListener mOnFolderItemClickListener;

    public FolderAdapter(Context context, boolean isList) {
        mContext = context;
        mIsList = isList;
    }

    public interface OnFolderItemClickListener {
        void onFolderItemClick(View view, int position);

        boolean onFolderItemLongClick(View view, int position);

        void onMoreClick(View view, int position);
    }

    public void setOnFolderItemClickListener(OnFolderItemClickListener listener) {
        mOnFolderItemClickListener = listener;
    }

    public void submitList(List<FolderWithVideoEntity> folders) {
        // A copy, so later changes to the caller's list do not reach the adapter; null becomes an
        // empty list.
        mFolders = folders == null ? new ArrayList<>() : new ArrayList<>(folders);
        // Keeps only selected folders still in the new list, so a deleted folder leaves the
        // selection.
        mSelected.retainAll(mFolders);
        notifyDataSetChanged();
    }

    /**
     * Null outside the list.
     */
    public FolderWithVideoEntity getItem(int position) {
        return position >= 0 && position < mFolders.size() ? mFolders.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mIsList ? VIEW_TYPE_LIST : VIEW_TYPE_GRID;
    }

    public void switchView(boolean isList) {
        if (mIsList != isList) {
            mIsList = isList;
            // Rebinds every row so each takes the new view type; an unchanged mode does nothing.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Entering or leaving action mode clears the selection.
     */
    public void setIsActionMode(boolean isActionMode) {
        mIsActionMode = isActionMode;
        mSelected.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    public void selectItem(int position) {
        FolderWithVideoEntity folder = getItem(position);
        // Ignored outside action mode or for a stale position, so a click handler may call it
        // unconditionally.
        if (!mIsActionMode || folder == null) {
            return;
        }
        // Toggles the folder: a successful remove deselects it, otherwise it is added.
        if (!mSelected.remove(folder)) {
            mSelected.add(folder);
        }
        notifyItemChanged(position);
    }

    public void selectAll(boolean isSelected) {
        if (!mIsActionMode) {
            return;
        }
        mSelected.clear();
        if (isSelected) {
            mSelected.addAll(mFolders);
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<FolderWithVideoEntity> getSelectedList() {
        // A copy, so the caller may hold it while the selection keeps changing.
        return new ArrayList<>(mSelected);
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == VIEW_TYPE_LIST
                ? R.layout.item_video_list : R.layout.item_video_grid, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        FolderWithVideoEntity folder = mFolders.get(position);
        // Loaded videos give the count when present, otherwise the folder's stored count is used;
        // the count also picks the plural form, so 1 gives the singular string.
        int count = folder.getVideoEntities() == null ? folder.getFolderEntity().getVideoCount()
                : folder.getVideoEntities().size();
        holder.titleTextView.setText(folder.getFolderEntity().getFolderName());
        holder.countTextView.setText(mContext.getResources().getQuantityString(R.plurals.count_video, count, count));
        String cover = folder.getFolderEntity().getThumbnail();
        // A missing or empty folder thumbnail falls back to the first loaded video's thumbnail.
        if ((cover == null || cover.isEmpty()) && folder.getVideoEntities() != null && !folder.getVideoEntities().isEmpty()) {
            cover = folder.getVideoEntities().get(0).getThumbnail();
        }
        ImageUtils.displayThumb(cover, holder.coverImageView);
        // Set both ways on every bind because holders are reused across action mode changes.
        holder.selectCheckBox.setVisibility(mIsActionMode ? View.VISIBLE : View.GONE);
        holder.selectCheckBox.setChecked(mSelected.contains(folder));
        holder.moreImageView.setVisibility(mIsActionMode ? View.GONE : View.VISIBLE);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final AppCompatImageView coverImageView;
        final AppCompatImageView moreImageView;
        final TextView titleTextView;
        final TextView countTextView;
        final AppCompatCheckBox selectCheckBox;

        FolderViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.iv_cover);
            moreImageView = view.findViewById(R.id.iv_more);
            titleTextView = view.findViewById(R.id.tv_title);
            countTextView = view.findViewById(R.id.tv_size);
            selectCheckBox = view.findViewById(R.id.cb_select);
            // Folder rows hide the duration and progress views of the shared layouts; once per
            // holder is enough because binding never shows them again.
            view.findViewById(R.id.tv_duration).setVisibility(View.GONE);
            view.findViewById(R.id.pb_play).setVisibility(View.GONE);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            moreImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row currently has no adapter position, for example right after
            // a data change and before layout; such clicks are dropped.
            int position = getAdapterPosition();
            if (mOnFolderItemClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            // The more button and the row itself share this handler, told apart by view id.
            if (v.getId() == R.id.iv_more) {
                mOnFolderItemClickListener.onMoreClick(v, position);
            } else {
                mOnFolderItemClickListener.onFolderItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returns false when there is no listener or position, so the long press is not
            // consumed.
            return mOnFolderItemClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnFolderItemClickListener.onFolderItemLongClick(v, position);
        }
    }
}
