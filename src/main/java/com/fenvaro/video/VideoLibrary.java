/*
 * Holds process-wide static settings for the video module and an optional ad hook. init starts the
 * player library with decoder 0 and network events on, records whether playback may continue in
 * the background, and, given a non-empty class name, builds the ad loader by reflection. The
 * navigation-bar, grid and recycle-bin flags are static fields that their setters store unchecked
 * and their getters read back. The four ad methods forward to the loader when one exists and do
 * nothing otherwise.
 */
package com.fenvaro.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvaro.coplayer.config.CoPlayerLibrary;

import java.lang.reflect.Constructor;

public class VideoLibrary {

    /**
     * Several constant names differ from their values (SP_LAST_PLAY_ID is "last_play",
     * SP_EQ_BASS_BOOST is "eq_bass_boot_value"), so trace a key by its string value.
     */
    public static final String SP_SCREEN_ORIENTATION = "screen_orientation";
    public static final String SP_PIN_CODE = "pin_code";
    public static final String SP_PIN_EMAIL = "pin_email";
    public static final String SP_LAST_PLAY_ID = "last_play";
    public static final String SP_LAST_PLAY_FOLDER_ID = "last_play_folder";
    public static final String SP_LAST_PLAY_PATH = "last_play_path";
    public static final String SP_LAST_PLAY_POSITION = "last_play_position";
    public static final String SP_VIDEO_SORT_ORDER = "video_sort";
    public static final String SP_FOLDER_SORT_ORDER = "folder_sort";
    public static final String SP_VIDOE_IS_LIST = "video_is_list";
    public static final String SP_FOLDER_IS_LIST = "folder_is_list";
    public static final String SP_VOLUME_TRACK_PROGRESS = "eq_volume_track_progress";
    public static final String SP_EQ_PRESET_REVERB_VALUE = "eq_preset_reverb_value";
    public static final String SP_EQ_BASS_BOOST = "eq_bass_boot_value";
    public static final String SP_EQ_VIRTUALIZER = "eq_virtualizer_value";
    public static final String SP_EQ_ROOM_NAME = "eq_room_name";
    public static final String SP_EQ_PRESET_NAME = "eq_preset_name";
    public static final String SP_EQ_EQUALIZER = "eq_equalizer_value";
    public static final String SP_IS_EQ_ENABLE = "is_eq_enable";
    public static final String SP_IS_VIDEO = "is_video";
    public static final String SP_LAST_SEND_TIME = "last_send_time";

    /**
     * The six codes are distinct, so a result can be matched to its flow by code alone.
     */
    public static final int REQUEST_CODE_VIDEO_TRIMMER = 0xFF01;
    public static final int REQUEST_CODE_SAF_SHOW_PRIVATE = 0xFF02;
    public static final int REQUEST_CODE_SAF_ENCRYPT_VIDEO = 0xFF03;
    public static final int REQUEST_CODE_SAF_RENAME = 0xFF04;
    public static final int REQUEST_CODE_SAF_DELETE = 0xFF05;
    public static final int REQUEST_CODE_SAF_DELETE_SELECTED = 0xFF06;

    /**
     * Also the starting navigation bar colour, so the bar stays untinted until
     * setNavigationBarColor stores another value.
     */
    public static final int COLOR_NULL = -0x4d;

    private static int mNavigationBarColor = COLOR_NULL;
    private static boolean isLightNavigation;
    private static boolean isGrid;
    private static boolean withRecycleBin;
    /**
     * Starts true and is overwritten on each init call.
     */
    private static boolean mPlayInBackground = true;

    /**
     * Stays null unless init gets a class name that newAdLoader can instantiate; each ad method
     * tests it before use.
     */
    private static AbsAdLoader mAdLoader;


    /**
     * 初始化
     *
     * @param context     上下文
     * @param adLoaderKey 广告加载器，
     */
    public static void init(Context context, String adLoaderKey, boolean playInBackground) {
        CoPlayerLibrary.init(context);
        CoPlayerLibrary.setDefaultDecoderId(0);
        CoPlayerLibrary.setIsUseNetworkEventProducer(true);
        // A null or empty key skips this branch, so a loader built by an earlier init call is kept
        // rather than cleared.
        if (!TextUtils.isEmpty(adLoaderKey)) {
            mAdLoader = newAdLoader(adLoaderKey);
        }
        mPlayInBackground = playInBackground;
    }

