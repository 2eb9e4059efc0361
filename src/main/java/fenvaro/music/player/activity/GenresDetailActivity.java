/*
 * Shows the tracks of one genre: launch puts a Genres parcelable into the intent and initParams
 * reads it back under the same key. After onCreate prepares the window, layout, banner ad and
 * search view, FragmentNavigator displays the genre fragment. A private receiver lives from
 * onCreate to onDestroy and routes three app broadcasts to the lazily built selection title and
 * the inherited refresh methods. Back leaves select mode first, then pops fragments, then closes
 * search, then finishes.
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

import com.fenvaro.music.base.data.entity.Genres;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.callback.PlayDismissListener;
import fenvaro.music.player.callback.SelectTitleListener;
import fenvaro.music.player.widget.DeepSelectTitle;

import ads.banner.BannerAdManager;
import ads.banner.EffectSettings;

import lj.SystemBarHelper;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.AppConstants;
import app.musicvideo.bridge.UiVisibilityHelper;

import app.playlist.FragmentNavigator;
import app.playlist.GenreFragment;

import musicplayer.online.R;

public class GenresDetailActivity extends MultipleActivity implements
        PlayDismissListener {

    private MaterialSearchView searchView;
    private RelativeLayout bottomControl;
    /**
     * Registered in initBroadCast, then unregistered and nulled in onDestroy; the null check there
     * keeps it from being unregistered twice.
     */
    private GenresDetailActivity.GenresDetailReceiver receiver;
    private ImageView backgroundImage;
    /**
     * -1 means no artwork target is set; initializeArtworkVariable resets selectedId and
     * adapterPosition to -1 after each artwork notification.
     */
    private long selectedId= -1;
    private int selectPosition=-1;
    private int adapterPosition=-1;
    /**
     * Read from the intent in initParams; it is null when the activity was started without the
     * "genres" extra.
     */
    private Genres genres;
    private DeepSelectTitle selectTitle;


    private void initParams()
    {
        Intent intent=getIntent();
        // The key must match the one written by launch.
        genres = intent.getParcelableExtra("genres");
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
        searchView.setEllipsize(true);
    }



    private void initUI()
    {

        // Runs after the receiver is registered; genres is passed through as read, null included.
        FragmentNavigator.showGenreFragment(this,null,genres,false);
    }

    //注册广播
    private void initBroadCast(){
        receiver=new GenresDetailActivity.GenresDetailReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("musicplayer.online.select_track_to_updata_num");
        filter.addAction("musicplayer.online.select_track_to_updata_ui");
        filter.addAction("musicplayer.online.android.intent.action.ui.playlist.fragment.action");
        // From Android 13, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
        // this receiver; older versions use the two-argument registration.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver,filter);
    }

    /**
     * A non-static inner class, so it can call the activity's selection methods and clear the
     * inherited hasPendingRequest flag.
     */
    private class GenresDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action!=null)
            {
                if(action.equals("musicplayer.online.select_track_to_updata_ui"))
                {
                    updataUIBroadCast(intent);
                }
                else if(action.equals("musicplayer.online.select_track_to_updata_num"))
                {
                    boolean clickTitle=intent.getBooleanExtra("isClickTitleToSelectAll",false);
                    int listsize=intent.getIntExtra("listSize",0);
                    // Missing extras default to false and 0, which reads as no select-all and an
                    // empty list.
                    updateSelectedTitle(clickTitle,listsize);
                }
                else if(action.equals("musicplayer.online.android.intent.action.ui.playlist.fragment.action")){
                    // Clearing the flag makes the refresh run at most once per pending request.
                    if(hasPendingRequest){
                        refreshAdapter(0);
                        hasPendingRequest=false;
                    }
                }
            }
        }
    }


    /**
     * Writes the parcelable under "genres", the same key initParams reads, and starts this
     * activity from the given context.
     */
    public static void launch(Context context,Genres genres){
        Intent intent=new Intent(context,GenresDetailActivity.class);
        intent.putExtra("genres",genres);
        context.startActivity(intent);
    }

    private void exit() {
        finish();
    }

    private void initializeArtworkVariable() {
        selectedId=-1;
        adapterPosition =-1;
    }



    /**
     * Type-specific artwork broadcasts carrying the position go out only for artworkType values
     * other than 0 and 1; the track and recent notifications are always sent. The page and widget
     * updates go out only when songId matches the current track. The artwork fields are then reset
     * to -1.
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
        // In select mode, back only refreshes the adapter with 0 and stops there.
        if (EffectSettings.isSelectMode()) {
            refreshAdapter(0);
            return;
        }
        // Back pops fragments first, closes an open search only when the stack is empty, and
        // finishes only when neither applies.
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
        // The steps run in a required order: extras first, then system UI, then the content view
        // before any lookups, then listeners, then the receiver before the fragment is shown.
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
        if(this.receiver!=null){
            unregisterReceiver(this.receiver);
            this.receiver=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume. A reported visibility of 1 sets the bottom padding to
        // the stored navigation bar height; any other value gives 5dp converted to pixels.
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
        // Returns null when no fragment tagged GenreFragment.TAG is attached.
        return this.getSupportFragmentManager().findFragmentByTag(GenreFragment.TAG);
    }

    @Override
    protected DeepSelectTitle getSelectTitle() {
        return this.selectTitle;
    }

    private void updataUIBroadCast(Intent intent){
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            boolean visiable=bundle.getBoolean("disPlaySelectTitle");
            boolean isPlaylistDetail=bundle.getBoolean("isPlaylistDetail");
            // Reset on every broadcast, so a non-playlist broadcast leaves playlistId at 0 instead
            // of an earlier id.
            playlistId=0;
            if(isPlaylistDetail){
                playlistId=bundle.getLong("currentPlaylistId");
            }
            updateSelectTitlePlayListVisiable(visiable,isPlaylistDetail);
        }
    }


    private void updataBottomBarPadding(int guideBarHigh) {
        if(bottomControl!=null){
            // Only the bottom padding changes; the other three sides are kept.
            bottomControl.setPadding(bottomControl.getPaddingLeft(),bottomControl.getPaddingTop(),bottomControl.getPaddingRight(), guideBarHigh);
        }
    }
    
    private void initUI1(){
        // Uses the activity_album_detail layout, so the ad, background, bottom bar, search and
        // select title ids must exist there.
        setContentView(R.layout.activity_album_detail);
        backgroundImage = findViewById(R.id.ivmianbg);
        bottomControl=findViewById(R.id.bottom_control);
        searchView=findViewById(R.id.search_view);
    }

    private void initUI2(){
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void initListener(){
        searchView.setPlayDismissListener(this);
    }

    /*
     * 软件沉浸式
     * */
    private void setSystemUI(){
        // The immersive layout applies only when the app supports it and a navigation bar is
        // present.
        if(BaseApplication.supportImmersive){
            if (BaseApplication.hasNavigationBar) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The cutout mode constant exists from API 28, hence the version check.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            }
        }
        // light theme: dark status and navigation bar icons
        if (BaseApplication.currentTheme == BaseApplication.lightTheme) {
            // setSystemUiVisibility replaces the whole flag set, so in the light theme the flags
            // from the block above are overwritten rather than combined.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        SystemBarHelper.setup(this);
    }

    /**
     * The empty body gives selectTitle a click listener that does nothing.
     */
    private static void ignoreClick(View view) {

    }

    @Override
    protected void prepareSelectTitle(){
        // The null check makes the lookup and the listener setup happen only once.
        if (selectTitle == null){
            selectTitle = findViewById(R.id.select_title);
            // Setting a click listener makes the bar clickable, so taps on it do not reach the
            // views beneath it.
            selectTitle.setOnClickListener(v -> ignoreClick(v));
            selectTitle.setAddStatusHeight(true);
            SelectTitleListener listener=new SelectTitleListener() {
                // The select actions map as follows: first deletes, second confirms removal, third
                // starts adding to a playlist and fourth calls clearSelectionIfEmpty. The
                // select-mode action refreshes the adapter with 1.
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

                // Does not call super, unlike the other handlers; it refreshes the adapter with 0,
                // the same as back during select mode.
                @Override
                public void onBackClick() {
                    refreshAdapter(0);
                }
            };
            selectTitle.setSelectTitleOnClickListener(listener);
        }
    }

    private void updateSelectTitlePlayListVisiable(boolean visiable,boolean isPlaylistDetail){
        // Creates the select title on first use before its visibility is updated.
        prepareSelectTitle();
        if(selectTitle!=null){
            selectTitle.updateVisibility(visiable,isPlaylistDetail);
        }
    }

}
