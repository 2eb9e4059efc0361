/*
 * Shows the device's video folders in a RecyclerView as a grid or a list. The data comes from an
 * activity-scoped MediaViewModel: subscribeUI observes its folder LiveData and feeds the result to
 * FolderAdapter. A tap opens folder details, and a long press or the select menu item starts a
 * contextual ActionMode for deleting several folders at once. Each item's popup offers play-all,
 * rename and delete. On Android Q and later without legacy storage, rename, delete and the
 * private-video screen first try to take a persistable storage grant; on SecurityException they
 * launch the storage picker and resume in onActivityResult, with mProcessFolder remembering the
 * target.
 */
package com.fenvaro.video.ui.fragment;

import android.app.Activity;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.appcompat.view.ActionMode;

import com.fenvaro.video.R;
import com.fenvaro.video.VideoLibrary;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.adapter.FolderAdapter;
import com.fenvaro.video.ui.widget.OnActionModeCallBack;
import com.fenvaro.video.ui.widget.OnSwitchViewListener;
import com.fenvaro.video.ui.widget.SpaceItemDecoration;
import com.fenvaro.video.ui.widget.dialog.DialogHelper;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.ui.widget.view.AnimationRecyclerView;
import com.fenvaro.video.utils.KeyboardUtils;
import com.fenvaro.video.utils.PermissionUtils;
import com.fenvaro.video.utils.SAFUtils;
import com.fenvaro.video.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as its own ActionMode.Callback, so the same instance is passed to startSupportActionMode
 * from both the long-press handler and the select menu item.
 */
public class FolderFragment extends Fragment implements ActionMode.Callback {

    private AnimationRecyclerView mRecyclerView;
    private FolderAdapter mAdapter;
    private LinearLayout mEmptyLayout;
    /**
     * True while the contextual selection mode is active. It makes item taps toggle selection
     * instead of opening a folder, and it is mirrored into the adapter through setIsActionMode.
     */
    private boolean mIsInActionMode;
    /**
     * Read from the "change_menu_title" argument in onCreate. It stays false when the fragment
     * comes from the no-argument factory, because that factory sets no Bundle.
     */
    private boolean mChangeMenuTitle;
    /**
     * Cached folder sort order, loaded from the "folder_sort" preference in setMenu and rewritten
     * by sort. Because sort reads it, the options menu must have been prepared at least once
     * before a sort item can act.
     */
    private String mSortOrder;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. Taps and the delete dialog
     * check it before updating the title or finishing the mode.
     */
    private ActionMode mActionMode;

    /**
     * Set in subscribeUI with the activity as ViewModelStoreOwner. It is null until then, and
     * saveLastPlay checks for that case.
     */
    private MediaViewModel mMediaViewModel;

    /**
     * 保存在删除时申请目录权限时需要进行的操作的数据
     */
    private FolderWithVideoEntity mProcessFolder;
    /**
     * Video sort order from the "video_sort" preference, read in onViewCreated and used when
     * loading a folder's videos for play-all.
     */
    private String mVideoSortOrder;