    /**
     * 设置导航栏颜色
     *
     * @param color 导航栏颜色，值为COLOR_NULL时不着色导航栏
     */
    public static void setNavigationBarColor(int color) {
        mNavigationBarColor = color;
    }

    /**
     * 获取着色导航栏的颜色
     *
     * @return 状态栏着色颜色，值为-77时，不着色状态栏
     */
    public static int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * 导航栏字体图标是否使用亮色
     *
     * @param isLight 当背景色为亮色时，需要手动设置为true
     */
    public static void setLightNavigation(boolean isLight) {
        isLightNavigation = isLight;
    }

    /**
     * 获取导航栏字体是否使用亮色
     *
     * @return true为亮色，false为暗色
     */
    public static boolean isIsLightNavigation() {
        return isLightNavigation;
    }

    /**
     * 设置默认使用网格显示
     *
     * @param isGrid true：默认为网格显示视频列表  false：默认为列表显示视频
     */
    public static void setDefaultShowWithGrid(boolean isGrid) {
        VideoLibrary.isGrid = isGrid;
    }

    /**
     * 获取 设置默认使用网格显示
     *
     * @return true：默认为网格显示视频列表 false：默认为列表显示视频
     */
    public static boolean getDefaultShowWithGrid() {
        return isGrid;
    }

    /**
     * 设置是否启用回收站
     *
     * @param enable 是否启用
     */
    public static void setWithRecycleBin(boolean enable) {
        withRecycleBin = enable;
    }

    /**
     * 是否启用了回收站
     *
     * @return 是否启用
     */
    public static boolean isWithRecycleBin() {
        return withRecycleBin;
    }

    /**
     * Gives the value from the last init call, or true if init has not run.
     */
    public static boolean getPlayInBackground() {
        return mPlayInBackground;
    }


    /**
     * Only a public no-argument constructor is tried. A missing class, or a constructor that is
     * absent, not public or throws, lands in the catch and yields null. An instance that does not
     * extend AbsAdLoader also yields null, with nothing printed.
     */
    private static AbsAdLoader newAdLoader(String className) {
        AbsAdLoader adLoader = null;
        try {
            Class<?> adLoaderClass = Class.forName(className);
            if (adLoaderClass != null) {
                Constructor<?> createAdLoaderMethod = adLoaderClass.getConstructor();
                Object tempAdLoader = null;
                if (createAdLoaderMethod != null) {
                    tempAdLoader = createAdLoaderMethod.newInstance();
                }
                if (tempAdLoader != null && tempAdLoader instanceof AbsAdLoader) {
                    adLoader = (AbsAdLoader) tempAdLoader;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adLoader;
    }

    /**
     * With no loader this and the three methods below are no-ops, so callers need not check
     * whether ads are set up.
     */
    public static void showBannerAds(ViewGroup root) {
        if (mAdLoader != null) {
            mAdLoader.showBannerAds(root);
        }
    }

    public static void createInterstitialAds(Context context) {
        if (mAdLoader != null) {
            mAdLoader.createInterstitialAds(context);
        }
    }

    public static void showInterstitialAds() {
        if (mAdLoader != null) {
            mAdLoader.showInterstitialAds();
        }
    }

    public static void destroyBannerAds(ViewGroup root) {
        if (mAdLoader != null) {
            mAdLoader.destroyBannerAds(root);
        }
    }

    /**
     * A subclass must be concrete and have a public no-argument constructor, because that is the
     * only way newAdLoader builds one.
     */
    public static abstract class AbsAdLoader {

        public abstract void showBannerAds(ViewGroup root);

        public abstract void createInterstitialAds(Context context);

        public abstract void showInterstitialAds();

        public abstract void destroyBannerAds(ViewGroup root);
    }
}
