/*
 * Shows the shared play list in a RecyclerView inside a dialog and keeps its highlighted row in
 * step with playback. newInstance stores the list, the row index and the orientation flag in
 * fields. onCreateView builds the adapter from those fields. Taps and removals are passed to the
 * host activity when it implements OnPlaylistListener, and the highlight is then moved here.
 * onStart sizes the window from the orientation flag.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.ui.adapter.PlayListAdapter;

import java.util.ArrayList;

/**
 * The playing list over the player (at the right in landscape, at the bottom in portrait): a tap
 * plays an item, the remove button drops it. The host activity is the OnPlaylistListener.
 */
public class PlayListDialog extends DialogFragment {
    public static final String TAG = PlayListDialog.class.getSimpleName();

    /**
     * The caller's list object itself, so the adapter and the host see the same items; the empty
     * default lets onCreateView run even when newInstance was not used.
     */
    private ArrayList<VideoEntity> videoList = new ArrayList<>();
    /**
     * Row that the adapter highlights and that the list scrolls to.
     */
    private int positionInList;
    private boolean isLandscape;
    private PlayListAdapter adapter;
    private RecyclerView recyclerView;

    public interface OnPlaylistListener {
        void onPlayListItemClick(int position);

        void onPlayListItemRemoved(int position);
    }

    /**
     * The list is shared with the player, so removals there show here.
     */
    public static PlayListDialog newInstance(ArrayList<VideoEntity> videoList, int positionInList, boolean isLandscape) {
        // The values are held in fields, not in the arguments Bundle, so a dialog that the system
        // re-creates through the no-argument constructor starts with an empty list, row 0 and
        // portrait.
        PlayListDialog dialog = new PlayListDialog();
        dialog.videoList = videoList;
        dialog.positionInList = positionInList;
        dialog.isLandscape = isLandscape;
        return dialog;
    }

    /**
     * Before onCreateView the adapter is null, so only the field is stored; onCreateView later
     * hands it to the adapter and scrolls to it.
     */
    public void setPositionInList(int position) {
        positionInList = position;
        if (adapter != null) {
            adapter.setPositionInList(position);
            recyclerView.scrollToPosition(position);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_play_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new PlayListAdapter(requireContext(), videoList);
        adapter.setPositionInList(positionInList);
        adapter.setOnPlayListItemClickListener(new PlayListAdapter.OnPlayListItemClickListener() {
            @Override
            public void onPlayListItemClick(View v, int position) {
                // instanceof is also false when the dialog is detached and getActivity() is null;
                // the highlight still moves.
                if (getActivity() instanceof OnPlaylistListener) {
                    ((OnPlaylistListener) getActivity()).onPlayListItemClick(position);
                }
                setPositionInList(position);
            }

            @Override
            public void onItemRemoveClick(View v, int position) {
                // Drops stale positions, for example a second tap on a row that has already been
                // removed.
                if (position < 0 || position >= videoList.size()) {
                    return;
                }
                // The highlight before the removal; the shift below is worked out from it.
                int current = positionInList;
                if (getActivity() instanceof OnPlaylistListener) {
                    ((OnPlaylistListener) getActivity()).onPlayListItemRemoved(position);
                }
                // Runs after the host callback, so the host is expected to have removed the item
                // from the shared list already; the size check below relies on that.
                adapter.notifyItemRemoved(position);
                // Current row 3, remove row 1: highlight becomes 2. Remove row 3 while it was the
                // last of 4 (size now 3): highlight becomes 2. Remove row 3 while more rows
                // follow: it stays 3 and the next item slides into it.
                if (position < current || (position == current && current == videoList.size())) {
                    current--;
                }
                // Math.max keeps 0 when the only item is removed (0 - 1 = -1 becomes 0).
                setPositionInList(Math.max(current, 0));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(positionInList);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or window there is nothing to size.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // In landscape the dialog is the right half at full height; in portrait it is the bottom
        // half at full width, e.g. 1170 px tall on a 2340 px screen.
        if (isLandscape) {
            params.gravity = Gravity.END;
            params.width = width / 2;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height / 2;
        }
        window.setAttributes(params);
    }
}
