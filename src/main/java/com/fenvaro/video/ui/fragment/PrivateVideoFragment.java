/*
 * Shows the app's private videos in a list or grid and lets the user play them, restore them to
 * public storage ("decrypt"), delete them or view their details, one at a time or in a batch.
 * onViewCreated builds the RecyclerView from the saved layout preference. subscribeUI then
 * connects the activity-scoped MediaViewModel's private-video LiveData to the adapter and starts a
 * scan and a sorted load. On Android Q and later without legacy storage, each storage action first
 * tries to take a persisted SAF grant on the file's volume. If that throws, the user is sent to a
 * picker, and onActivityResult resumes the action using mProcessVideo or the adapter's selection.
 * Playback state lives in the VideoPlayHelper singleton, which intentToPlay, removeDeletedVideo
 * and saveLastPlay all read and update.
 */
package com.fenvaro.video.ui.fragment;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.appcompat.view.ActionMode;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.FileUtils;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.adapter.PrivateVideoAdapter;
import com.fenvaro.video.ui.widget.SpaceItemDecoration;
import com.fenvaro.video.ui.widget.dialog.DialogHelper;
import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.ui.widget.view.AnimationRecyclerView;
import com.fenvaro.video.utils.PermissionUtils;
import com.fenvaro.video.utils.SAFUtils;
import com.fenvaro.video.utils.SpUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own ActionMode.Callback, so startSupportActionMode(this) routes the
 * multi-select bar's create, prepare, click and destroy events to the methods below.
 */
public class PrivateVideoFragment extends Fragment implements ActionMode.Callback {


