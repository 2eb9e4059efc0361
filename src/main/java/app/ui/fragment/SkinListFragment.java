/*
 * Shows skins in a two-column grid, loads them with a SkinLoadTask on the shared executor, and
 * applies a tapped skin by saving its name, broadcasting the change and restarting MainActivity.
 * onCreateView reads the "pageType" and "lzyLoadGo" arguments; when lazy loading is off it calls
 * initIfNeeded at once, otherwise a caller must call it later. initIfNeeded starts the load and
 * binds the click listener once, guarded by loaded, which onDestroyView resets while cancelling
 * the task. For page type 0 with no network, a tip is shown instead of loading.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.SkinListAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.skin.net.MySkinEntity;

import java.util.ArrayList;
import java.util.List;

import callback.SkinLoadCallback;

import musicplayer.online.R;

import task.SkinLoadTask;

import repository.SkinRepository;

import app.musicvideo.bridge.AppConstants;
import com.fenvaro.coplayer.utils.NetworkUtils;
import app.musicvideo.bridge.PlayerSettings;
import app.musicvideo.bridge.ExecutorProvider;
import app.musicvideo.bridge.ToastUtil;

public class SkinListFragment
        extends Fragment
        implements SkinLoadCallback {
    public final static String TAG = "f";

    /**
     * Stays -1 until readArguments copies the value written by newInstance.
     */
    private int pageType = -1;
    /**
     * When true, onCreateView skips loading and waits for an outside call to initIfNeeded.
     */
    private boolean lazyLoad = true;
    /**
     * Set by initIfNeeded and cleared by cancelLoad, so a recreated view loads again.
     */
    private boolean loaded = false;
    private RecyclerView recyclerView;
    private SkinListAdapter adapter;
    /**
     * The same list instance handed to the adapter; showSkins refills it in place so the adapter
     * sees the new rows.
     */
    private List skins;
    private SkinLoadTask loadTask;
    private ProgressBar progressBar;
    private TextView netTip;

    private void fetchAllSkins(boolean lazyLoad) {
        fetchSkins();
    }


    private void readArguments() {
        Bundle bundle = getArguments();
        // The keys match those written by newInstance.
        lazyLoad = bundle.getBoolean("lzyLoadGo");
        pageType = bundle.getInt("pageType");
    }

    /**
     * Page type 0 goes through lazyLoad and every other type through fetchAllSkins, but both end
     * in fetchSkins.
     */
    private void loadPage(boolean lazyLoad) {
        if (this.pageType == 0) {
            lazyLoad(lazyLoad);
        } else if (this.pageType == 1) {
            fetchAllSkins(lazyLoad);
        } else {
            fetchAllSkins(lazyLoad);
        }
    }

    private void fetchSkins() {
        // Being offline blocks only page type 0; other page types still start a load.
        if (!NetworkUtils.isNetworkConnected(getActivity())
                && pageType == 0) {
            setNetTipVisible(true);
            return;
        }

        setNetTipVisible(false);

        // A load still running is cancelled first, so at most one task from this fragment is
        // active.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SkinLoadTask(pageType);
        loadTask.executeOnExecutor(ExecutorProvider.getExecutor(), new Void[0]);
        loadTask.setCallback(SkinListFragment.this);

        // The spinner stays visible until onSkinsLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
    }


    private void reloadSkins() {
        loadPage(false);
    }

    private void setupAdapter() {
        skins = new ArrayList();
        // The adapter keeps a reference to skins, which is why showSkins clears and refills that
        // list rather than replacing it.
        adapter = new SkinListAdapter(R.layout.item_skin, skins, pageType);
        adapter.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
    }

    private View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_skin_list, null);
        recyclerView = view.findViewById(R.id.recylerview);
        progressBar = view.findViewById(R.id.progress);
        netTip = view.findViewById(R.id.net_tip);
        setupAdapter();
        return view;
    }

    /**
     * The scene is stored under "pageType", the key readArguments reads.
     */
    public static SkinListFragment newInstance(int scene, boolean lazyLoadGo) {
        SkinListFragment fragment = new SkinListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", scene);
        bundle.putBoolean("lzyLoadGo", lazyLoadGo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        readArguments();
        View view = createView(inflater);
        // With lazy loading off, the first load starts as soon as the views and adapter exist.
        if (!lazyLoad) {
            initIfNeeded();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears loaded and cancels any task so no result arrives for the destroyed view.
        cancelLoad();
    }

    private void cancelLoad() {
        loaded = false;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }


    public void lazyLoad(boolean lazyLoad) {
        fetchSkins();
    }


    private void setImmersiveMode() {
        try {
            Window window = getActivity().getWindow();
            // The fullscreen layout flag is set only when the screen mode is not NORMAL_SCREEN;
            // any failure, such as a missing activity, is ignored by the empty catch.
            if (BaseApplication.screenMode != BaseApplication.NORMAL_SCREEN) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSkinsLoaded(List skins) {
        progressBar.setVisibility(View.GONE);
        showSkins(skins);
    }

    public SkinListAdapter getAdapter() {
        return adapter;
    }

    private void showSkins(List skins) {
        // A null or empty result leaves the rows already shown in place.
        if (skins != null && skins.size() > 0) {
            if (this.skins == null) {
                this.skins = new ArrayList();
            }
            this.skins.clear();
            this.skins.addAll(skins);
            adapter.notifyDataSetChanged();
        }
    }

    private void checkAndApply(MySkinEntity skin) {
        try {
            // The skin is applied only when the repository reports it available and also returns
            // its file; both other outcomes show the same not-found toast, and any exception is
            // swallowed.
            boolean downloaded = SkinRepository.getInstance(getActivity()).isSkinAvailable(skin.getSkinName());
            if (downloaded) {
                if (SkinRepository.getInstance(getActivity()).getSkinFile(skin.getSkinName()) != null) {
                    applySkin(skin);
                } else {
                    Toast.makeText(getActivity(), R.string.not_found_skin, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.not_found_skin, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }

    }


    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // This adapter is the listener's parameter, not the field, and position indexes its
            // data list directly.
            List skins = adapter.getData();
            if (skins != null && skins.size() > 0) {
                MySkinEntity skin = (MySkinEntity) adapter.getData().get(position);
                checkAndApply(skin);
                // The skin-changed flag is set after every tap on a non-empty list, whether or not
                // checkAndApply applied the skin.
                PlayerSettings.getInstance(getActivity()).setSkinChanged(true);
            }
        }
    };

    private void bindClickListener() {
        adapter.setOnItemClickListener(itemClickListener);
    }

    public void initIfNeeded() {
        // Runs the load and binds the listener once per view; later calls do nothing until
        // cancelLoad clears loaded.
        if (!loaded) {
            reloadSkins();
            bindClickListener();
            loaded = true;
        }
    }

    public void setNetTipVisible(boolean visible) {
        if (netTip != null) {
            netTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The order is: mark the change, save the name, broadcast ACTION_SKIN_CHANGED, set the
     * immersive flag, then start MainActivity and finish the current activity. A null entity shows
     * an error toast instead, and any exception is swallowed.
     */
    public void applySkin(MySkinEntity skinEntity) {
        try {
            if (skinEntity != null) {
                BaseApplication.skinChanging = true;
                PlayerSettings.getInstance(getActivity()).setSkinName(skinEntity.getSkinName());
                getActivity().sendBroadcast(new Intent(AppConstants.ACTION_SKIN_CHANGED));
                setImmersiveMode();
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            } else {
                ToastUtil.show(getActivity(), R.string.error);
            }
        } catch (Exception e) {
        }
    }


}
