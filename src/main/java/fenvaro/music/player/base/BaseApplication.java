/*
 * Starts the program once per process. onCreate records the instance and initialises AppContext.
 * It copies the saved theme, play style, duration filter, list animation and tutorial flag from
 * PlayerSettings into public static fields, measures the screen and navigation bar, and starts the
 * lyric and video modules. Screens read these statics directly, and the statics hold only what
 * onCreate or later code wrote, with no locking.
 */
package fenvaro.music.player.base;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.musicvideo.bridge.AppContext;
import app.musicvideo.bridge.PlayerSettings;

/**
 * The program's Application: app-wide context, the settings that screens read as static fields
 * (theme, style, window and bar sizes, the duration filter, list animation) and the music player.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, and getInstance returns it as is.
     */
    private static BaseApplication instance;

    public static final int THEME_ONE = 1;
    public static final int THEME_TWO = 2;
    public static final int THEME_THREE = 3;
    public static final int THEME_FOUR = 4;
    public static final int THEME_WHITE = 5;
    /** The light theme; FolderActivity and FavoriteActivity name the same rule themeMode == darkThemeMode. */
    public static int lightTheme = THEME_WHITE;
    public static int currentTheme = THEME_ONE;
    public static int themeMode = THEME_ONE;
    public static int darkThemeMode = THEME_WHITE;

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_SECOND = 1;
    public static final int STYLE_THIRD = 2;
    public static final int STYLE_FOURTH = 3;
    public static final int STYLE_FIFTH = 4;
    public static int currentStyle = STYLE_DEFAULT;
    public static long selectedSkinId = -1;
    public static boolean skinChanging;

    public static final int NORMAL_SCREEN = 0;
    public static int screenMode = NORMAL_SCREEN;
    public static boolean immersive;
    public static boolean supportImmersive;
    public static boolean notchSupported;
    public static int notchHeight;
    public static boolean hasNavigationBar;
    public static boolean isNavigationBarShown;
    public static boolean translucentNavigation;
    public static boolean edgeToEdge;
    public static int navigationBarHeight;
    public static int screenWidth;

    public static boolean skipSplash;
    public static boolean tutorialShown;
    public static boolean hasPlayed;
    public static boolean libraryLoaded;

    /** Minimum track duration in seconds; the lists read it under their own names below. */
    public static int minDurationSec;
    /**
     * These names are kept equal only by setDurationFilter, so assigning one directly leaves the
     * others unchanged.
     */
    public static int trackFilter;
    public static int musicFilter;
    public static int mediaFilter;
    public static int recentFilter;
    public static int filterDuration;
    public static int listenHistoryKey;

    /**
     * These three stay equal only through setListAnimation, so a direct write changes one name
     * alone.
     */
    public static int listAnimationType;
    public static int loadAnimationType;
    public static int listAnimation;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this application to anything the later steps call.
        instance = this;
        AppContext.init(this);
        PlayerSettings settings = PlayerSettings.getInstance(this);
        currentTheme = settings.getTheme();
        // themeMode also starts as the saved theme, so both names agree until one of them is
        // changed.
        themeMode = currentTheme;
        currentStyle = settings.getPlayStyle();
        setDurationFilter(settings.getFilterDuration());
        setListAnimation(settings.getListAnimation());
        tutorialShown = settings.isTutorialShown();
        // System resources give the whole display's width in pixels, not the width of this app's
        // window.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // getIdentifier returns 0 when the platform defines no such dimen, and then the height
        // stays 0 and hasNavigationBar is false. A positive size only means that the dimen exists.
        int navId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = navId > 0 ? getResources().getDimensionPixelSize(navId) : 0;
        hasNavigationBar = navigationBarHeight > 0;
        // Registered with this Application as its context.
        com.fenvaro.lyriclibrary.utils.LyricRequestReceiver.register(this);
        com.fenvaro.videoconfig.VideoConfigManager.getInstance().setListener(new app.musicvideo.bridge.VideoModuleImpl());
        // The old video program's start: no ad loader class in this build (AbsAdLoader has no
        // subclass), background play on as its default; its delete dialogs offer the recycle bin.
        com.fenvaro.video.VideoLibrary.init(this, null, true);
        com.fenvaro.video.VideoLibrary.setWithRecycleBin(true);
    }

    /** Sets the one duration filter (seconds) under all the names the lists read. */
    public static void setDurationFilter(int seconds) {
        // A chained assignment, so setDurationFilter(30) leaves all seven fields at 30.
        minDurationSec = trackFilter = musicFilter = mediaFilter = recentFilter = filterDuration = listenHistoryKey = seconds;
    }

    /** Sets the one list animation under all the names the lists read. */
    public static void setListAnimation(int type) {
        // setListAnimation(2) leaves all three fields at 2.
        listAnimationType = loadAnimationType = listAnimation = type;
    }
}
