/*
 * Shows the tracks of one folder: the folder path and title arrive as intent extras, onCreate
 * prepares the window, title bar, banner ad and search view in a fixed order, and then
 * FragmentNavigator displays the folder fragment. A private receiver lives from onCreate to
 * onDestroy. It routes three app broadcasts to the selection title and to the inherited
 * refreshAdapter and updateSelectedTitle methods. Title menu items map to sortTracks indexes 0 to
 * 7, and the multi-select title bar is built lazily the first time it is needed. Back leaves
 * select mode first, then pops fragments, then closes search, then finishes.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepMusicTitle;
import fenvaro.music.player.widget.DeepSelectTitle;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import lj.SystemBarHelper;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.UiVisibilityHelper;

import app.playlist.AllSongsFragment;
import app.playlist.FragmentNavigator;

import musicplayer.online.R;

/**
 * Implements PlayDismissListener so the search view can call back into it, but onPlayDismiss has
 * an empty body here.
 */
public class FolderDetailActivity extends MultipleActivity implements
        PlayDismissListener {

    private MaterialSearchView searchView;
    /**
     * Set from the layout in initUI1, then released and nulled in onDestroy, so any use outside
     * that span sees null.
     */
    public DeepMusicTitle musicTitle;

    private RelativeLayout bottomControl;

    private View underline;

    /**
     * Created and registered in initBroadCast, then unregistered and nulled in onDestroy; the null
     * check there keeps the receiver from being unregistered twice.
     */
    private FolderDetailActivity.FolderDetailReceiver receiver;
    private ImageView backgroundImage;
    /**
     * Both values are read from intent extras in initParams; a missing extra leaves null, which is
     * passed unchanged to the title text and the fragment.
     */
    private String folderPath;
    private String folderTitle;

    /**
     * -1 marks that no artwork target is set; initializeArtworkVariable puts selectedId and
     * adapterPosition back to -1 after each artwork notification.
     */
    private long selectedId= -1;
    private int selectPosition=-1;
    private int adapterPosition=-1;
    private DeepSelectTitle selectTitle;



    /**
     * Must run before initUI2 and initUI, which read folderTitle and folderPath.
     */
    private void initParams()
    {
        Intent intent=getIntent();
        folderPath=intent.getStringExtra("folder_detail_path");
        folderTitle=intent.getStringExtra("folder_detail_title");
    }

    private void initAd()
    {
        // Needs the content view from initUI1 to be set already, otherwise findViewById finds no
        // ad container.
        ViewGroup adviewLayout = findViewById(R.id.ad_layout);
        BannerAdManager.getInstance().createAlternatingBanner(this, adviewLayout);
    }



    private void initMaterialSearchView()
    {
        // searchView is looked up in initUI1, so this call must follow it in onCreate.
        searchView.setEllipsize(true);
    }



    private void initUI()
    {

        // Runs last in onCreate, after initBroadCast, so the receiver is already registered when
        // the fragment starts.
        FragmentNavigator.showFolderDetailFragment(this,null,folderPath,folderTitle,false);
    }


    //注册广播
    private void initBroadCast(){
        receiver=new FolderDetailActivity.FolderDetailReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("musicplayer.online.select_track_to_updata_num");
        filter.addAction("musicplayer.online.select_track_to_updata_ui");
        filter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        // From Android 13 the three-argument form is available, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver,filter);
    }


    /**
     * A non-static inner class, so it can call the activity's selection methods and change the
     * inherited hasPendingRequest flag directly.
     */
    private class FolderDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // A broadcast that carries no action is ignored.
            if(action!=null)
            {
                if(action.equals("musicplayer.online.select_track_to_updata_ui"))
                {
                    updataUIBroadCast(intent);
                }
                else if(action.equals("musicplayer.online.select_track_to_updata_num"))
                {
                    boolean clickTitle=intent.getBooleanExtra("isClickTitleToSelectAll",false);
                    // Missing extras default to false and 0, so a bare broadcast counts as a list
                    // of zero items with no select-all.
                    int listsize=intent.getIntExtra("listSize",0);
                    updateSelectedTitle(clickTitle,listsize);
                }
                else if(action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")){
                    // The refresh runs at most once per pending request, because clearing the flag
                    // makes later fragment broadcasts do nothing until hasPendingRequest is set
                    // again.
                    if(hasPendingRequest){
                        refreshAdapter(0);
                        hasPendingRequest=false;
                    }
                }
            }
        }
    }


   

    private void exit() {
        finish();
    }

    private void initializeArtworkVariable() {
        selectedId=-1;
        adapterPosition =-1;
    }



    /**
     * Sends out artwork-change broadcasts. For example, artworkType 2 first sends the action from
     * AppConstants.getArtworkAction(2) with the position extra, while types 0 and 1 skip that
     * step. The track and recent item notifications are sent in every case. The page and widget
     * updates go out only when a current track exists and its id equals songId. It ends by
     * resetting the artwork fields to -1.
     */
    public void notifyBitmapDataChanged(String newElementID, int artworkType, long songId, int position) {
        if (artworkType != 0&&artworkType != 1) {
            Intent intent=new Intent(AppConstants.getArtworkAction(artworkType));
            intent.putExtra("artwork_position",position);
            sendBroadcast(intent);
        }
        sendBroadcast(new Intent("musicplayer.online.track_artwork_item_notify"));
        sendBroadcast(new Intent("musicplayer.online.recent_artwork_item_notify"));
        if (EffectSettings.getCurrentTrack() != null && songId == EffectSettings.getCurrentTrack().getId()) {
            sendBroadcast(new Intent("musicplayer.online.artwork_update_page"));
            sendBroadcast(new Intent("musicplayer.online.update_widget"));
        }
        initializeArtworkVariable();
    }

    
    @Override
    public void onPlayDismiss()
    {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MusicUiUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In select mode, back only leaves select mode through refreshAdapter(0) and goes no
        // further, so the fragment stack, the search view and the activity stay as they are.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        // Order matters here: with one back-stack entry and the search open, back pops the
        // fragment first. The search closes only once the stack is empty, and the activity
        // finishes only when neither case applies.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            super.onBackPressed();
            return;
        } else {
            if (searchView != null && searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                this.exit();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a required order: extras before the title text, system UI flags before
        // the content view, the content view before any findViewById, views before their
        // listeners, and the receiver before the fragment.
        super.onCreate(savedInstanceState);
        initParams();
        setSystemUI();
        initUI1();
        initAd();
        initMaterialSearchView();
        initUI2();
        initListener();
        initBroadCast();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.searchView != null) {
            this.searchView = null;
        }
        if(this.musicTitle!=null){
            this.musicTitle.release();
            this.musicTitle=null;
        }
        if(this.receiver!=null){
            unregisterReceiver(this.receiver);
            this.receiver=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume. When the reported visibility equals 1, the bottom
        // padding becomes the stored navigation bar height; any other value gives 5dp, converted
        // to pixels by AppContext.dpToPx.
        UiVisibilityHelper.register(this, new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 1){
                    updataBottomBarPadding(BaseApplication.navigationBarHeight);
                }
                else{
                    updataBottomBarPadding(AppContext.dpToPx(5));
                }
            }
        });
    }





    @Override
    public Fragment getCurrentFragment() {
        // Returns null when no fragment tagged AllSongsFragment.TAG is attached to the support
        // fragment manager.
        return this.getSupportFragmentManager().findFragmentByTag(AllSongsFragment.TAG);
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return this.selectTitle;
    }



    private void openSearch(){
        searchView.showSearch();
    }

    /**
     * playlistId is reset to 0 on every broadcast, so an id from an earlier playlist broadcast
     * does not linger when isPlaylistDetail is false; missing booleans read as false.
     */
    private void updataUIBroadCast(Intent intent){
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            boolean visiable=bundle.getBoolean("disPlaySelectTitle");
            boolean isPlaylistDetail=bundle.getBoolean("isPlaylistDetail");
            playlistId=0;
            if(isPlaylistDetail){
                playlistId=bundle.getLong("currentPlaylistId");
            }
            updateSelectTitlePlayListVisiable(visiable,isPlaylistDetail);
        }
    }


    private void updataBottomBarPadding(int guideBarHigh) {
        if(bottomControl!=null){
            // Keeps the left, top and right padding and replaces only the bottom padding.
            bottomControl.setPadding(bottomControl.getPaddingLeft(),bottomControl.getPaddingTop(),bottomControl.getPaddingRight(), guideBarHigh);
        }
    }
    
    /**
     * Sets the content view and looks up the views that every later init step relies on; these ids
     * must exist in activity_folder_detail.
     */
    private void initUI1(){
        setContentView(R.layout.activity_folder_detail);
        musicTitle=findViewById(R.id.defualt_title);
        underline=findViewById(R.id.underline);
        backgroundImage = findViewById(R.id.ivmianbg);
        bottomControl=findViewById(R.id.bottom_control);
        searchView=findViewById(R.id.search_view);
    }

    private void initUI2(){
        musicTitle.setHomeIcon(false);
        musicTitle.setSearchIcon(false);
        musicTitle.setMutilIcon(false);
        musicTitle.setPosition(9);
        musicTitle.setMenuIcon(false);
        musicTitle.setTitleBackgroundColor(AppContext.getColor(R.color.library_title_backgroud_color));
        musicTitle.setTitleIconsVisible(true,true);
        // folderTitle comes from initParams, so initParams must already have run.
        musicTitle.setTitleText(folderTitle);
        musicTitle.setUpToolbarGift(this);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void initListener(){
        searchView.setPlayDismissListener(this);
        // Menu items map in order to sortTracks indexes: the first item passes 0, the second 1,
        // and so on up to the eighth, which passes 7. For example, the fifth item calls
        // sortTracks(4). Each handler calls super first.
        musicTitle.setTitleOnClickListener(new SelectTitleListener() {
            @Override
            public void onSecondMenuItemClick() {
                super.onSecondMenuItemClick();
                sortTracks(1);
            }

            @Override
            public void onFourthMenuItemClick() {
                super.onFourthMenuItemClick();
                sortTracks(3);
            }

            @Override
            public void onThirdMenuItemClick() {
                super.onThirdMenuItemClick();
                sortTracks(2);
            }

            @Override
            public void onFifthMenuItemClick() {
                super.onFifthMenuItemClick();
                sortTracks(4);
            }

            @Override
            public void onSixthMenuItemClick() {
                super.onSixthMenuItemClick();
                sortTracks(5);
            }

            @Override
            public void onSeventhMenuItemClick() {
                super.onSeventhMenuItemClick();
                sortTracks(6);
            }

            @Override
            public void onFirstMenuItemClick() {
                super.onFirstMenuItemClick();
                sortTracks(0);
            }

            @Override
            public void onEighthMenuItemClick() {
                super.onEighthMenuItemClick();
                sortTracks(7);
            }

            @Override
            public void onMultiSelectClick() {
                super.onMultiSelectClick();
                // Multi-select refreshes the adapter with 0 and resets the selected-count title to
                // no select-all and a list size of 0.
                refreshAdapter(0);
                updateSelectedTitle(false,0);
            }

            @Override
            public void onTitleSecondActionClick() {
                super.onTitleSecondActionClick();
                exitSelectMode();
            }

            @Override
            public void onTitleActionClick() {
                super.onTitleActionClick();
                enterSelectMode();
            }

            @Override
            public void onSearchClick() {
                super.onSearchClick();
                openSearch();
            }

            @Override
            public void onBackClick() {
                super.onBackClick();
                exit();
            }
        });
    }

    /*
     * 软件沉浸式
     * */
    private void setSystemUI(){
        // The immersive layout applies only when the app supports it and the device has a
        // navigation bar.
        if(BaseApplication.supportImmersive){
            if (BaseApplication.hasNavigationBar) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists from API 28, hence the version
                // check before it is set.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            }
        }
        // light theme: dark status and navigation bar icons
        if (BaseApplication.currentTheme == BaseApplication.lightTheme) {
            // setSystemUiVisibility replaces the whole flag set rather than adding to it. In the
            // light theme this overwrites the flags from the block above, so LAYOUT_STABLE is not
            // kept and LAYOUT_FULLSCREEN is set again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        SystemBarHelper.setup(this);
    }


    /**
     * The empty body exists only so that selectTitle has a click listener.
     */
    private static void ignoreClick(View view) {

    }

    @Override
    protected void prepareSelectTitle(){
        // Lazy, one-time setup: the null check keeps the view lookup and the listener attachment
        // from repeating on later calls.
        if (selectTitle == null){
            selectTitle = findViewById(R.id.select_title);
            // Setting a click listener makes the view clickable, so taps on the select bar are
            // consumed there instead of reaching the views beneath it.
            selectTitle.setOnClickListener(v -> ignoreClick(v));
            selectTitle.setAddStatusHeight(true);
            SelectTitleListener listener=new SelectTitleListener() {
                // The select actions map as follows: first to deleteSelectedTracks, second to
                // confirmRemoveTracks, third to startAddToPlaylist and fourth to
                // clearSelectionIfEmpty. The select-mode action refreshes the adapter with 1.
                @Override
                public void onFourthSelectActionClick() {
                    super.onFourthSelectActionClick();
                    clearSelectionIfEmpty();
                }

                @Override
                public void onThirdSelectActionClick() {
                    super.onThirdSelectActionClick();
                    startAddToPlaylist();
                }

                @Override
                public void onSecondSelectActionClick() {
                    super.onSecondSelectActionClick();
                    confirmRemoveTracks();
                }

                @Override
                public void onFirstSelectActionClick() {
                    super.onFirstSelectActionClick();
                    deleteSelectedTracks();
                }

                @Override
                public void onSelectModeClick() {
                    super.onSelectModeClick();
                    refreshAdapter(1);
                }

                // Unlike the other handlers, this one does not call super. It only refreshes the
                // adapter with 0, just as onBackPressed does during select mode.
                @Override
                public void onBackClick() {
                    refreshAdapter(0);
                }
            };
            selectTitle.setSelectTitleOnClickListener(listener);
        }
    }

    private void updateSelectTitlePlayListVisiable(boolean visiable,boolean isPlaylistDetail){
        // Builds the select title on first use, so the first update broadcast also creates it.
        prepareSelectTitle();
        if(selectTitle!=null){
            selectTitle.updateVisibility(visiable,isPlaylistDetail);
        }
    }

}
