/*
 * Video tab that shows a permission prompt until videos may be read, then embeds a
 * VideoToggleFragment as its child. On API 34 and up it checks READ_MEDIA_VISUAL_USER_SELECTED,
 * and on API 33 it checks READ_MEDIA_VIDEO. Below 33 it shows the list without a check. The
 * prompt's allow button starts the request, and both the result callback and the return from the
 * settings page re-check and either show the list or keep the prompt. While the list is shown, the
 * host MainActivity's title-bar menu icon is on; destroying the view turns it off.
 */
package ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvaro.videolibrary.ui.toggle.VideoToggleFragment;

import fenvaro.musiclibrary.music.view.PermissionRequestDetailView;

import ads.banner.BannerAdManager;

import musicplayer.online.R;

import app.musicvideo.bridge.AppContext;

public class PermissionVideoFragment extends Fragment {
    private PermissionRequestDetailView permissionView;
    /**
     * Request code used for the runtime permission request. onRequestPermissionsResult re-checks
     * the permission itself instead of reading this code.
     */
    public static int requestCode = 100;
    /**
     * Child fragment holding the video list; showVideoFragment finds or creates it once and reuses
     * it afterwards.
     */
    VideoToggleFragment videoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_video, null);
        Log.e("MusicPlayerActivity","mainVideoFragment");
        setHasOptionsMenu(true);
        // permissionView must be bound before setupPermissionView, setupListener and
        // updatePermissionState, since all of them use it.
        bindPermissionView(view);
        initExtras();
        setupPermissionView();
        setupListener();
        // On first display, shows the list at once if access is already granted, otherwise leaves
        // the prompt visible.
        updatePermissionState();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the host's title menu icon when the view goes, undoing showTitleMenu(true) from
        // showVideoFragment.
        showTitleMenu(false);
    }

    /* The host's title bar offers this page's menu (search, private videos) while the page is up. */
    private void showTitleMenu(boolean show) {
        // Does nothing unless the host is a MainActivity whose titleBar is set.
        if (getActivity() instanceof fenvaro.music.player.activity.MainActivity
                && ((fenvaro.music.player.activity.MainActivity) getActivity()).titleBar != null) {
            ((fenvaro.music.player.activity.MainActivity) getActivity()).titleBar.setMenuIcon(show);
        }
    }

    /*初始化扩展数据*/
    private void initExtras() {
    }

    /*绑定权限获取*/
    private void bindPermissionView(View view) {
        permissionView = view.findViewById(R.id.permissionRequestDetailView);
        // The prompt's own title is hidden on this page.
        permissionView.setTitleVisibility(View.GONE);
    }

    /*请求访问权限*/
    private void requestVideoPermission() {
        // API 34+: if the user-selected visual media grant is present, the list is shown.
        // Otherwise READ_MEDIA_VIDEO is requested, and onRequestPermissionsResult handles the
        // outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                showVideoFragment();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, requestCode);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_MEDIA_VIDEO);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                showVideoFragment();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, requestCode);
            }
        } else {
            // Below API 33 the flow is handed to BannerAdManager.runWithPermission, with
            // showVideoFragment as the action to run.
            BannerAdManager.getInstance().runWithPermission(getActivity(), this::showVideoFragment);
        }
    }

    /*更新 权限 状态*/
    private void updatePermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                showVideoFragment();
            } else {
                permissionView.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_MEDIA_VIDEO);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                showVideoFragment();
            } else {
                permissionView.setVisibility(View.VISIBLE);
            }
        } else {
            // Below API 33 no media permission is checked here and the list is shown directly.
            permissionView.setVisibility(View.GONE);
            showVideoFragment();
        }
    }

    /**
     * 设置 权限提示页面属性
     */
    private void setupPermissionView() {
        if (permissionView != null) {
            // Text, icon and background of the prompt come from fixed resources.
            permissionView.setDetail(R.string.video_permision);
            permissionView.setAllowButtonText(R.string.music_eq_access_granted);
            /*设置对应的Icon*/
            permissionView.setIcon(R.drawable.video_photo_jurisdiction);
            /*设置背景颜色*/
            permissionView.setViewBg(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        }
    }

    /*设置监听事件*/
    private void setupListener() {
        if (permissionView != null) {
            // The allow button triggers requestVideoPermission, the only place in this class that
            // starts a runtime request.
            permissionView.setAllowPermissionListener(this::requestVideoPermission);
        }
    }

    /*显示视频内容*/
    private void showVideoFragment() {
        // Adopts a VideoToggleFragment the child manager already holds, such as one restored after
        // recreation, before creating a new one.
        if (videoFragment == null) {
            Fragment existing = getChildFragmentManager().findFragmentById(R.id.layout_container);
            if (existing instanceof VideoToggleFragment) {
                videoFragment = (VideoToggleFragment) existing;
            }
        }
        // A VideoToggleFragment is added into the container only when none is there yet.
        if (videoFragment == null) {
            videoFragment=new VideoToggleFragment();
            // commit runs later, but the field is set first, so a repeated call before the commit
            // runs does not add a second child.
            getChildFragmentManager().beginTransaction().add(R.id.layout_container, videoFragment).commit();
        }
        // The menu's items (search, private videos) come from the video list, so its icon shows with it.
        showTitleMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-reads the permission state instead of using the arguments, so the outcome depends
        // only on what is granted now.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                showVideoFragment();
            } else {
                // After a denial with no rationale to show, as when the user chose not to be asked
                // again, ads are released and the user is sent to this app's details page in
                // system settings. onActivityResult re-checks on return.
                boolean shouldShowRequestPermissionRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_MEDIA_VIDEO);
                if (!shouldShowRequestPermissionRationale) {
                    BannerAdManager.getInstance().releaseAds();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 12306);
                }

                // The prompt stays visible, so the user can try again.
                permissionView.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_MEDIA_VIDEO);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                showVideoFragment();
            } else {
                boolean shouldShowRequestPermissionRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_MEDIA_VIDEO);
                if (!shouldShowRequestPermissionRationale) {
                    BannerAdManager.getInstance().releaseAds();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 12306);
                }
                permissionView.setVisibility(View.VISIBLE);
            }

        } else {
            permissionView.setVisibility(View.GONE);
            showVideoFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result, including the return from the settings page, re-runs the permission
        // check.
        updatePermissionState();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only logs whether PermissionTip would show a tip; a visibility change has no other
        // effect here.
        Log.e("permissionRequest", "shouTip:" + PermissionTip.Companion.shouldShowTip(AppContext.getContext()));
    }
    /*更改 视频 pause 状态*/
    public void resumeVideoFragment(){
        if (videoFragment!=null){
            // Asks the embedded video list to stop its child fragments; does nothing before the
            // list exists.
            videoFragment.stopChildFragments();
        }
    }
}