    public static final String TAG = PrivateVideoFragment.class.getSimpleName();
    /**
     * Request codes passed to SAFUtils.requestVolumeRootSAFPermission and matched in
     * onActivityResult to tell which action to resume. REQUEST_SAF_ENCRYPT resumes a restore of
     * mProcessVideo, REQUEST_SAF_DELETE_SINGLE a delete of mProcessVideo, and
     * REQUEST_SAF_DELETE_MULTIPLE a delete of the adapter's current selection.
     */
    private static final int REQUEST_SAF_ENCRYPT = 65283;
    private static final int REQUEST_SAF_DELETE_SINGLE = 65285;
    private static final int REQUEST_SAF_DELETE_MULTIPLE = 65286;
    private AnimationRecyclerView mVideoRecyclerView;
    private PrivateVideoAdapter mVideoAdapter;
    /**
     * Sort clause in the form "column direction", for example "date_modified desc". It is read
     * from SharedPreferences key "video_sort" in subscribeUI and setMenu, and rewritten by sort().
     */
    private String mSortOrder;
    /**
     * Set in onCreateActionMode. Used to update the "selected/total" title and to end selection
     * after a delete is confirmed.
     */
    private ActionMode mActionMode;
    /**
     * True while the selection action mode is active. In that state an item click toggles its
     * selection instead of playing it.
     */
    private boolean mIsSelectMode;
    private LinearLayout mEmptyLayout;
    private MediaViewModel mMediaViewModel;
    /**
     * The video whose restore or single delete is waiting for the SAF picker result. deleteVideo
     * clears it when the delete result arrives, and decrypt clears it only while audio or
     * floating-window playback is active.
     */
    private VideoEntity mProcessVideo;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * process or configuration changes.
     */
    public PrivateVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call, onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected
        // are not invoked for this fragment.
        setHasOptionsMenu(true);
        // The "video_is_list" flag, true by default, picks both the span count (1 for list, 2 for
        // grid) and the layout animation. switchView writes the same key when the user changes the
        // layout.
        boolean isList = SpUtils.getInstance(requireActivity()).getBoolean("video_is_list", true);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView ivEmpty = view.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.ic_no_video);
        mVideoRecyclerView = view.findViewById(R.id.recycler_view);
        mVideoRecyclerView.setHasFixedSize(true);
        // A DefaultItemAnimator is a SimpleItemAnimator, which the select-mode code relies on when
        // it casts getItemAnimator() to toggle change animations.
        mVideoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mVideoRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.recycler_view_default_spacing)));
        // 1 = vertical orientation
        mVideoRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), isList ? 1 : 2, 1, false));
        mVideoRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(),
                isList ? R.anim.layout_animation_list : R.anim.layout_animation_grid));
        mVideoAdapter = new PrivateVideoAdapter(requireActivity());
        mVideoRecyclerView.setAdapter(mVideoAdapter);
        // The click listener is attached before subscribeUI submits the first list, so every bound
        // item can report clicks.
        mVideoAdapter.setOnVideoItemClickListener(mOnVideoItemClickListener);
        subscribeUI();
    }

    private void subscribeUI() {
        // 读取 SP 文件缓存的排序方式
        mSortOrder = SpUtils.getInstance(requireActivity()).getString("video_sort", "date_modified desc");
        MediaViewModel.Factory factory = new MediaViewModel.Factory(requireActivity().getApplication());
        // Scoping the provider to the activity means the fragment gets the same MediaViewModel
        // instance as anything else in this activity that uses this provider and factory.
        mMediaViewModel = new ViewModelProvider(requireActivity(), factory).get(MediaViewModel.class);
        // The view lifecycle owner detaches this observer when the view is destroyed, so it never
        // touches mEmptyLayout or the adapter after onDestroyView.
        mMediaViewModel.getPrivateVideosObserver().observe(getViewLifecycleOwner(), videoEntities -> {
            if (videoEntities != null) {
                // The list is only shown while the storage permissions are granted. Without them,
                // a non-null result leaves the adapter and the empty view untouched.
                if (PermissionUtils.isPermissionsGranted(getActivity(), PermissionUtils.storage())) {
                    mEmptyLayout.setVisibility(videoEntities.isEmpty() ? View.VISIBLE : View.GONE);
                    mVideoAdapter.submitList(videoEntities);
                }
            } else {
                // A null result only shows the empty view. Whatever list the adapter already holds
                // is left in place.
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        });
        // The scan-completed signal is only logged. Any refresh of the list comes through the
        // private-videos observer above.
        mMediaViewModel.getScanPrivateCompletedObserver().observe(getViewLifecycleOwner(), completed -> Log.i(TAG, "scan completed: " + completed));
        // The scan and the load are both started here. Results come back asynchronously through
        // the observers registered above, which is why they are set up first.
        mMediaViewModel.scanPrivateVideos();
        mMediaViewModel.loadPrivateVideos(mSortOrder);
        // This observer is bound to the fragment's lifecycle rather than its view's. Any
        // "onBackPressed" value posted on the bus finishes the hosting activity.
        LiveDataBus.getInstance().with("onBackPressed", Boolean.class).observe(this, backPressed -> requireActivity().finish());
    }

    private PrivateVideoAdapter.OnVideoItemClickListener mOnVideoItemClickListener =
            new PrivateVideoAdapter.OnVideoItemClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onMoreClick(View view, int position) {
                    // The popup reuses the general video item menu. Cut, rename and share are
                    // hidden, and the encrypt entry is relabelled "decrypt" because every item
                    // here is already private.
                    PopupMenu popupMenu = new PopupMenu(requireActivity(), view);
                    popupMenu.inflate(R.menu.menu_video_item);
                    popupMenu.getMenu().findItem(R.id.action_cut).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_rename).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_encrypt).setTitle(R.string.decrypt);
                    popupMenu.setOnMenuItemClickListener(item -> {
                        // The item is looked up by position when the menu entry is clicked, not
                        // when the popup was opened.
                        final VideoEntity videoEntity = mVideoAdapter.getItem(position);
                        int id = item.getItemId();
                        if (id == R.id.action_play) {
                            intentToPlay(position);
                        } else if (id == R.id.action_encrypt) {
                            // Without the storage permissions the action is silently dropped.
                            if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                                return true;
                            // With scoped storage, writing needs a SAF grant on the file's volume.
                            // takePersistableUriPermission throws SecurityException when no such
                            // grant exists, so the call doubles as the check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                                try {
                                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File(videoEntity.getFolderPath())),
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    decrypt(videoEntity);
                                } catch (SecurityException e) {
                                    // Only the positive button continues. mProcessVideo is stored
                                    // before the picker opens so that onActivityResult knows which
                                    // video to restore once the grant exists.
                                    DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.encrypt_title), getString(R.string.saf_message), true, index -> {
                                        if (index != DialogInterface.BUTTON_POSITIVE) return;
                                        mProcessVideo = videoEntity;
                                        SAFUtils.requestVolumeRootSAFPermission(PrivateVideoFragment.this, new File(videoEntity.getFolderPath()), REQUEST_SAF_ENCRYPT);
                                    });
                                }
                            } else {
                                // Below Q, or with legacy external storage, no SAF grant is needed
                                // and the restore starts directly.
                                decrypt(videoEntity);
                            }
                        } else if (id == R.id.action_delete) {
                            if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                                return true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                                try {
                                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File(videoEntity.getFolderPath())),
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    // deleteVideo works on lists, so the single video is wrapped
                                    // in a one-element list.
                                    List<VideoEntity> videos = new ArrayList<>(1);
                                    videos.add(videoEntity);
                                    deleteVideo(videos);
                                } catch (SecurityException e) {
                                    DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete), getString(R.string.saf_message), true, index -> {
                                        if (index != DialogInterface.BUTTON_POSITIVE) return;
                                        // Same pattern as the restore path, but with
                                        // REQUEST_SAF_DELETE_SINGLE so the result resumes a delete
                                        // instead.
                                        mProcessVideo = videoEntity;
                                        SAFUtils.requestVolumeRootSAFPermission(PrivateVideoFragment.this, new File(videoEntity.getFolderPath()), REQUEST_SAF_DELETE_SINGLE);
                                    });
                                }

                            } else {
                                List<VideoEntity> videos = new ArrayList<>(1);
                                videos.add(videoEntity);
                                deleteVideo(videos);
                            }
                        } else if (id == R.id.action_details) {
                            showInformation(videoEntity);
                        } else {
                            popupMenu.dismiss();
                        }
                        // Every branch, handled or not, returns false from the menu-click
                        // listener.
                        return false;
                    });
                    popupMenu.show();
                }

                @Override
                public void onVideoItemClick(View view, int position) {
                    // In select mode a tap toggles the item and refreshes the title as
                    // selected/total, for example "3/10". When the count equals the item count,
                    // the select-all entry is relabelled so the next press clears the selection.
                    if (mIsSelectMode) {
                        mVideoAdapter.selectItem(position);
                        if (mActionMode != null) {
                            mActionMode.setTitle(mVideoAdapter.getSelectList().size() + "/" + mVideoAdapter.getItemCount());
                            if (mVideoAdapter.getSelectList().size() == mVideoAdapter.getItemCount()) {
                                mActionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                            } else {
                                mActionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                            }
                        }
                    } else {
                        intentToPlay(position);
                    }
                }

                @Override
                public boolean onVideoItemLongClick(View view, int position) {
                    // Positions with no item are not consumed, so the long-press goes back to the
                    // default handling.
                    if (mVideoAdapter.getItem(position) == null) {
                        return false;
                    }
                    // Entering select mode: starting the action mode calls onCreateActionMode,
                    // change animations are turned off, and the device vibrates for 30 ms. The
                    // one-shot effect is used on O and later, the deprecated millisecond overload
                    // before O.
                    if (!mIsSelectMode) {
                        ((AppCompatActivity) requireActivity()).startSupportActionMode(PrivateVideoFragment.this);
                        SimpleItemAnimator animator = (SimpleItemAnimator) mVideoRecyclerView.getItemAnimator();
                        if (animator != null) {
                            animator.setSupportsChangeAnimations(false);
                        }
                        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(30);
                        }
                        mIsSelectMode = true;
                        mVideoAdapter.setInSelectMode(mIsSelectMode);
                    } else {
                        // A long-press while already selecting acts like a tap and toggles the
                        // item.
                        onVideoItemClick(view, position);
                        return true;
                    }
                    // Returns false after entering select mode, so the long-press that opened the
                    // mode is reported as not consumed.
                    return false;
                }
            };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returned no data, leaves the pending action untouched.
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            Uri uri = data.getData();
            if (uri == null) return;
            // Only the root tree of the primary external storage volume is accepted. Any other
            // folder shows the SAF error dialog and the pending action is not run.
            if (!TextUtils.equals(uri.toString(), "content://com.android.externalstorage.documents/tree/primary%3A")) {
                DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.encrypt_title), getString(R.string.saf_select_error), false, null);
                return;
            }

            // Each case first persists the grant so later calls find it, then runs the action that
            // was waiting on it. An unknown request code falls through and nothing happens.
            switch (requestCode) {
                case REQUEST_SAF_ENCRYPT: {
                    // No pending video means nothing to restore.
                    if (mProcessVideo == null) return;
                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File(mProcessVideo.getFolderPath())),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    decrypt(mProcessVideo);
                    break;
                }

                case REQUEST_SAF_DELETE_MULTIPLE: {
                    // The selection is read from the adapter again here, and the volume is taken
                    // from the first selected video's folder.
                    if (mVideoAdapter.getSelectList().isEmpty()) return;
                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File(mVideoAdapter.getSelectList().get(0).getFolderPath())),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    deleteVideo(mVideoAdapter.getSelectList());
                    break;
                }

                case REQUEST_SAF_DELETE_SINGLE: {
                    // No pending video means nothing to delete.
                    if (mProcessVideo == null) return;
                    requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File(mProcessVideo.getFolderPath())),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    List<VideoEntity> videos = new ArrayList<>(1);
                    videos.add(mProcessVideo);
                    deleteVideo(videos);
                    break;
                }
            }
        }
    }

    /* 解密加密文件 */
    private void decrypt(VideoEntity video) {
        // setPrivate(video, false) returns LiveData observed with the fragment's lifecycle. The
        // result value is not inspected. If audio or floating-window playback is running, the
        // restored video is taken out of the player's queue through removeDeletedVideo, and
        // mProcessVideo is cleared.
        mMediaViewModel.setPrivate(video, false).observe(this, result -> {
            if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay() || VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
                List<VideoEntity> videos = new ArrayList<>(1);
                videos.add(video);
                removeDeletedVideo(videos);
                mProcessVideo = null;
            }
        });
    }

    /* 删除加密文件 */
    private void deleteVideo(List<VideoEntity> videos) {
        // Deletion runs only after the user confirms. Cancel just closes the dialog and keeps the
        // selection and mProcessVideo as they are.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.delete_warning);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The result is tri-state. True shows success and syncs the player queue. False or
            // null show the failure toast. In every case mProcessVideo is cleared afterwards.
            mMediaViewModel.deletePrivateVideo(videos).observe(getViewLifecycleOwner(), result -> {
                if (result != null) {
                    if (result) {
                        Toast.makeText(requireActivity(), getString(R.string.delete_success),
                                Toast.LENGTH_SHORT).show();
                        removeDeletedVideo(videos);
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
                mProcessVideo = null;
            });
            // Closing the dialog and finishing the action mode happen right after the delete
            // starts, without waiting for the result. Finishing the mode triggers
            // onDestroyActionMode, which leaves select mode.
            dialog.dismiss();
            if (mActionMode != null) {
                mActionMode.finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_video, menu);
        // Search, encrypt and sort-by-number are hidden because they do not apply to this private
        // list.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_encrypt_video).setVisible(false);
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_folder).setVisible(false);
        // onPrepareOptionsMenu runs again after sort() calls supportInvalidateOptionsMenu, so
        // setMenu always relabels the entries from the saved sort order.
        setMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home (up) button closes the whole activity.
            requireActivity().finish();
        } else if (item.getItemId() == R.id.action_select) {
            // Select mode is not entered when the list is empty.
            if (mVideoAdapter.getItemCount() <= 0) {
                return true;
            }
            // Enters select mode the same way a long-press does, without the vibration. Starting
            // the mode calls onCreateActionMode, which sets the "0/N" title.
            if (!mIsSelectMode) {
                mIsSelectMode = true;
                SimpleItemAnimator animator = (SimpleItemAnimator) mVideoRecyclerView.getItemAnimator();
                if (animator != null) {
                    animator.setSupportsChangeAnimations(false);
                }
                mVideoAdapter.setInSelectMode(mIsSelectMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            // Each sort entry passes its database column name to sort(), which toggles or sets the
            // direction.
            sort("video_title");
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            sort("video_size");
        } else if (item.getItemId() == R.id.action_sort_by_duration) {
            sort("video_duration");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            sort("date_modified");
        } else if (item.getItemId() == R.id.action_view_list) {
            // If the saved preference already matches the requested layout, the selection is
            // consumed without rebuilding the view.
            if (SpUtils.getInstance(requireActivity()).getBoolean("video_is_list", true)) {
                return true;
            }
            switchView(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            if (!SpUtils.getInstance(requireActivity()).getBoolean("video_is_list", true)) {
                return true;
            }
            switchView(false);
        }
        // Every branch that does not return early ends here and returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /* 切换列表网格样式 */
    private void switchView(boolean isList) {
        // 获取布局管理器
        GridLayoutManager layoutManager = (GridLayoutManager) mVideoRecyclerView.getLayoutManager();
        // 设置 RecyclerView 显示的个数
        if (layoutManager != null) {
            // Only the span count changes: 1 for list, 2 for grid. The same layout manager and
            // adapter are reused.
            layoutManager.setSpanCount(isList ? 1 : 2);
            // 更新列表项样式
            mVideoAdapter.updateView(isList);
            // 把显示样式保存到 SP 文件中
            SpUtils.getInstance(requireActivity()).put("video_is_list", isList);
            // The new layout is posted on the "video_is_list" bus channel for any other observers
            // of that key.
            LiveDataBus.getInstance().with("video_is_list", Boolean.class)
                    .setValue(isList);
        }
    }

    /* 设置菜单 */
    private void setMenu(Menu menu) {
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        // The order is read again from SharedPreferences rather than from the field, so the labels
        // follow the saved value. For example, "video_size asc" gives the size entry its ascending
        // title and the title, duration and date entries their plain titles.
        mSortOrder =
                SpUtils.getInstance(requireActivity().getApplicationContext())
                        .getString("video_sort", "date_modified desc");
        // Columns are matched with contains, in the order title, size, duration, date. A saved
        // value matching none of them leaves every label as it is.
        if (mSortOrder.contains("video_title")) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            } else {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            }
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (mSortOrder.contains("video_size")) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_desc);
            } else {
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (mSortOrder.contains("video_duration")) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_desc);
            } else {
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (mSortOrder.contains("date_modified")) {
            if (mSortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            } else {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode is stored for later title updates, and the title starts at "0/N", for example
        // "0/12". Returning true lets the mode start.
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        mActionMode = mode;
        mActionMode.setTitle("0/" + mVideoAdapter.getItemCount());
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Uses reflection on field "mContextView" of the action-mode class to recolour its view. Any failure
        // only prints the stack trace, and the default background stays.
        try {
            androidx.appcompat.view.StandaloneActionMode actionMode = (androidx.appcompat.view.StandaloneActionMode) mode;
            Field field;
            Class<androidx.appcompat.view.StandaloneActionMode> clazz = androidx.appcompat.view.StandaloneActionMode.class;
            field = clazz.getDeclaredField("mContextView");
            field.setAccessible(true);
            View contextView = (View) field.get(actionMode);
            contextView.setBackgroundResource(R.color.colorPrimary);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The status bar takes colorPrimary while the mode is visible. onDestroyActionMode later
        // sets it back to fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
        }
        return true;
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, final MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        // Select-all toggles: if any item is unselected, everything is selected and the entry
        // becomes "unselect all". Otherwise the selection is cleared. An empty list returns false
        // without changes.
        if (menuId == R.id.action_select_all) {
            if (mVideoAdapter.getItemCount() == 0) return false;
            if (mVideoAdapter.getSelectList().size() != mVideoAdapter.getItemCount()) {
                mVideoAdapter.selectAll(true);
                menuItem.setTitle(R.string.action_unselect_all);
            } else {
                mVideoAdapter.selectAll(false);
                menuItem.setTitle(R.string.action_select_all);
            }
            mode.setTitle(mVideoAdapter.getSelectList().size() + "/" + mVideoAdapter.getItemCount());
        } else if (menuId == R.id.action_delete) {
            // Batch delete follows the same permission flow as the single delete, but it does not
            // use mProcessVideo. The REQUEST_SAF_DELETE_MULTIPLE result reads the adapter's
            // selection again.
            List<VideoEntity> selectList = mVideoAdapter.getSelectList();
            if (selectList.isEmpty()) {
                Toast.makeText(requireActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT).show();
            } else {
                if (!PermissionUtils.isPermissionsGranted(requireContext(), PermissionUtils.storage()))
                    return true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    try {
                        // The SAF check uses only the first selected video's folder to find the
                        // volume.
                        requireActivity().getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(requireContext(), new File(selectList.get(0).getFolderPath())),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        deleteVideo(selectList);
                    } catch (SecurityException e) {
                        DialogHelper.showSAFPermissionDialog(getParentFragmentManager(), getString(R.string.action_delete), getString(R.string.saf_message), true, index -> {
                            if (index != DialogInterface.BUTTON_POSITIVE) return;
                            SAFUtils.requestVolumeRootSAFPermission(PrivateVideoFragment.this, new File(selectList.get(0).getFolderPath()), REQUEST_SAF_DELETE_MULTIPLE);
                        });
                    }
                } else {
                    deleteVideo(selectList);
                }
            }
        }
        // Every action click returns false to the action mode.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Select mode ends immediately so the adapter hides its selection state. The window and
        // animator changes below are deferred.
        mIsSelectMode = false;
        mVideoAdapter.setInSelectMode(mIsSelectMode);
        // A Handler on the calling thread's looper runs this block after 400 ms. The getActivity()
        // null check covers the fragment being detached within that delay.
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getActivity() != null) {
                    Window window = getActivity().getWindow();
                    View decor = window.getDecorView();
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.argb(0, 0, 0, 0));
                }
            }
            // Change animations, turned off when select mode began, are switched back on for
            // normal list updates.
            SimpleItemAnimator animator = (SimpleItemAnimator) mVideoRecyclerView.getItemAnimator();
            if (animator != null) {
                animator.setSupportsChangeAnimations(true);
            }
        }, 400);
    }


    /**
     * Toggles or sets the direction and persists it. With "video_title asc", sort("video_title")
     * gives "video_title desc". With "video_title desc" it gives "video_title asc". A different
     * key, for example "video_size" while "date_modified desc" is saved, always starts at
     * "video_size desc".
     */
    private void sort(String key) {
        if (mSortOrder.contains(key)) {
            // None of the four column names contains "asc", so this test only matches the
            // direction suffix.
            if (mSortOrder.contains("asc")) {
                mSortOrder = key + " desc";
                mMediaViewModel.loadPrivateVideos(mSortOrder);
                LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(mSortOrder);
                // In every branch the list is reloaded, the new order is posted on
                // "video_sort_changed", and it is saved under "video_sort".
                SpUtils.getInstance(requireActivity().getApplicationContext()).put("video_sort", mSortOrder);
            } else {
                mSortOrder = key + " asc";
                mMediaViewModel.loadPrivateVideos(mSortOrder);
                LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(mSortOrder);
                SpUtils.getInstance(requireActivity().getApplicationContext()).put("video_sort", mSortOrder);
            }
        } else {
            mSortOrder = key + " desc";
            mMediaViewModel.loadPrivateVideos(mSortOrder);
            LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(mSortOrder);
            SpUtils.getInstance(requireActivity().getApplicationContext()).put("video_sort", mSortOrder);
        }
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    /* 点击 item 时跳转至播放界面 */
    private void intentToPlay(int position) {
        // The private path is checked differently by storage mode. With scoped storage it is
        // parsed as a Uri and checked with FileUtils; otherwise it is treated as a file path. A
        // missing file shows a toast and nothing plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            if (!FileUtils.isFileExists(requireContext(), Uri.parse(mVideoAdapter.getItem(position).getPrivatePath()))) {
                Toast.makeText(requireActivity(), R.string.video_not_exist,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            File file = new File(mVideoAdapter.getItem(position).getPrivatePath());
            if (!file.exists()) {
                Toast.makeText(requireActivity(), R.string.video_not_exist,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The ArrayList constructor copies the adapter's current list, so later submissions to the
        // adapter do not change the player's queue.
        ArrayList<VideoEntity> videos = new ArrayList<>(mVideoAdapter.getCurrentList());

        // If audio or floating-window playback is already running, the progress of the video
        // playing now is saved, the queue is replaced and playback jumps to the tapped position in
        // place. Audio playback also gets a metadata-update broadcast so its notification can
        // refresh.
        if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay() || VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
            saveLastPlay(VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getCurrentPosition());
            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setVideoList(videos);
            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setNetworkStream(false);
            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).playPositionInList(position);

            if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                requireActivity().sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
            }
        } else {
            // Otherwise the queue and start position are stored in the helper before
            // VideoPlayActivity is started.
            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setVideoList(videos);
            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setNetworkStream(false);
            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(position);
            Intent intent = new Intent(requireActivity(), VideoPlayActivity.class);
            startActivity(intent);
        }
    }

    private void removeDeletedVideo(List<VideoEntity> videos) {
        boolean needReplay = false;
        // Only active audio or floating-window playback needs its queue adjusted. Otherwise
        // nothing happens.
        if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay() || VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
            for (VideoEntity videoEntity : videos) {
                if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().contains(videoEntity)) {
                    // When the removed video is the only entry in the queue, playback is closed
                    // with a broadcast: NOTIFY_EXIT for audio, or ACTION_FLOATING_WINDOW_CLOSE for
                    // the floating window.
                    if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().size() == 1) {
                        if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlaybackService.NOTIFY_EXIT));
                            needReplay = false;
                        } else if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isWindowPlay()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayActivity.ACTION_FLOATING_WINDOW_CLOSE));
                            needReplay = false;
                        }
                    } else {
                        // 判断正在播放的资源是否是要删除的资源中的一个
                        int removePosition = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().indexOf(videoEntity);
                        int currentPosition = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getPositionInList();
                        // The video list and the data sources are removed at the same index so the
                        // two stay aligned.
                        VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList().remove(removePosition);
                        VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDataSources().remove(removePosition);

                        // The index is adjusted for a queue of 5 with current index 2 as follows.
                        // Removing index 2 keeps the index at 2, now the next video, and marks a
                        // replay. Removing index 1 moves it to 1. With current index 4, removing
                        // index 4 leaves 4 data sources, so the index steps back to 3.
                        if (removePosition == currentPosition) {
                            if (currentPosition == VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDataSources().size()) {
                                currentPosition--;
                            }
                            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(currentPosition);
                            needReplay = true;
                        } else if (removePosition < currentPosition) {
                            currentPosition--;
                            VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).setPositionInList(currentPosition);
                        }

                    }
                }
                // This is checked after each processed entry. When a replay is flagged, start() is
                // called on the helper at the adjusted position.
                if (needReplay) {
                    // 重新播放下一个视频
                    VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).start();
                    if (VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).isAudioPlay()) {
                        // If the static action string is empty, it is filled with the package name
                        // plus ".VIDEO_UPDATE_PLAY" before the metadata broadcast is sent.
                        if (TextUtils.isEmpty(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA)) {
                            VideoPlaybackService.NOTIFICATION_UPDATE_METADATA = requireContext().getPackageName() + ".VIDEO_UPDATE_PLAY";
                        }
                        requireContext().sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                    }
                }
            }
        }
    }

    /* 记录最后一次播放 */
    private void saveLastPlay(int lastWatchTime) {
        // The entry at the helper's current position is taken from its queue. Any path containing
        // "http", in any letter case, is skipped, which also covers "https".
        VideoEntity originalEntity = VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getVideoList()
                .get(VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getPositionInList());
        if (originalEntity.getPath().toLowerCase().contains("http") || originalEntity.getPath().toLowerCase().contains("https")) {
            return;
        }
        // The stored duration is used unless it is 0, in which case the player's duration is used.
        // For example, lastWatchTime 30000 ms with duration 120000 ms gives progress 25.
        int duration = (int) ((originalEntity.getDuration() != 0L) ? originalEntity.getDuration() : VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getDuration());
        // A copy is changed, with play count plus one, the watch time and the progress, rather
        // than the queued entity.
        VideoEntity entity = new VideoEntity(originalEntity);
        entity.setPlayCount(originalEntity.getPlayCount() + 1);
        entity.setLastWatchTime(lastWatchTime);
        float progress = (float) lastWatchTime / duration * 100;
        entity.setLastWatchProgress((int) progress);
        if (mMediaViewModel != null) {
            // Private videos are saved through a PrivateVideoEntity carrying the same id, private
            // path and private flag. Other videos are saved as a VideoEntity.
            if (originalEntity.isPrivate()) {
                PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(entity);
                privateVideoEntity.setId(entity.getId());
                privateVideoEntity.setPrivatePath(entity.getPrivatePath());
                privateVideoEntity.setPrivate(entity.isPrivate());
                mMediaViewModel.updatePrivateVideo(privateVideoEntity);
            } else {
                mMediaViewModel.updateVideo(entity);
            }
        } else {
            // Without a ViewModel, the row is updated directly through MediaDatabase on the
            // disk-IO executor.
            new MediaExecutors().diskIO().execute(() -> {
                MediaDatabase db = MediaDatabase.getInstance(requireActivity().getApplicationContext());
                if (originalEntity.isPrivate()) {
                    PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(entity);
                    privateVideoEntity.setId(entity.getId());
                    privateVideoEntity.setPrivatePath(entity.getPrivatePath());
                    privateVideoEntity.setPrivate(entity.isPrivate());
                    db.privateDao().update(privateVideoEntity);
                } else {
                    db.videoDao().update(entity);
                }
            });
        }

        // 保存最后一次播放视频的数据
        if (!originalEntity.isPrivate()) {
            // Only non-private videos are stored as "last_play", together with the helper's
            // current folder id.
            SpUtils.getInstance(requireActivity()).put("last_play", originalEntity.getId());
            SpUtils.getInstance(requireActivity())
                    .put("last_play_folder", VideoPlayHelper.getInstance(requireActivity().getApplicationContext()).getFolderId());
        }
    }

    /* 显示文件信息 */
    @SuppressLint("SetTextI18n")
    private void showInformation(VideoEntity videoEntity) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        LayoutInflater layoutInflater = LayoutInflater.from(requireActivity());
        View view = layoutInflater.inflate(R.layout.layout_private_dialog_details, null, false);
        TextView tvName = view.findViewById(R.id.tv_details_name);
        TextView tvPath = view.findViewById(R.id.tv_details_location);
        TextView tvSize = view.findViewById(R.id.tv_details_size);
        TextView tvFormat = view.findViewById(R.id.tv_details_format);
        TextView tvDuration = view.findViewById(R.id.tv_details_duration);
        TextView tvResolution = view.findViewById(R.id.tv_details_resolution);
        TextView tvDateModified = view.findViewById(R.id.tv_details_date_modified);
        LinearLayout layoutFormat = view.findViewById(R.id.layout_format);
        tvName.setText(videoEntity.getTitle());
        // The details dialog shows the "encrypted" label instead of the video's real location.
        tvPath.setText(getString(R.string.encrypted));
        // Bytes become megabytes with one decimal. For example, 5242880 bytes shows "5.0 MB".
        tvSize.setText(String.format(Locale.getDefault(), "%.1f MB", videoEntity.getSize() / 1024f / 1024f));
        tvFormat.setText(videoEntity.getExt());
        // The format row is hidden when the extension is empty.
        layoutFormat.setVisibility(TextUtils.isEmpty(videoEntity.getExt()) ? View.GONE : View.VISIBLE);
        // Durations over one hour (3600000 ms) use HH:mm:ss, otherwise mm:ss, in GMT so the zone
        // offset is not added.
        SimpleDateFormat durationFormat = new SimpleDateFormat(videoEntity.getDuration() > 60 * 60 * 1000 ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
        durationFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        // For example, 5400000 ms shows "01:30:00" and 125000 ms shows "02:05".
        tvDuration.setText(durationFormat.format(new Date(videoEntity.getDuration())));
        // Width and height are joined with a multiplication sign, for example "1920×1080".
        tvResolution.setText(String.format(Locale.getDefault(), "%s×%s", videoEntity.getWidth(), videoEntity.getHeight()));
        // getDateModified is multiplied by 1000 because it is treated as seconds, and Date expects
        // milliseconds.
        tvDateModified.setText(dateFormat.format(new Date(videoEntity.getDateModified() * 1000L)));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.action_details);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

}
