/*
 * Shows the device's videos as a list or grid and runs single-video and multi-select actions on
 * them. onCreate reads the arguments into mFolderId and mQuery, which pick one of three modes: all
 * videos (id 0), one folder (positive id) or a search (id -1 with a query). subscribeUI then binds
 * that mode's MediaViewModel LiveData to the VideoAdapter. Taps play through the shared
 * VideoPlayHelper, or toggle rows while action mode is on. Rename, encrypt and delete first check
 * for a persisted storage grant on scoped storage, parking the target in mProcessVideo so
 * onActivityResult can resume after the folder picker. Sort and layout choices are saved in
 * SpUtils and posted on LiveDataBus.
 */
package com.fenvaro.video.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.appcompat.view.ActionMode;

import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.video.R;
import com.fenvaro.video.VideoLibrary;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.FileUtils;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.trimmer.VideoTrimmer;
import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.adapter.VideoAdapter;
import com.fenvaro.video.ui.widget.OnActionModeCallBack;
import com.fenvaro.video.ui.widget.OnSwitchViewListener;
import com.fenvaro.video.ui.widget.SpaceItemDecoration;
import com.fenvaro.video.ui.widget.dialog.DialogHelper;
import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.ui.widget.view.AnimationRecyclerView;
import com.fenvaro.video.utils.KeyboardUtils;
import com.fenvaro.video.utils.PermissionUtils;
import com.fenvaro.video.utils.SAFUtils;
import com.fenvaro.video.utils.SpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频列表Fragment
 */
public class VideoFragment extends Fragment implements ActionMode.Callback {

    public static final String TAG = VideoFragment.class.getSimpleName();
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode, so it is null whenever no
     * contextual bar is showing; the tap and delete paths check it before touching the bar.
     */
    private ActionMode mActionMode;
    /**
     * True while multi-select is active, when taps toggle rows instead of playing. The long-press
     * and select-menu paths set it, and onDestroyActionMode resets it.
     */
    private boolean mIsInActionMode;
    /**
     * Raised when a rename request is sent and consumed by updateVideoAfterRename on the next list
     * emission, so only that refresh pushes the new list into a running player. A rename error
     * lowers it again.
     */
    private boolean mIsRenamed;
    /**
     * Search text for search mode. It stays null when there are no arguments, and becomes the
     * empty string when arguments exist without a query.
     */
    private String mQuery;
    /**
     * 0 means all videos, a positive value one folder, and -1 a search together with mQuery. The
     * sign chooses the ViewModel key, the loader, the sort target and the visible menu items.
     */
    private long mFolderId;
    /**
     * Defaults to true when arguments exist without the key, but stays false when there are no
     * arguments at all. When true, the folder action is retitled in all-videos mode.
     */
    private boolean mChangeMenuTitle;
    /**
     * The video an action waits on while the user grants folder access in the system picker.
     * onActivityResult reads it to resume rename, encrypt or delete, and the result observers set
     * it back to null.
     */
    private VideoEntity mProcessVideo;

    private AnimationRecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private VideoAdapter mAdapter;
    private MediaViewModel mMediaViewModel;
    /**
     * An order string such as "date_modified desc": a column name, then asc or desc. setMenu and
     * sort test it with contains, and sort rewrites it.
     */
    private String mSortOrder;