    private final FolderAdapter.OnFolderItemClickListener mOnFolderItemClickListener
            = new FolderAdapter.OnFolderItemClickListener() {
        @Override
        public void onFolderItemClick(View view, int position) {
            // In selection mode a tap toggles the item and refreshes the title as selected over
            // total, e.g. "3/10". When all 10 are selected, the select-all item is relabelled to
            // unselect-all so that its next press clears the selection.
            if (mIsInActionMode) {
                mAdapter.selectItem(position);
                if (mActionMode != null) {
                    mActionMode.setTitle(mAdapter.getSelectedList().size() + "/" + mAdapter.getItemCount());
                    if (mAdapter.getSelectedList().size() == mAdapter.getItemCount())
                        mActionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                    else
                        mActionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                }
            } else {
                // Outside selection mode, the folder's id and name go to FolderDetailsActivity as
                // the "folder_id" and "folder_name" extras.
                Intent intent = new Intent(requireActivity(), FolderDetailsActivity.class);
                intent.putExtra("folder_id", mAdapter.getItem(position).getFolderEntity().getId());
                intent.putExtra("folder_name", mAdapter.getItem(position).getFolderEntity().getFolderName());
                startActivity(intent);

                VideoLibrary.showInterstitialAds();
            }
        }

        @Override
        public boolean onFolderItemLongClick(View view, int position) {
            // A null item is ignored and the long press is not consumed.
            if (mAdapter.getItem(position) == null) {
                return false;
            }
            // During selection a long press acts like a tap and toggles the item.
            if (mIsInActionMode) {
                onFolderItemClick(view, position);
                return true;
            }
            ((AppCompatActivity) requireActivity()).startSupportActionMode(FolderFragment.this);

            // Starting the action mode leads to onCreateActionMode. A 30 ms vibration gives
            // feedback, using VibrationEffect on O and later and the plain duration call on older
            // releases.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
            Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            else vibrator.vibrate(30);
            // Change animations are turned off so that toggling selection rebinds items without a
            // crossfade; onDestroyActionMode turns them back on.
            if (itemAnimator != null) {
                itemAnimator.setSupportsChangeAnimations(false);
            }
            mIsInActionMode = true;
            mAdapter.setIsActionMode(mIsInActionMode);
            return false;
        }

        @Override
        public void onMoreClick(View view, final int position) {
            // Guards the play-all observer. The LiveData stays observed for the fragment's
            // lifetime and can deliver again when that folder's videos change, so this flag lets
            // only the first delivery after the menu tap start playback.
            final AtomicBoolean isPlayAll = new AtomicBoolean(false);
            PopupMenu popupMenu = new PopupMenu(requireActivity(), view, Gravity.END);
            popupMenu.inflate(R.menu.menu_folder_item);
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                // The folder is read from the adapter when a menu item is clicked, using the
                // position captured when the popup was opened.
                final FolderWithVideoEntity folder = mAdapter.getItem(position);
                if (item.getItemId() == R.id.action_play_all) {
                    //播放所有视频
                    isPlayAll.set(true);
                    mMediaViewModel.loadVideoObserverByFolderId(
                            folder.getFolderEntity().getId(), mVideoSortOrder).observe(FolderFragment.this, videos -> {
                        if (isPlayAll.get()) {
                            isPlayAll.set(false);
                            // A null or empty video list starts nothing, and the flag is already
                            // cleared.
                            if (videos == null || videos.isEmpty())
                                return;
                            // When audio or floating-window playback is running, the old video's
                            // position is saved first. The new list then replaces the old one and
                            // playback restarts in place at index 0. A broadcast follows so the
                            // playback service refreshes its notification metadata.
                            if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay() ||
                                    VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                                //保存上次播放到数据库
                                saveLastPlay(VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getCurrentPosition());
                                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setVideoList(videos);
                                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setNetworkStream(false);
                                //播放
                                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).playPositionInList(0);
                                requireActivity().sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                            } else {
                                // Otherwise the list and start index are stored on the shared
                                // VideoPlayHelper before VideoPlayActivity opens, so the new
                                // activity reads them from there.
                                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setVideoList(videos);
                                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setNetworkStream(false);
                                //跳转到新打开的播放页面
                                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(0);
                                Intent videoIntent = new Intent(requireActivity(), VideoPlayActivity.class);
                                startActivity(videoIntent);
                            }
                        }
                    });
                } else if (item.getItemId() == R.id.action_rename) {
                    //重命名目录
                    if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                        return true;
                    // Under scoped storage, renaming first takes a persistable read and write
                    // grant on the folder's volume URI. takePersistableUriPermission throws
                    // SecurityException when no matching grant is held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        try {
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(),
                                    new File(folder.getFolderEntity().getFolderPath())),
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            renameFolder(folder.getFolderEntity());
                        } catch (SecurityException e) {
                            // When the grant is missing, a dialog explains why. Only a positive
                            // answer stores the folder in mProcessFolder and launches the
                            // volume-root picker with the rename request code; onActivityResult
                            // then renames mProcessFolder.
                            DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_rename),
                                    getString(R.string.saf_message), true, integer -> {
                                        if (integer != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        mProcessFolder = folder;
                                        SAFUtils.requestVolumeRootSAFPermission(FolderFragment.this, new File(folder.getFolderEntity().getFolderPath()), VideoLibrary.REQUEST_CODE_SAF_RENAME);
                                    });
                        }
                    } else
                        renameFolder(folder.getFolderEntity());
                } else if (item.getItemId() == R.id.action_delete) {
                    //删除目录
                    if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                        return true;
                    // Uses the same permission flow as rename. The single folder is wrapped in a
                    // one-element list because showDeleteDialog works on batches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        try {
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(),
                                    new File(folder.getFolderEntity().getFolderPath())),
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            List<FolderWithVideoEntity> folders = new ArrayList<>(1);
                            folders.add(folder);
                            showDeleteDialog(folders);
                        } catch (SecurityException e) {
                            DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete),
                                    getString(R.string.saf_message), true, integer -> {
                                        if (integer != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        mProcessFolder = folder;
                                        SAFUtils.requestVolumeRootSAFPermission(FolderFragment.this, new File(folder.getFolderEntity().getFolderPath()), VideoLibrary.REQUEST_CODE_SAF_DELETE);
                                    });
                        }
                    } else {
                        List<FolderWithVideoEntity> folders = new ArrayList<>(1);
                        folders.add(folder);
                        showDeleteDialog(folders);
                    }
                }
                // Every popup item is reported as handled, including when storage permission is
                // missing and nothing was done.
                return true;
            });
        }
    };

    /**
     * Factory for FolderFragment
     *
     * @return FolderFragment
     */
    public static FolderFragment getInstance() {
        // No arguments are set here, so mChangeMenuTitle stays false.
        return new FolderFragment();
    }

    /**
     * Factory for FolderFragment
     *
     * @param changeMenuTitle 是否启用改变菜单选项的文案
     * @return FolderFragment
     */
    public static FolderFragment getInstance(boolean changeMenuTitle) {
        // Puts the flag in the arguments Bundle so that onCreate can read it again after the
        // fragment is re-created.
        FolderFragment folderFragment = new FolderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("change_menu_title", changeMenuTitle);
        folderFragment.setArguments(bundle);
        return folderFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of true applies only when arguments exist but lack the key.
            mChangeMenuTitle = getArguments().getBoolean("change_menu_title", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        // The stored "folder_is_list" flag decides the layout; when it is unset, the inverse of
        // the library's grid default is used. The same value picks the span count (1 or 2), the
        // layout animation and the adapter's item layout.
        boolean isList = SpUtils.getInstance(requireActivity().getApplicationContext()).getBoolean("folder_is_list",
                !VideoLibrary.getDefaultShowWithGrid());
        // A missing "video_sort" falls back to newest-modified first.
        mVideoSortOrder = SpUtils.getInstance(requireActivity().getApplicationContext()).getString("video_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView iv_empty = view.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.drawable.ic_no_file);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.recycler_view_default_spacing)));
        // One column for list and two for grid. switchView later changes only the span count, so
        // this manager must remain a GridLayoutManager.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), isList ? 1 : 2, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(),
                isList ? R.anim.layout_animation_list : R.anim.layout_animation_grid));

        mAdapter = new FolderAdapter(requireActivity(), isList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnFolderItemClickListener(mOnFolderItemClickListener);
        // Subscribe to the folder list
        subscribeUI();
    }

    /**
     * 订阅视频目录数据列表
     */
    private void subscribeUI() {
        // Skipped entirely when the fragment is detached, which leaves mMediaViewModel null.
        if (getActivity() != null) {
            MediaViewModel.Factory factory = new MediaViewModel.Factory(getActivity().getApplication());
            // Keyed to the activity, so fragments in the same activity share one ViewModel
            // instance and one folder list.
            mMediaViewModel = new ViewModelProvider(getActivity(), factory).get(MediaViewModel.class);
            String sortOrder = SpUtils.getInstance(requireContext()).getString("video_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            String folderSortOrder = SpUtils.getInstance(requireContext()).getString("folder_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            // Loading is requested before observing. The observer is bound to the view lifecycle,
            // so it stops when the view is destroyed and is added again on the next onViewCreated.
            mMediaViewModel.loadFoldersWithVideo(folderSortOrder, sortOrder);
            mMediaViewModel.getFolderWithVideoObserver().observe(getViewLifecycleOwner(), folders -> {
                // A null list shows the empty layout. A non-null list updates the screen only when
                // storage permission is granted; without permission the previous state stays.
                if (folders != null) {
                    if (PermissionUtils.isPermissionsGranted(getActivity(), PermissionUtils.storage())) {
                        mEmptyLayout.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.submitList(folders);
                    }
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // When the flag is set, the folder menu item is given the video label, because here it
        // switches to the video view.
        if (mChangeMenuTitle)
            menu.findItem(R.id.action_folder).setTitle(getString(R.string.video));
        setMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Does nothing without storage permission. A search result opens FolderDetailsActivity
        // with the "query" extra instead of a folder id.
        if (item.getItemId() == R.id.action_search) {
            if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                return true;
            SearchFragment searchFragment = SearchFragment.newInstance();
            searchFragment.setOnSearchListener(query -> {
                Intent intent = new Intent(requireActivity(), FolderDetailsActivity.class);
                intent.putExtra("query", query);
                startActivity(intent);
            });
            searchFragment.show(requireActivity().getSupportFragmentManager(), SearchFragment.TAG);
        } else if (item.getItemId() == R.id.action_folder) {
            switchToVideo();
        } else if (item.getItemId() == R.id.action_select) {
            // Selection mode is not entered for an empty list.
            if (mAdapter.getItemCount() <= 0) {
                return true;
            }
            // Sets the flag and disables change animations before starting the mode, the same
            // steps as the long-press path.
            if (!mIsInActionMode) {
                mIsInActionMode = true;
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.setSupportsChangeAnimations(false);
                }
                mAdapter.setIsActionMode(mIsInActionMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_encrypt_video) {
            if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                return true;
            // The private-video screen uses a VPrivate directory on primary storage. Under scoped
            // storage a persistable grant for that volume is taken first; when it is missing, the
            // picker is requested with REQUEST_CODE_SAF_SHOW_PRIVATE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                File file = new File("/storage/emulated/0", "VPrivate");
                try {
                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), file),
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent intent = new Intent(requireActivity(), PrivateVideosActivity.class);
                    startActivity(intent);
                } catch (SecurityException e) {
                    DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.encrypt_title),
                            getString(R.string.saf_message), true, integer -> {
                                if (integer != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }
                                SAFUtils.requestVolumeRootSAFPermission(this, file, VideoLibrary.REQUEST_CODE_SAF_SHOW_PRIVATE);
                            });
                }
            } else {
                Intent intent = new Intent(requireActivity(), PrivateVideosActivity.class);
                startActivity(intent);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            // Each sort item passes its column name. sort reverses the direction when that column
            // is already active.
            sort("folder_name");
        } else if (item.getItemId() == R.id.action_sort_by_num) {
            sort("video_count");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            sort(MediaStore.Files.FileColumns.DATE_MODIFIED);
        } else if (item.getItemId() == R.id.action_view_list) {
            // A missing "folder_is_list" key follows the library's default layout, as in
            // onViewCreated.
            if (SpUtils.getInstance(requireActivity().getApplicationContext())
                    .getBoolean("folder_is_list", !VideoLibrary.getDefaultShowWithGrid()))
                return true;
            // Switch to a list
            switchView(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            // Nothing to do when the view is already a grid. Here a missing key counts as list, so
            // the switch goes ahead.
            if (!SpUtils.getInstance(requireActivity().getApplicationContext()).getBoolean("folder_is_list", true))
                return true;
            // Switch to grid
            switchView(false);
        }
        // Reached for unmatched items and also after handled ones, so the superclass sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Keeps the mode so that item taps can update its title. The title starts at "0/N" because
        // nothing is selected yet.
        mActionMode = mode;
        MenuInflater inflater = mActionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_action_mode, menu);
        mActionMode.setTitle("0/" + mAdapter.getItemCount());
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // While selecting, the status bar takes the primary colour with the system bar background
        // flags set. On O and later the light navigation bar flag is kept when the library asks
        // for it. The navigation bar colour is applied only when the configured value is not -77.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (VideoLibrary.isIsLightNavigation())
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            if (VideoLibrary.getNavigationBarColor() != -77)
                window.setNavigationBarColor(VideoLibrary.getNavigationBarColor());
        }
        ((OnActionModeCallBack) requireActivity()).isInActionMode(true);

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Select-all works as a toggle. With 7 of 10 selected it selects all 10 and relabels
        // itself to unselect-all; with 10 of 10 selected it clears them all.
        if (item.getItemId() == R.id.action_select_all) {
            // Returns false on an empty list, leaving the click unhandled.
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
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            // With nothing selected, only a toast is shown.
            if (mAdapter.getSelectedList().isEmpty()) {
                Toast.makeText(getActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT).show();
            } else {
                // Grants are taken one folder at a time. The first SecurityException stops the
                // loop with mProcessFolder set to the folder that failed, and the picker is then
                // requested for that folder's volume with the batch request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    try {
                        for (FolderWithVideoEntity folder : mAdapter.getSelectedList()) {
                            mProcessFolder = folder;
                            requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(),
                                    new File(folder.getFolderEntity().getFolderPath())),
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        showDeleteDialog(mAdapter.getSelectedList());
                    } catch (SecurityException e) {
                        DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete),
                                getString(R.string.saf_message), true, integer -> {
                                    if (integer != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    SAFUtils.requestVolumeRootSAFPermission(this, new File(mProcessFolder.getFolderEntity().getFolderPath()), VideoLibrary.REQUEST_CODE_SAF_DELETE_SELECTED);
                                });
                    }
                } else {
                    showDeleteDialog(mAdapter.getSelectedList());
                }
            }
            return true;
        }
        // Any other action item is reported as handled and has no effect.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // State is reset at once so that taps open folders again, and the adapter leaves selection
        // display.
        mIsInActionMode = false;
        mActionMode = null;
        mAdapter.setIsActionMode(mIsInActionMode);
        ((OnActionModeCallBack) requireActivity()).isInActionMode(false);
        // Window and animator restoration waits 400 ms. The status bar then goes back to
        // transparent, the navigation bar gets the same handling as in onPrepareActionMode, and
        // change animations are re-enabled.
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = requireActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (VideoLibrary.isIsLightNavigation())
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                if (VideoLibrary.getNavigationBarColor() != -77)
                    window.setNavigationBarColor(VideoLibrary.getNavigationBarColor());
            }

            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();

            if (itemAnimator != null) {
                itemAnimator.setSupportsChangeAnimations(true);
            }
        }, 400);
    }

    /**
     * Switch to VideoFragment
     */
    public void switchToVideo() {
        ((OnSwitchViewListener) requireActivity()).switchView(true);
        // Reuses a VideoFragment already registered under the video tag, or creates one. The
        // replace call sets that tag so that the next lookup finds it.
        VideoFragment videoFragment = (VideoFragment) getParentFragmentManager().findFragmentByTag(getString(R.string.video));
        if (videoFragment == null) {
            videoFragment = VideoFragment.getInstance(true);
        }
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, videoFragment, getString(R.string.video));
        transaction.commit();
        // Persists "is_video" as true to record that the video view is now shown.
        SpUtils.getInstance(requireContext()).put("is_video", true);
    }

    /**
     * 切换视图
     *
     * @param isList 是否列表视图
     */
    public void switchView(boolean isList) {
        // Changes only the span count and the adapter's item layout. The preference is written
        // only when a layout manager exists.
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(isList ? 1 : 2);
            mAdapter.switchView(isList);

            SpUtils.getInstance(requireActivity().getApplicationContext()).put("folder_is_list", isList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results with data are handled. Before Q, or with legacy storage,
        // nothing further happens.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                Uri uri = data.getData();
                if (uri == null)
                    return;
                // The chosen tree must be exactly the root of the primary volume in the external
                // storage documents provider. Any other choice shows an error dialog and drops the
                // pending action.
                if (!TextUtils.equals(uri.toString(), "content://com.android.externalstorage.documents/tree/primary%3A")) {
                    DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.encrypt_title),
                            getString(R.string.saf_select_error), false, null);
                    return;
                }

                switch (requestCode) {
                    // Private videos: takes the grant for the VPrivate directory's volume, then
                    // opens PrivateVideosActivity.
                    case VideoLibrary.REQUEST_CODE_SAF_SHOW_PRIVATE:
                        //加密页面的操作
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File("/storage/emulated/0", "VPrivate")),
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = new Intent(requireActivity(), PrivateVideosActivity.class);
                        startActivity(intent);
                        break;
                    // Rename resumes with the mProcessFolder stored before the picker was
                    // launched; the rename observer clears it again.
                    case VideoLibrary.REQUEST_CODE_SAF_RENAME:
                        //对某个文件夹目录重命名的操作
                        if (mProcessFolder == null)
                            return;
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(),
                                new File(mProcessFolder.getFolderEntity().getFolderPath())),
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        renameFolder(mProcessFolder.getFolderEntity());
                        break;
                    // Single delete also rebuilds a one-element list from mProcessFolder, which
                    // deleteFolders clears when its result arrives.
                    case VideoLibrary.REQUEST_CODE_SAF_DELETE:
                        //删除某个文件夹目录的操作
                        if (mProcessFolder == null)
                            return;
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(),
                                new File(mProcessFolder.getFolderEntity().getFolderPath())),
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        List<FolderWithVideoEntity> folders = new ArrayList<>(1);
                        folders.add(mProcessFolder);
                        showDeleteDialog(folders);
                        break;
                    // Batch delete retries the grant for every selected folder. If one still
                    // fails, the permission dialog appears again for that folder, and a positive
                    // answer repeats the whole cycle.
                    case VideoLibrary.REQUEST_CODE_SAF_DELETE_SELECTED:
                        //批量删除目录的操作
                        if (mAdapter.getSelectedList().isEmpty())
                            return;
                        try {
                            for (FolderWithVideoEntity folder : mAdapter.getSelectedList()) {
                                mProcessFolder = folder;
                                requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(),
                                        new File(folder.getFolderEntity().getFolderPath())),
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            showDeleteDialog(mAdapter.getSelectedList());
                        } catch (SecurityException e) {
                            DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete),
                                    getString(R.string.saf_message), true, integer -> {
                                        if (integer != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        SAFUtils.requestVolumeRootSAFPermission(this, new File(mProcessFolder.getFolderEntity().getFolderPath()), VideoLibrary.REQUEST_CODE_SAF_DELETE_SELECTED);
                                    });
                        }
                        break;
                }
            }
        }
    }

    /**
     * Show Delete Dialog
     */
    private void showDeleteDialog(final List<FolderWithVideoEntity> folders) {
        // The recycle-bin checkbox toggles itself when tapped. Its view is attached to the dialog
        // only when the library enables a recycle bin.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_delete_dialog, null, false);
        AppCompatCheckedTextView recycleBin = view.findViewById(R.id.ctv_recycle_bin);
        recycleBin.setOnClickListener(v -> recycleBin.toggle());

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.delete_warning);
        builder.setCancelable(true);
        // Flattens the folders and all their videos into two lists. The videos are passed along so
        // that removeDeletedVideo can drop them from the active player.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            List<FolderEntity> folderEntities = new ArrayList<>();
            List<VideoEntity> videoEntities = new ArrayList<>();
            for (FolderWithVideoEntity folder : folders) {
                folderEntities.add(folder.getFolderEntity());
                videoEntities.addAll(folder.getVideoEntities());
            }
            // Moves to the recycle bin only when the box is ticked and the feature is on;
            // otherwise the folders are deleted.
            if (recycleBin.isChecked() && VideoLibrary.isWithRecycleBin()) {
                moveToRecycleBin(folderEntities, videoEntities);
            } else {
                deleteFolders(folderEntities, videoEntities);
            }
            dialog.dismiss();
            // Ends selection mode after a batch delete. Deletes started from an item popup have no
            // action mode, so this check skips them.
            if (mActionMode != null)
                mActionMode.finish();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        if (VideoLibrary.isWithRecycleBin())
            dialog.setView(view);
        dialog.show();
    }

    /**
     * Move the folder to the recycle bin
     *
     * @param folders     folders
     * @param videoEntities videos
     */
    private void moveToRecycleBin(List<FolderEntity> folders, List<VideoEntity> videoEntities) {
        // Success counts only for a non-null true result; any other result shows nothing. This
        // observer uses the fragment, not its view, as lifecycle owner.
        mMediaViewModel.moveFolderToRecycleBin(folders).observe(this, isSuccess -> {
            if (isSuccess != null && isSuccess) {
                Toast.makeText(requireContext(), R.string.moved_to_recycle_bin, Toast.LENGTH_SHORT).show();
                removeDeletedVideo(videoEntities);
            }
        });
    }

    /**
     * Delete folders
     *
     * @param folders folders
     * @param videoEntities videos
     */
    private void deleteFolders(List<FolderEntity> folders, List<VideoEntity> videoEntities) {
        // A non-null error means failure. In both cases mProcessFolder is cleared once the result
        // arrives.
        mMediaViewModel.deleteFolder(folders).observe(getViewLifecycleOwner(), error -> {
            if (error != null) {
                Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                removeDeletedVideo(videoEntities);
            }
            mProcessFolder = null;
        });
    }

    /**
     * 由于文件被删除，如果该文件正在播放。在此删除
     *
     * @param videos videos
     */
    private void removeDeletedVideo(List<VideoEntity> videos) {
        // Only audio or floating-window playback is adjusted; no other playback state is touched.
        if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay() ||
                VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
            //正在播放音频或浮窗播放
            boolean needPlayAgain = false;
            for (VideoEntity video : videos) {
                // Each deleted video is looked up in the player's current list, and videos not in
                // it are skipped.
                if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().contains(video)) {
                    //正在播放该视频
                    if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().size() == 1) {
                        if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlaybackService.NOTIFY_EXIT));
                            needPlayAgain = false;
                        } else if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayActivity.ACTION_FLOATING_WINDOW_CLOSE));
                            needPlayAgain = false;
                        }
                    } else {
                        // The video list and the data sources are parallel, so the same index is
                        // removed from both. Example with 5 items at position 2: removing index 1
                        // moves the position to 1. Removing index 2 keeps position 2, which is now
                        // the next video, and restarts playback. Removing index 4 at position 4
                        // leaves 4 items, so the position drops to 3.
                        int index = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().indexOf(video);
                        int position = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getPositionInList();
                        VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().remove(index);
                        VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDataSources().remove(index);

                        if (index == position) {
                            needPlayAgain = true;
                            if (position == VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDataSources().size()) {
                                position--;
                            }
                            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(position);
                        } else if (index < position) {
                            position--;
                            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(position);
                        }
                    }
                }
                // The restart check runs inside the loop after each video has been processed.
                if (needPlayAgain) {
                    VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).start();
                }
            }
        }
    }

    /**
     * 重命名
     */
    private void renameFolder(FolderEntity folderEntity) {
        // The dialog is prefilled with the current folder name, and the keyboard opens on the edit
        // field.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_dialog_rename, null, false);
        AppCompatEditText editText = view.findViewById(R.id.et_rename);
        editText.setText(folderEntity.getFolderName());
        KeyboardUtils.openKeyboard(requireActivity(), editText);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.action_rename);
        builder.setView(view);
        builder.setCancelable(true);
        // The positive listener is null here and replaced after show. Because a listener set on
        // the button does not dismiss the dialog automatically, the dialog stays open on empty
        // input.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            KeyboardUtils.closeKeyboard(requireActivity(), editText);
            dialog.dismiss();
        });
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The name is trimmed first. An empty result keeps the dialog open and shows a toast.
            String newName = editText.getText() == null ? "" : editText.getText().toString().trim();
            if (!TextUtils.isEmpty(newName)) {
                // An unchanged name sends nothing to the ViewModel, but the dialog still closes.
                if (!TextUtils.equals(newName, folderEntity.getFolderName())) {
                    mMediaViewModel.renameFolder(folderEntity, newName).observe(getViewLifecycleOwner(),
                            error -> {
                                // Only a failure shows a toast; any result clears mProcessFolder.
                                if (error != null) {
                                    Toast.makeText(requireActivity(), getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
                                }
                                mProcessFolder = null;
                            });
                }
                KeyboardUtils.closeKeyboard(requireActivity(), editText);
                dialog.dismiss();
            } else {
                Toast.makeText(requireActivity(), R.string.rename_empty, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存上次播放到数据库
     *
     * @param currentPosition 当前播放位置
     */
    private void saveLastPlay(int currentPosition) {
        // Takes the video at the player's current index. The caller passes the playback position,
        // which is stored as the last watch time.
        VideoEntity video = VideoPlayHelper.getInstance(requireActivity().getApplicationContext())
                .getVideoList().get(VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getPositionInList());
        // Only local videos already in the database (positive id) are updated. The "http" prefix
        // test also matches "https" paths.
        if (!video.getPath().toLowerCase().startsWith("http") && !video.getPath().toLowerCase().startsWith("https") && video.getId() > 0) {
            //已存入数据库的本地文件
            int duration = video.getDuration() != 0 ? (int) video.getDuration() :
                    VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDuration();
            video.setPlayCount(video.getPlayCount() + 1);
            video.setLastWatchTime(currentPosition);
            video.setLastWatchProgress((int) ((float) currentPosition / duration * 100));
            // Goes through the ViewModel when it exists. Otherwise it writes with the DAO on the
            // disk IO executor, off the calling thread.
            if (mMediaViewModel != null) {
                mMediaViewModel.updateVideo(video);
            } else {
                new MediaExecutors().diskIO().execute(() ->
                        MediaDatabase.getInstance(requireActivity().getApplicationContext()).videoDao().update(video));
            }
            // Records the last played video id and its folder id in preferences.
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("last_play", video.getId());
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("last_play_folder", VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getFolderId());
        }
    }

    /**
     * 设置菜单项
     *
     * @param menu menu
     */
    private void setMenu(Menu menu) {
        // Sorting by duration or size is hidden for folders.
        menu.findItem(R.id.action_sort_by_duration).setVisible(false);
        menu.findItem(R.id.action_sort_by_size).setVisible(false);

        // The active column's label shows its direction and the other two get plain labels. Checks
        // run in the order folder_name, date_modified, video_count; a stored value matching none
        // of them leaves all titles unchanged.
        mSortOrder = SpUtils.getInstance(requireActivity().getApplicationContext())
                .getString("folder_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

        if (mSortOrder.contains("folder_name")) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            } else {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            }
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
            menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num);
        } else if (mSortOrder.contains(MediaStore.Files.FileColumns.DATE_MODIFIED)) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            } else {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num);
        } else if (mSortOrder.contains("video_count")) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num_desc);
            } else {
                menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        }
    }

    /**
     * 排序文件目录
     *
     * @param sort sort column
     */
    private void sort(String sort) {
        // Without storage permission nothing changes, including the stored order.
        if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
            return;
        // Choosing the active column again flips its direction, e.g. "date_modified desc" becomes
        // "date_modified asc" and then "desc" again; the "asc" test cannot match "desc". A new
        // column always starts descending, e.g. "folder_name desc". Each branch reloads the
        // folders and saves the result to "folder_sort".
        if (mSortOrder.contains(sort)) {
            if (mSortOrder.contains("asc")) {
                mSortOrder = sort + " desc";
                mMediaViewModel.loadFoldersWithVideo(mSortOrder, "");
                SpUtils.getInstance(requireActivity().getApplicationContext()).put("folder_sort", mSortOrder);
            }
            else {
                mSortOrder = sort + " asc";
                mMediaViewModel.loadFoldersWithVideo(mSortOrder, "");
                SpUtils.getInstance(requireActivity().getApplicationContext()).put("folder_sort", mSortOrder);
            }
        } else {
            mSortOrder = sort + " desc";
            mMediaViewModel.loadFoldersWithVideo(mSortOrder, "");
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("folder_sort", mSortOrder);
        }
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }
}
