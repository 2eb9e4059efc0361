package com.fenvaro.videolibrary.ui;

import com.fenvaro.videoconfig.VideoActionListener;
import com.fenvaro.videoconfig.VideoConfigManager;
import com.fenvaro.videostore.po.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides from an item's selection state alone whether the item passes.
 * <p>
 * The static helpers keep the video lists and their ad rows apart: where the host shows ads, a
 * placeholder row (a Video with id -1) is put into a list at AD_POSITION; it is never played or
 * selected, and positions after it are shifted by one.
 */
public interface SelectionFilter {
    boolean accept(boolean isSelected);

    int AD_POSITION = 3;
    long AD_ID = -1L;

    static boolean showsAds() {
        VideoActionListener host = VideoConfigManager.getInstance().getListener();
        // The row holds a native ad the host delivered; the ad stand-in delivers none, so no row.
        return host != null && host.isAdEnabled() && !host.isAdRemoved()
                && VideoConfigManager.getInstance().getNativeAd() != null;
    }

    /** The list the adapter shows: the videos plus, with ads and the flag, one ad row. */
    static List<Video> buildItems(List<Video> videos, boolean withAds) {
        List<Video> items = new ArrayList<>(videos);
        if (withAds && showsAds() && !items.isEmpty()) {
            Video ad = new Video();
            ad.setId(AD_ID);
            items.add(Math.min(AD_POSITION, items.size()), ad);
        }
        return items;
    }

    /** The videos of an adapter list, without ad rows. */
    static List<Video> filter(List<Video> items) {
        return filter(items, true);
    }

    static List<Video> filter(List<Video> items, boolean withAds) {
        List<Video> videos = new ArrayList<>();
        for (Video video : items) {
            if (!withAds || video.getId() != AD_ID) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** How many of an adapter's rows are videos. */
    static int count(int itemCount, boolean withAds) {
        return withAds && showsAds() && itemCount > 0 ? itemCount - 1 : itemCount;
    }

    /** The index in the video list of an adapter position. */
    static int getRealPosition(int position, boolean withAds) {
        return withAds && showsAds() && position > AD_POSITION ? position - 1 : position;
    }
}