    /**
     * Adapter callbacks for each row's overflow button, single tap and long press.
     */
    private VideoAdapter.OnVideoItemClickListener mOnVideoItemClickListener = new VideoAdapter.OnVideoItemClickListener() {

        @SuppressLint("MissingPermission")
        @Override
        public void onMoreClick(View view, int position) {
            // The entity is read once here and captured by the menu lambda. The play action still
            // looks the item up again by position when it runs.
            VideoEntity entity = mAdapter.getItem(position);
            PopupMenu popupMenu = new PopupMenu(requireActivity(), view, Gravity.END);
            popupMenu.inflate(R.menu.menu_video_item);
            // Trimming is offered only for paths ending in lowercase ".mp4". For example,
            // "clip.mp4" shows it, while "clip.MP4" and "clip.mkv" hide it.
            popupMenu.getMenu().findItem(R.id.action_cut).setVisible(entity.getPath().endsWith(".mp4"));
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                // Without the storage permissions, the click is consumed and nothing else
                // happens.
                if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage())) {
                    return true;
                }
                // The play item follows the same route as a plain tap, including the existence
                // check in intentToPlay.
                if (item.getItemId() == R.id.action_play) {
                    intentToPlay(position);
                } else if (item.getItemId() == R.id.action_cut) {
                    // An empty path skips trimming without any message.
                    if (!TextUtils.isEmpty(entity.getPath())) {
                        // Before the trimmer opens, background audio playback and the floating
                        // window player are each told to close by a broadcast. Each broadcast
                        // action is the package name plus a suffix.
                        if (VideoPlayHelper.getInstance(requireContext()).isAudioPlay()) {
                            requireContext().sendBroadcast(new Intent(requireContext().getPackageName() + ".VIDEO_EXIT"));
                        }
                        if (VideoPlayHelper.getInstance(requireContext()).isWindowPlay()) {
                            requireContext().sendBroadcast(new Intent(requireContext().getPackageName() + ".FLOATING_WINDOW_CLOSE"));
                        }
                        // The stored path is parsed as a Uri and handed to the trimmer with the
                        // activity as host. onActivityResult here has no case for the trimmer
                        // request code.
                        new VideoTrimmer.Builder(requireActivity(), Uri.parse(entity.getPath()))
                                .build()
                                .gotoTrimmer(VideoLibrary.REQUEST_CODE_VIDEO_TRIMMER);
                    }
                } else if (item.getItemId() == R.id.action_encrypt) {
                    // On Android 10 and later under scoped storage, write access relies on a
                    // persisted tree grant for the video's storage volume.
                    // takePersistableUriPermission throws SecurityException when no such grant is
                    // held, and that exception is the cue to ask the user.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        try {
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                    SAFUtils.getStorageVolumeUri(requireContext(), new File(entity.getFolderPath())),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            encryptVideo(entity);
                        } catch (SecurityException e) {
                            // The explanatory dialog reports RESULT_OK when the user agrees. Only
                            // then is the entity parked in mProcessVideo and the system folder
                            // picker launched; the request code tells onActivityResult which
                            // action to resume. Any other code leaves everything unchanged.
                            DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.encrypt_title),
                                    getString(R.string.saf_message), true, code -> {
                                        switch (code) {
                                            case AppCompatActivity.RESULT_OK:
                                                mProcessVideo = entity;
                                                SAFUtils.requestVolumeRootSAFPermission(VideoFragment.this, new File(entity.getFolderPath()),
                                                        VideoLibrary.REQUEST_CODE_SAF_ENCRYPT_VIDEO);
                                                break;
                                            default:
                                                break;
                                        }
                                    });
                        }
                    } else {
                        // Legacy storage and older releases work on file paths directly, so
                        // encryption starts without a grant.
                        encryptVideo(entity);
                    }
                } else if (item.getItemId() == R.id.action_share) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("*/*");
                    // Under scoped storage the stored path is already a Uri string and is shared
                    // as is. Otherwise the file path is wrapped by the app's FileProvider
                    // authority on Android 7 and later, where exposing a file Uri to another app
                    // throws, and by a plain file Uri before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(entity.getPath()));
                    } else {
                        File file = new File(entity.getPath());
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(requireActivity(),
                                    requireActivity().getApplication().getPackageName() + ".video_fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.action_share)));
                } else if (item.getItemId() == R.id.action_rename) {
                    // Rename uses the same grant check as encrypt. On failure the picker is
                    // requested under REQUEST_CODE_SAF_RENAME, and renameVideo runs from
                    // onActivityResult instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        try {
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                    SAFUtils.getStorageVolumeUri(requireContext(), new File(entity.getFolderPath())),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            renameVideo(entity);
                        } catch (SecurityException e) {
                            DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_rename),
                                    getString(R.string.saf_message), true, code -> {
                                        switch (code) {
                                            case AppCompatActivity.RESULT_OK:
                                                mProcessVideo = entity;
                                                SAFUtils.requestVolumeRootSAFPermission(VideoFragment.this, new File(entity.getFolderPath())
                                                        , VideoLibrary.REQUEST_CODE_SAF_RENAME);
                                                break;
                                            default:
                                                break;
                                        }
                                    });
                        }
                    } else {
                        renameVideo(entity);
                    }
                } else if (item.getItemId() == R.id.action_delete) {
                    // Single delete builds a one-element list, so it shares showDeleteDialog and
                    // the recycle-bin choice with multi-select delete.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        try {
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                    SAFUtils.getStorageVolumeUri(requireContext(), new File(entity.getFolderPath())),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            List<VideoEntity> list = new ArrayList<>(1);
                            list.add(entity);
                            showDeleteDialog(list);
                        } catch (SecurityException e) {
                            DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete),
                                    getString(R.string.saf_message), true, code -> {
                                        switch (code) {
                                            case AppCompatActivity.RESULT_OK:
                                                mProcessVideo = entity;
                                                SAFUtils.requestVolumeRootSAFPermission(VideoFragment.this, new File(entity.getFolderPath())
                                                        , VideoLibrary.REQUEST_CODE_SAF_DELETE);
                                                break;
                                            default:
                                                break;
                                        }
                                    });
                        }
                    } else {
                        List<VideoEntity> list = new ArrayList<>(1);
                        list.add(entity);
                        showDeleteDialog(list);
                    }
                } else if (item.getItemId() == R.id.action_details) {
                    // Details need no storage grant; they only read fields already on the entity.
                    showInformation(entity);
                }
                // Every menu item is reported as consumed, whichever branch ran.
                return true;
            });
        }

        @Override
        public void onVideoItemClick(View v, int position) {
            // In selection mode a tap toggles the row and sets the bar title to selected/total;
            // for example, 3 of 12 rows gives "3/12". The select-all item reads unselect-all only
            // while every row is selected.
            if (mIsInActionMode) {
                mAdapter.selectItem(position);
                if (mActionMode != null) {
                    mActionMode.setTitle(mAdapter.getSelectedList().size() + "/" + mAdapter.getItemCount());
                    if (mAdapter.getSelectedList().size() == mAdapter.getItemCount()) {
                        mActionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                    } else {
                        mActionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                    }
                }
            } else {
                // Outside selection mode a tap plays the row at that position.
                intentToPlay(position);
            }
        }

        @Override
        public boolean onVideoItemLongClick(View v, int position) {
            // A position with no item is ignored, and returning false leaves the press unconsumed.
            if (mAdapter.getItem(position) == null) {
                return false;
            }
            // During selection a long press acts exactly like a tap on that row.
            if (mIsInActionMode) {
                onVideoItemClick(v, position);
                return true;
            }
            ((AppCompatActivity) requireActivity()).startSupportActionMode(VideoFragment.this);
            // Item change animations are turned off while selecting; onDestroyActionMode turns
            // them back on after its delay.
            SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
            // A 30 ms vibration acknowledges the long press. Android 8 and later use a one-shot
            // VibrationEffect; earlier releases use the duration overload.
            Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }
            if (animator != null)
                animator.setSupportsChangeAnimations(false);
            // The adapter is told about selection mode after the mode has started, so it can draw
            // the selection state.
            mIsInActionMode = true;
            mAdapter.setIsActionMode(mIsInActionMode);
            return false;
        }
    };


    /**
     * No arguments: onCreate keeps folder id 0 and a null query, which is all-videos mode.
     */
    public static VideoFragment getInstance() {
        return new VideoFragment();
    }

    /**
     * All-videos mode with the title flag given explicitly. folder_id is absent and reads as 0.
     */
    public static VideoFragment getInstance(boolean enableChangeMenuTitle) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putBoolean("change_menu_title", enableChangeMenuTitle);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Folder mode needs a positive id; an id of 0 behaves as all videos.
     */
    public static VideoFragment getInstance(long folderId) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putLong("folder_id", folderId);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Search mode is marked by folder id -1 next to the query. subscribeUI, sort and intentToPlay
     * all branch on that negative id.
     */
    public static VideoFragment getInstance(String query) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putLong("folder_id", -1L);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mode once per creation; a fragment built without a Bundle keeps the field
        // defaults.
        if (getArguments() != null) {
            mQuery = getArguments().getString("query", "");
            mFolderId = getArguments().getLong("folder_id", 0L);
            mChangeMenuTitle = getArguments().getBoolean("change_menu_title", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opting in to the options menu makes onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);
        // The saved layout flag falls back to the library default: list, unless grid is the
        // default. The flag sets one span for list or two for grid, the matching layout animation
        // and the adapter's row style.
        boolean isListLayout = SpUtils.getInstance(requireActivity()).getBoolean("video_is_list", !VideoLibrary.getDefaultShowWithGrid());
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView emptyView = view.findViewById(R.id.iv_empty);
        emptyView.setImageResource(R.drawable.ic_no_video);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        mRecyclerView.setHasFixedSize(true);
        SpaceItemDecoration itemDecoration;
        // One spacing decoration, taken from a dimension resource, serves both span counts.
        itemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing));
        mRecyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), isListLayout ? 1 : 2,
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        if (isListLayout)
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(), R.anim.layout_animation_list));
        else
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(), R.anim.layout_animation_grid));
        // The adapter and its listener are attached before subscribeUI, because its observers
        // submit lists straight into the adapter.
        mAdapter = new VideoAdapter(requireActivity(), isListLayout);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnVideoItemClickListener(mOnVideoItemClickListener);
        subscribeUI();
    }

    /**
     * Resumes an action after the user picks a folder in the system tree picker. Only successful
     * results that carry data are handled, and only under scoped storage, since only that path
     * launches the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (data == null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                Uri treeUri = data.getData();
                if (treeUri == null)
                    return;
                // Only the exact tree Uri of the primary shared-storage root is accepted. Any
                // other choice shows an error dialog, and the pending action does not resume.
                if (!TextUtils.equals(treeUri.toString(), "content://com.android.externalstorage.documents/tree/primary%3A")) {
                    DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.saf_permission),
                            getString(R.string.saf_select_error), false, null);
                    return;
                }
                // The request code names the pending action. Each case takes the persisted grant
                // again for the relevant volume, then continues as the menu would have after a
                // successful check.
                switch (requestCode) {
                    case VideoLibrary.REQUEST_CODE_SAF_ENCRYPT_VIDEO:
                        // A null parked video, for example after the fragment was recreated, ends
                        // the flow silently.
                        if (mProcessVideo == null)
                            return;
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                SAFUtils.getStorageVolumeUri(requireContext(), new File(mProcessVideo.getFolderPath())),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        encryptVideo(mProcessVideo);
                        break;
                    // Private videos are kept in a "VPrivate" folder under "/storage/emulated/0".
                    // After the grant, the private-video screen opens.
                    case VideoLibrary.REQUEST_CODE_SAF_SHOW_PRIVATE:
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                SAFUtils.getStorageVolumeUri(requireContext(),
                                        new File("/storage/emulated/0", "VPrivate")),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(new Intent(requireActivity(), PrivateVideosActivity.class));
                        break;
                    case VideoLibrary.REQUEST_CODE_SAF_RENAME:
                        if (mProcessVideo == null)
                            return;
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                SAFUtils.getStorageVolumeUri(requireContext(), new File(mProcessVideo.getFolderPath())),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        renameVideo(mProcessVideo);
                        break;
                    case VideoLibrary.REQUEST_CODE_SAF_DELETE:
                        if (mProcessVideo == null)
                            return;
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                SAFUtils.getStorageVolumeUri(requireContext(), new File(mProcessVideo.getFolderPath())),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        List<VideoEntity> list = new ArrayList<>(1);
                        list.add(mProcessVideo);
                        showDeleteDialog(list);
                        break;
                    // Multi-select delete takes a grant for each selected video's volume. If one
                    // still throws, the video being tried stays in mProcessVideo, and its volume
                    // is requested again under the same code, so the flow can repeat for the next
                    // volume that lacks a grant.
                    case VideoLibrary.REQUEST_CODE_SAF_DELETE_SELECTED:
                        if (!mAdapter.getSelectedList().isEmpty()) {
                            try {
                                for (VideoEntity video : mAdapter.getSelectedList()) {
                                    mProcessVideo = video;
                                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                            SAFUtils.getStorageVolumeUri(requireContext(), new File(video.getFolderPath())),
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                // The dialog is shown only after every selected volume has been
                                // granted without an exception.
                                showDeleteDialog(mAdapter.getSelectedList());
                            } catch (SecurityException e) {
                                DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete),
                                        getString(R.string.saf_message), true, code -> {
                                            switch (code) {
                                                case AppCompatActivity.RESULT_OK:
                                                    SAFUtils.requestVolumeRootSAFPermission(VideoFragment.this, new File(mProcessVideo.getFolderPath())
                                                            , VideoLibrary.REQUEST_CODE_SAF_DELETE_SELECTED);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        });
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * The mode is kept for later title and menu updates, and the title starts at zero selected;
     * for example, 12 rows gives "0/12".
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mActionMode = mode;
        mActionMode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        mActionMode.setTitle(0 + "/" + mAdapter.getItemCount());
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Once the fragment is detached there is no window to color, and the mode is still
        // prepared.
        if (getActivity() == null)
            return true;
        // While the contextual bar shows, the status bar takes the primary color. On Android 8 and
        // later with light navigation, the light navigation bar flag is added. A configured
        // navigation bar color is applied unless it equals -77.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoLibrary.isIsLightNavigation()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            if (VideoLibrary.getNavigationBarColor() != -77) {
                window.setNavigationBarColor(VideoLibrary.getNavigationBarColor());
            }
        }
        ((OnActionModeCallBack) requireActivity()).isInActionMode(true);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Select all does nothing on an empty list. Otherwise it toggles between selecting every
        // row and clearing the selection, then updates the item title and the count in the bar
        // title.
        if (item.getItemId() == R.id.action_select_all) {
            if (mAdapter.getItemCount() == 0)
                return false;
            if (mAdapter.getSelectedList().size() != mAdapter.getItemCount()) {
                mAdapter.selectAll(true);
                item.setTitle(R.string.action_unselect_all);
            } else {
                mAdapter.selectAll(false);
                item.setTitle(R.string.action_select_all);
            }
            mode.setTitle(mAdapter.getSelectedList().size() + "/" + mAdapter.getItemCount());
        } else if (item.getItemId() == R.id.action_delete) {
            // An empty selection gives a toast instead of a dialog.
            if (mAdapter.getSelectedList().isEmpty() || getActivity() == null) {
                Toast.makeText(getActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT).show();
            } else {
                // Without storage permission the delete click is consumed and nothing else
                // happens.
                if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage())) {
                    return true;
                }
                // Every selected video's volume needs a persisted grant. mProcessVideo tracks the
                // video being checked, so the failure dialog requests that video's volume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    try {
                        for (VideoEntity video : mAdapter.getSelectedList()) {
                            mProcessVideo = video;
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                                    SAFUtils.getStorageVolumeUri(requireContext(), new File(video.getFolderPath())),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        showDeleteDialog(mAdapter.getSelectedList());
                    } catch (SecurityException e) {
                        DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete),
                                getString(R.string.saf_message), true, code -> {
                                    switch (code) {
                                        case AppCompatActivity.RESULT_OK:
                                            SAFUtils.requestVolumeRootSAFPermission(VideoFragment.this, new File(mProcessVideo.getFolderPath())
                                                    , VideoLibrary.REQUEST_CODE_SAF_DELETE_SELECTED);
                                            break;
                                        default:
                                            break;
                                    }
                                });
                    }
                } else {
                    // Legacy storage goes straight to the confirmation dialog with the current
                    // selection.
                    showDeleteDialog(mAdapter.getSelectedList());
                }
            }
        }
        // Every action item is reported as handled, including unknown ones.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Leaves selection mode at once and clears the adapter state. The host activity must
        // implement OnActionModeCallBack, or the cast throws.
        mIsInActionMode = false;
        mActionMode = null;
        mAdapter.setIsActionMode(mIsInActionMode);
        if (getActivity() != null) {
            ((OnActionModeCallBack) requireActivity()).isInActionMode(false);
        }
        // The restore runs 400 ms later and checks for an activity again, since the fragment may
        // be detached by then. Change animations are re-enabled at the end in either case.
        new Handler().postDelayed(() -> {
            // Restore the transparent system bars after the action mode ends
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                Window window = requireActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoLibrary.isIsLightNavigation()) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                if (VideoLibrary.getNavigationBarColor() != -77) {
                    window.setNavigationBarColor(VideoLibrary.getNavigationBarColor());
                }
            }
            SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
            if (animator != null)
                animator.setSupportsChangeAnimations(true);
        }, 400);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage())) {
                return true;
            }
            // Search opens as a dialog fragment. Submitted text starts FolderDetailsActivity with
            // a "query" extra instead of filtering this list.
            SearchFragment searchFragment = SearchFragment.newInstance();
            searchFragment.setOnSearchListener(newText -> {
                Intent intent = new Intent(requireActivity(), FolderDetailsActivity.class);
                intent.putExtra("query", newText);
                startActivity(intent);
            });
            // The dialog is shown only while attached; the listener is set either way.
            if (getActivity() != null)
                searchFragment.show(requireActivity().getSupportFragmentManager(), SearchFragment.TAG);
        } else if (item.getItemId() == R.id.action_folder) {
            // Switches the host container to the folder list; see switchToFolder.
            switchToFolder();
        } else if (item.getItemId() == R.id.action_encrypt_video) {
            if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage())) {
                return true;
            }
            // Under scoped storage the private folder's volume needs a persisted grant first.
            // Without one, the picker is requested under REQUEST_CODE_SAF_SHOW_PRIVATE, and
            // onActivityResult opens the private screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                File privateDir = new File("/storage/emulated/0", "VPrivate");
                try {
                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(
                            SAFUtils.getStorageVolumeUri(requireContext(), privateDir),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(new Intent(requireActivity(), PrivateVideosActivity.class));
                } catch (SecurityException e) {
                    DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.encrypt_title),
                            getString(R.string.saf_message), true, code -> {
                                switch (code) {
                                    case AppCompatActivity.RESULT_OK:
                                        SAFUtils.requestVolumeRootSAFPermission(VideoFragment.this, privateDir,
                                                VideoLibrary.REQUEST_CODE_SAF_SHOW_PRIVATE);
                                        break;
                                    default:
                                        break;
                                }
                            });
                }
            } else {
                // Legacy storage opens the private-video screen directly.
                startActivity(new Intent(requireActivity(), PrivateVideosActivity.class));
            }
        } else if (item.getItemId() == R.id.action_select) {
            // Starting selection from the menu needs at least one row. It repeats the long-press
            // setup without vibration, and does nothing while selection is already active.
            if (mAdapter.getItemCount() <= 0)
                return true;
            if (!mIsInActionMode) {
                mIsInActionMode = true;
                SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
                if (animator != null)
                    animator.setSupportsChangeAnimations(false);
                mAdapter.setIsActionMode(mIsInActionMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(VideoFragment.this);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            // Each sort item passes its column name, and sort() flips direction when that column
            // is already the current one.
            sort("video_title");
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            sort("video_size");
        } else if (item.getItemId() == R.id.action_sort_by_duration) {
            sort("video_duration");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            sort("date_modified");
        } else if (item.getItemId() == R.id.action_view_list) {
            // The list and grid actions do nothing when that layout is already active. Here the
            // saved default follows the library default used in onViewCreated.
            if (SpUtils.getInstance(requireActivity()).getBoolean("video_is_list",
                    !VideoLibrary.getDefaultShowWithGrid())) {
                return true;
            }
            // Saves, posts and applies the list layout; see switchView.
            switchView(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            if (!SpUtils.getInstance(requireActivity()).getBoolean("video_is_list",
                    !VideoLibrary.getDefaultShowWithGrid())) {
                return true;
            }
            switchView(false);
        }
        // Every branch that does not return early also reaches the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem folderItem = menu.findItem(R.id.action_folder);
        MenuItem encryptItem = menu.findItem(R.id.action_encrypt_video);
        // Any nonzero folder id takes the first branch, including the -1 of search mode. The query
        // branch is reached only with id 0 and a non-empty query.
        if (mFolderId != 0L) {
            folderItem.setVisible(false);
            encryptItem.setVisible(true);
        } else if (!TextUtils.isEmpty(mQuery)) {
            folderItem.setVisible(false);
            encryptItem.setVisible(false);
        } else {
            folderItem.setVisible(true);
            encryptItem.setVisible(true);
            if (mChangeMenuTitle)
                menu.findItem(R.id.action_folder).setTitle(getString(R.string.folder));
        }
        // setMenu then adjusts the search and sort items for the current mode and order.
        setMenu(menu);
    }

    private void intentToPlay(int position) {
        // A negative position, such as NO_POSITION from a stale holder, plays nothing.
        if (position < 0)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            // Under scoped storage the path is a Uri checked through FileUtils; otherwise it is a
            // file path checked on disk. A missing video gives a toast and does not play.
            if (!FileUtils.isFileExists(requireContext(), Uri.parse(mAdapter.getItem(position).getPath()))) {
                Toast.makeText(requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!new File(mAdapter.getItem(position).getPath()).exists()) {
                Toast.makeText(requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Context applicationContext = requireActivity().getApplicationContext();
        //标记视频播放器播放的是某一个文件夹视频列表、查询视频列表还是全部视频列表
        if (mFolderId > 0 && TextUtils.isEmpty(mQuery)) {
            VideoPlayHelper.getInstance(applicationContext).setFolderId(mFolderId);
        } else if (mFolderId < 0 && !TextUtils.isEmpty(mQuery)) {
            VideoPlayHelper.getInstance(applicationContext).setQuery(mQuery);
        } else {
            VideoPlayHelper.getInstance(applicationContext).setFolderId(0L);
            VideoPlayHelper.getInstance(applicationContext).setQuery("");
        }
        // If a floating window or background audio session is already running, the current video's
        // progress is saved and the new list handed over in place; no player screen opens. A new
        // file is played only when it differs from the current data source, so tapping the playing
        // video keeps it running.
        if (VideoPlayHelper.getInstance(applicationContext).isWindowPlay() ||
                VideoPlayHelper.getInstance(applicationContext).isAudioPlay()) {
            DataSource current = VideoPlayHelper.getInstance(applicationContext).getDataSource();
            saveLastPlay(VideoPlayHelper.getInstance(applicationContext).getCurrentPosition());
            VideoPlayHelper.getInstance(applicationContext).setVideoList(mAdapter.getCurrentList());
            VideoPlayHelper.getInstance(applicationContext).setNetworkStream(false);
            if (current != null && !TextUtils.equals(current.getData(), mAdapter.getItem(position).getPath())) {
                VideoPlayHelper.getInstance(applicationContext).playPositionInList(position);
                if (VideoPlayHelper.getInstance(applicationContext).isAudioPlay()) {
                    // Background audio also refreshes its notification by broadcast.
                    requireActivity().sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                }
            }
        } else {
            // Otherwise the helper gets the list and the tapped position, and the full-screen
            // player activity starts.
            VideoPlayHelper.getInstance(applicationContext).setVideoList(mAdapter.getCurrentList());
            VideoPlayHelper.getInstance(applicationContext).setNetworkStream(false);
            VideoPlayHelper.getInstance(applicationContext).setPositionInList(position);
            Intent intent = new Intent(requireActivity(), VideoPlayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Records progress for the video the helper is playing before a switch: the play count goes up
     * by one, and the last watch time and percent are stored. Percent is position divided by
     * duration, times 100, truncated; for example, 30000 ms of 120000 ms gives 25. Duration comes
     * from the entity, or from the player when the entity stores 0.
     */
    private void saveLastPlay(int currentPosition) {
        List<VideoEntity> videoList = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList();
        // A helper with no list has nothing to record.
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        VideoEntity entity = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().
                get(VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getPositionInList());
        // Network streams (paths starting with "http", in any case) and entities without a
        // positive id have no row to update.
        if (entity.getPath().toLowerCase().startsWith("http") || entity.getPath().toLowerCase().startsWith("https")) {
            return;
        }
        if (entity.getId() <= 0)
            return;
        int duration = entity.getDuration() != 0 ? (int) entity.getDuration() : VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDuration();
        VideoEntity newEntity = new VideoEntity(entity);
        newEntity.setPlayCount(entity.getPlayCount() + 1);
        newEntity.setLastWatchTime(currentPosition);
        newEntity.setLastWatchProgress((int) ((currentPosition  / (float) duration) * 100));
        // With a ViewModel the update goes through it; otherwise the DAO is called on a disk-IO
        // executor. Private videos are saved as PrivateVideoEntity, with id, private path and flag
        // set explicitly.
        if (mMediaViewModel != null) {
            if (entity.isPrivate()) {
                PrivateVideoEntity privateEntity = new PrivateVideoEntity(newEntity);
                privateEntity.setId(newEntity.getId());
                privateEntity.setPrivatePath(newEntity.getPrivatePath());
                privateEntity.setPrivate(newEntity.isPrivate());
                mMediaViewModel.updatePrivateVideo(privateEntity);
            } else mMediaViewModel.updateVideo(newEntity);
        } else {
            new MediaExecutors().diskIO().execute(() -> {
                MediaDatabase mediaDatabase = MediaDatabase.getInstance(requireActivity().getApplicationContext());
                if (entity.isPrivate()) {
                    PrivateVideoEntity privateEntity = new PrivateVideoEntity(newEntity);
                    privateEntity.setId(newEntity.getId());
                    privateEntity.setPrivatePath(newEntity.getPrivatePath());
                    privateEntity.setPrivate(newEntity.isPrivate());
                    mediaDatabase.privateDao().update(privateEntity);
                } else mediaDatabase.videoDao().update(newEntity);
            });
        }
        // Only non-private videos are stored as last_play, together with the helper's folder id as
        // last_play_folder.
        if (!entity.isPrivate()) {
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("last_play", entity.getId());
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("last_play_folder", VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getFolderId());
        }
    }

    private void updateVideoAfterRename(List<VideoEntity> list) {
        // Runs on every list emission, but acts only once per rename and only while playback is
        // active.
        if (VideoPlayHelper.getInstance(requireContext()).isPlayBack() && mIsRenamed) {
            mIsRenamed = false;
            // The player list is replaced when it matches this screen: by query on a search
            // screen, otherwise by folder id.
            if (mFolderId < 0 ? TextUtils.equals(VideoPlayHelper.getInstance(requireContext()).getQuery(), mQuery)
                    : VideoPlayHelper.getInstance(requireContext()).getFolderId() == mFolderId) {
                // The new list replaces the player's list, a metadata-update broadcast goes out,
                // and the helper's data source is refreshed.
                VideoPlayHelper.getInstance(requireContext()).setVideoList(list);
                requireContext().sendBroadcast(new Intent(requireContext().getPackageName() + ".VIDEO_UPDATE_METADATA"));
                VideoPlayHelper.getInstance(requireContext()).updateDataSource();
            }
        }
    }

    /**
     * Confirming either moves the videos to the recycle bin or deletes them, then ends selection
     * mode if it is on. The checkbox view is attached only when the library enables the bin, and
     * its state is honored only in that case.
     */
    private void showDeleteDialog(List<VideoEntity> videos) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_delete_dialog, null, false);
        AppCompatCheckedTextView ctvRecycleBin = dialogView.findViewById(R.id.ctv_recycle_bin);
        // The checked text view does not toggle itself, so a click listener flips it.
        ctvRecycleBin.setOnClickListener(v -> ctvRecycleBin.toggle());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.delete_warning);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (ctvRecycleBin.isChecked() && VideoLibrary.isWithRecycleBin()) {
                moveToRecycleBin(videos);
            } else {
                deleteVideo(videos);
            }
            dialog.dismiss();
            if (mActionMode != null) {
                mActionMode.finish();
            }
        });
        // Cancel just closes the dialog, and selection mode stays active.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        if (VideoLibrary.isWithRecycleBin())
            dialog.setView(dialogView);
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void showInformation(VideoEntity video) {
        // The location is rebuilt as folder path + separator + title + extension. Size is bytes /
        // 1024 / 1024 with one decimal; for example, 5242880 bytes gives "5.0 MB". The format row
        // is hidden when the extension is empty.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_dialog_details, null, false);
        TextView mediaName = dialogView.findViewById(R.id.tv_details_name);
        TextView mediaPath = dialogView.findViewById(R.id.tv_details_location);
        TextView mediaSize = dialogView.findViewById(R.id.tv_details_size);
        TextView mediaExt = dialogView.findViewById(R.id.tv_details_format);
        TextView mediaDuration = dialogView.findViewById(R.id.tv_details_duration);
        TextView mediaResolution = dialogView.findViewById(R.id.tv_details_resolution);
        TextView mediaModify = dialogView.findViewById(R.id.tv_details_date_modified);
        LinearLayout layoutFormat = dialogView.findViewById(R.id.layout_format);
        mediaName.setText(video.getTitle());
        mediaPath.setText(video.getFolderPath() + File.separator + video.getTitle() + video.getExt());
        mediaSize.setText(String.format(Locale.getDefault(), "%.1f MB", video.getSize() / 1024F / 1024F));
        mediaExt.setText(video.getExt());
        layoutFormat.setVisibility(TextUtils.isEmpty(video.getExt()) ? View.GONE : View.VISIBLE);
        // Durations over 3600000 ms use HH:mm:ss, the rest mm:ss. Formatting a Date in GMT turns
        // the millisecond count into a clock reading; for example, 95000 ms gives "01:35". Values
        // of 24 hours or more wrap around in the HH field.
        SimpleDateFormat durationFormat = new SimpleDateFormat(video.getDuration() > 3600 * 1000 ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
        durationFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        mediaDuration.setText(durationFormat.format(new Date(video.getDuration())));
        // Resolution is shown as width×height from the stored fields.
        mediaResolution.setText(video.getWidth() + "×" + video.getHeight());
        // The modification date is stored in seconds, so it is multiplied by 1000 for Date. It is
        // shown in a fixed US-locale pattern.
        mediaModify.setText(dateFormat.format(new Date(video.getDateModified() * 1000L)));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.action_details);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Calls the host's switchView(false), then reuses a FolderFragment tagged with the folder
     * string if the manager has one, or makes a new one. The container is replaced with it, and
     * is_video is saved as false.
     */
    public void switchToFolder() {
        ((OnSwitchViewListener) requireActivity()).switchView(false);
        FolderFragment fragment = (FolderFragment) requireFragmentManager().findFragmentByTag(getString(R.string.folder));
        if (fragment == null)
            fragment = FolderFragment.getInstance(true);
        FragmentTransaction transaction = requireFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, fragment, getString(R.string.folder));
        transaction.commit();
        SpUtils.getInstance(requireContext()).put("is_video", false);
    }

    private void setMenu(Menu menu) {
        // The number sort item is always hidden here. Search is hidden in folder mode and whenever
        // a query is set.
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
        if (mFolderId > 0 || !TextUtils.isEmpty(mQuery)) {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        // The saved order decides the titles: its column's item gets the asc or desc title, and
        // the other three get plain titles. For example, "video_size asc" gives size its ascending
        // title. An order matching no column leaves the titles unchanged.
        mSortOrder = SpUtils.getInstance(requireActivity().getApplicationContext()).getString("video_sort",
                "date_modified desc");
        if (mSortOrder.contains("video_title")) {
            if (mSortOrder.contains("desc"))
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            else
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (mSortOrder.contains("video_size")) {
            if (mSortOrder.contains("desc"))
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_desc);
            else
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_asc);
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (mSortOrder.contains("video_duration")) {
            if (mSortOrder.contains("desc"))
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_desc);
            else
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_asc);
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (mSortOrder.contains("date_modified")) {
            if (mSortOrder.contains("desc"))
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            else
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
        }
    }

    private void subscribeUI() {
        if (getActivity() == null)
            return;
        // The saved order, or "date_modified desc", feeds the first load in every mode.
        mSortOrder = SpUtils.getInstance(getActivity().getApplicationContext()).getString("video_sort",
                "date_modified desc");

        // Each mode gets its own ViewModel in the activity's store: keyed by folder id, keyed by
        // query, or the default key for all videos. Several fragments in one activity therefore
        // keep separate lists.
        MediaViewModel.Factory factory = new MediaViewModel.Factory(getActivity().getApplication());
        if (mFolderId > 0) {
            mMediaViewModel = new ViewModelProvider(getActivity(), factory)
                    .get(String.valueOf(mFolderId), MediaViewModel.class);
            mMediaViewModel.loadVideoByFolderId(mFolderId, mSortOrder);
            // A null list shows the empty view. A non-null list is applied only with storage
            // permission: the empty view is toggled, then updateVideoAfterRename runs before the
            // list reaches the adapter.
            mMediaViewModel.getVideoByFolderIdObserver().observe(getViewLifecycleOwner(), videos -> {
                if (videos != null) {
                    if (PermissionUtils.isPermissionsGranted(getActivity(), PermissionUtils.storage())) {
                        mEmptyLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        updateVideoAfterRename(videos);
                        mAdapter.submitList(videos);
                    }
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
        } else if (mFolderId < 0 && !TextUtils.isEmpty(mQuery)) {
            mMediaViewModel = new ViewModelProvider(getActivity(), factory)
                    .get(mQuery, MediaViewModel.class);
            mMediaViewModel.queryVideo(mQuery, mSortOrder);
            mMediaViewModel.getQueryVideoObserver().observe(getViewLifecycleOwner(), videos -> {
                if (videos != null) {
                    if (PermissionUtils.isPermissionsGranted(getActivity(), PermissionUtils.storage())) {
                        mEmptyLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        updateVideoAfterRename(videos);
                        mAdapter.submitList(videos);
                    }
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mMediaViewModel = new ViewModelProvider(getActivity(), factory)
                    .get(MediaViewModel.class);
            String sort = SpUtils.getInstance(requireContext()).getString("video_sort",
                    "date_modified desc");
            mMediaViewModel.loadVideo(sort);
            mMediaViewModel.getVideoObserver().observe(getViewLifecycleOwner(), videos -> {
                if (videos != null) {
                    if (PermissionUtils.isPermissionsGranted(getActivity(), PermissionUtils.storage())) {
                        mEmptyLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        updateVideoAfterRename(videos);
                        mAdapter.submitList(videos);
                    }
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
            // A sort made on a folder, search or private page is announced on the bus; the full list follows it.
            LiveDataBus.getInstance().with("video_sort_changed", String.class).observe(getViewLifecycleOwner(), order -> mMediaViewModel.loadVideo(order));
        }
        // Layout changes from any fragment arrive here. The activity is the owner, so this
        // observer lasts for the activity's life rather than this view's.
        LiveDataBus.getInstance().with("video_is_list", Boolean.class).observe(requireActivity(), isList -> {
            if (isList != null) {
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.setSpanCount(isList ? 1 : 2);
                    mAdapter.switchView(isList);
                }
            }
        });
    }

    /**
     * The current column flips direction: asc becomes desc, and anything else becomes asc. A new
     * column starts at desc. For example, "date_modified desc" then title gives "video_title
     * desc", and title again gives "video_title asc".
     */
    private void sort(String condition) {
        if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage())) {
            return;
        }
        if (mSortOrder.contains(condition)) {
            if (mSortOrder.contains("asc")) {
                mSortOrder = condition + " desc";
                // All-videos mode reloads directly. Folder and search modes reload their own list
                // and post the order on the bus for the all-videos observer.
                if (mFolderId == 0L) {
                    mMediaViewModel.loadVideo(mSortOrder);
                } else {
                    if (mFolderId > 0) {
                        mMediaViewModel.loadVideoByFolderId(mFolderId, mSortOrder);
                    } else {
                        mMediaViewModel.queryVideo(mQuery, mSortOrder);
                    }
                    LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(mSortOrder);
                }
                // Each branch saves the new order as video_sort, which setMenu reads when the menu
                // is rebuilt below.
                SpUtils.getInstance(requireActivity().getApplicationContext()).put("video_sort", mSortOrder);
            } else {
                mSortOrder = condition + " asc";
                if (mFolderId == 0L) {
                    mMediaViewModel.loadVideo(mSortOrder);
                } else {
                    if (mFolderId > 0) {
                        mMediaViewModel.loadVideoByFolderId(mFolderId, mSortOrder);
                    } else {
                        mMediaViewModel.queryVideo(mQuery, mSortOrder);
                    }
                    LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(mSortOrder);
                }
                SpUtils.getInstance(requireActivity().getApplicationContext()).put("video_sort", mSortOrder);
            }
        } else {
            mSortOrder = condition + " desc";
            if (mFolderId == 0L) {
                mMediaViewModel.loadVideo(mSortOrder);
            } else {
                if (mFolderId > 0) {
                    mMediaViewModel.loadVideoByFolderId(mFolderId, mSortOrder);
                } else {
                    mMediaViewModel.queryVideo(mQuery, mSortOrder);
                }
                LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(mSortOrder);
            }
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("video_sort", mSortOrder);
        }
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * Sets the span count, switches the adapter, posts on the bus for other observers and saves
     * the choice. Nothing happens while there is no layout manager.
     */
    public void switchView(boolean isListView) {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(isListView ? 1 : 2);
            mAdapter.switchView(isListView);
            LiveDataBus.getInstance().with("video_is_list", Boolean.class).setValue(isListView);
            SpUtils.getInstance(requireActivity()).put("video_is_list", isListView);
        }
    }

    /**
     * After confirmation, a stored non-empty pin code means the video is made private at once.
     * Without a pin, the private-video screen opens with the video as an extra instead.
     */
    private void encryptVideo(VideoEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.encrypt_title);
        builder.setMessage(R.string.encrypt_message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (!TextUtils.isEmpty(SpUtils.getInstance(requireActivity()).getString("pin_code", ""))) {
                // The result is observed with the fragment as owner. On success, an active
                // background or window player drops the video through removeDeletedVideo, and in
                // every outcome the parked video is cleared.
                mMediaViewModel.setPrivate(entity, true).observe(this, encrypt -> {
                    if (encrypt != null && encrypt) {
                        if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()
                                || VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
                            List<VideoEntity> list = new ArrayList<>(1);
                            list.add(entity);
                            removeDeletedVideo(list);
                        }
                        Toast.makeText(requireActivity(), R.string.encrypt_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), R.string.encrypt_fail, Toast.LENGTH_SHORT).show();
                    }
                    mProcessVideo = null;
                });
            } else {
                Intent intent = new Intent(requireActivity(), PrivateVideosActivity.class);
                intent.putExtra("video", entity);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void renameVideo(VideoEntity entity) {
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_dialog_rename, null, false);
        AppCompatEditText etRename = dialogView.findViewById(R.id.et_rename);
        etRename.setText(entity.getTitle());
        // The keyboard is opened for the name field before the dialog is built; Cancel closes it
        // again.
        KeyboardUtils.openKeyboard(requireActivity(), etRename);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.action_rename);
        builder.setView(dialogView);
        builder.setCancelable(true);
        // The positive listener is set after show(), so a blank name keeps the dialog open with a
        // toast instead of dismissing it. An unchanged title just closes the dialog without a
        // request.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            KeyboardUtils.closeKeyboard(requireActivity(), etRename);
            dialog.dismiss();
        });
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String newTitle = etRename.getText() == null ? "" : etRename.getText().toString().trim();
            if (!TextUtils.isEmpty(newTitle)) {
                if (!TextUtils.equals(newTitle, entity.getTitle())) {
                    // The flag is raised before the request, so the list emission after the rename
                    // updates the player. A non-null error lowers it and shows a failure toast.
                    mIsRenamed = true;
                    mMediaViewModel.renameVideo(entity, newTitle).observe(getViewLifecycleOwner(), error -> {
                        if (error != null) {
                            mIsRenamed = false;
                            Toast.makeText(requireActivity(), getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
                        }
                        mProcessVideo = null;
                    });
                }
                KeyboardUtils.closeKeyboard(requireActivity(), etRename);
                dialog.dismiss();
            } else {
                Toast.makeText(requireActivity(), R.string.rename_empty, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteVideo(List<VideoEntity> list) {
        // A null error means success. Successfully removed videos are then dropped from any active
        // player list.
        mMediaViewModel.deleteVideo(list).observe(getViewLifecycleOwner(), error -> {
            if (error != null) {
                Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                removeDeletedVideo(list);
            }
            mProcessVideo = null;
        });
    }

    private void moveToRecycleBin(List<VideoEntity> list) {
        // Only a true result gives a toast and updates the player; false or null gives no
        // feedback.
        mMediaViewModel.moveToRecycleBin(list).observe(this, result -> {
            if (result != null && result) {
                Toast.makeText(requireContext(), R.string.moved_to_recycle_bin, Toast.LENGTH_SHORT).show();
                removeDeletedVideo(list);
            }
        });
    }

    private void removeDeletedVideo(List<VideoEntity> videos) {
        // Only active background audio or window playback is updated here; otherwise the method
        // returns at once. For each removed video in that list, a sole entry closes the player.
        // Otherwise the entry and its data source are removed at the same index, keeping both
        // lists aligned, and the position is shifted.
        if (!VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()
                && !VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
            return;
        }
        boolean isPlayNext = false;
        for (VideoEntity video : videos) {
            if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().contains(video)) {
                if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().size() == 1) {
                    if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlaybackService.NOTIFY_EXIT));
                        isPlayNext = false;
                    } else if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlayActivity.ACTION_FLOATING_WINDOW_CLOSE));
                        isPlayNext = false;
                    }
                } else {
                    int removeIndex = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().indexOf(video);
                    int position = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getPositionInList();
                    VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().remove(removeIndex);
                    VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDataSources().remove(removeIndex);
                    // Removing the playing entry keeps the same index, which now holds the next
                    // video, or steps back when it was last. For example, with 3 entries playing
                    // index 2, removing it gives position 1. Removing an earlier entry moves the
                    // position down by one, and removing a later entry leaves it.
                    if (removeIndex == position) {
                        if (position == VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDataSources().size()) {
                            position = position - 1;
                        }
                        VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(position);
                        isPlayNext = true;
                    } else if (removeIndex < position) {
                        position = position - 1;
                        VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(position);
                    }
                }
            }
            // After the playing entry is removed, playback starts at the new position and
            // background audio refreshes its notification. An empty metadata action on the service
            // is first set to the package name plus a suffix.
            if (isPlayNext) {
                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).start();
                if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                    if (TextUtils.isEmpty(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA))
                        VideoPlaybackService.NOTIFICATION_UPDATE_METADATA = requireContext().getPackageName() + ".VIDEO_UPDATE_PLAY";
                    requireContext().sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                }
            }
        }
    }
}
