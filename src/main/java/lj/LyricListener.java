/*
 * Both callbacks carry a single boolean: bLand for landscape, isDownloadDetail for the detail.
 */
package lj;

/** Lyric-side events a now-playing page hears: orientation and a downloaded song detail. */
public interface LyricListener {
    void onLandscapeChanged(boolean bLand);

    void onDetailDownloaded(boolean isDownloadDetail);
}
