/*
 * Puts images into ImageViews, mostly through Glide. Most methods return quietly when the view is
 * null, then either set a resource or drawable directly or start a Glide request for the URL or
 * path. The sized variants build their RequestOptions in options(), show the placeholder while
 * loading and on error, and skip Glide for a null or empty path. getCoverPath picks the path to
 * load for a song, and loadWithColor also reports the picture's colour.
 */
package app.musicvideo.bridge;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads pictures (paths, URLs, resources) into image views through Glide. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void display(int resId, ImageView view) {
        if (view != null) view.setImageResource(resId);
    }

    public static void loadResource(int resId, ImageView view) {
        display(resId, view);
    }

    public static void clear(ImageView view) {
        if (view != null) {
            // Clears through the application context's request manager rather than looking one up
            // from the view.
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        }
    }

    public static void load(String url, ImageView view) {
        if (view == null) return;
        Glide.with(view).load(url).into(view);
    }

    public static void load(String url, ImageView view, int placeholder) {
        if (view == null) return;
        Glide.with(view).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    /** Loads url, or shows placeholder when there is none; round gives a circle crop. */
    public static void load(String url, int placeholder, ImageView view, int width, int height, boolean round, boolean centerCrop) {
        if (view == null) return;
        // A null or empty url never reaches Glide: the placeholder resource is shown directly.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(view).load(url).apply(options(width, height, round, centerCrop).placeholder(placeholder).error(placeholder)).into(view);
    }

    public static void loadCover(String path, ImageView view) {
        load(path, view);
    }

    public static void loadCover(String path, Drawable placeholder, ImageView view, int width, int height, boolean round, boolean centerCrop) {
        if (view == null) return;
        if (TextUtils.isEmpty(path)) {
            view.setImageDrawable(placeholder);
            return;
        }
        Glide.with(view).load(path).apply(options(width, height, round, centerCrop).placeholder(placeholder).error(placeholder)).into(view);
    }

    /** The cover picture of a song: an online song's own, else the local song's artwork. */
    public static String getCoverPath(android.content.Context context, com.fenvaro.music.base.data.entity.Music music) {
        String cover = music.getCoverPath();
        // A null or empty cover path falls back to ArtworkLoader's artwork path for the song;
        // music must not be null, since getCoverPath is called on it first.
        return cover == null || cover.isEmpty() ? com.fenvaro.music.base.ui.utils.ArtworkLoader.getArtworkPath(context, music) : cover;
    }

    public static void loadImage(String path, Drawable placeholder, ImageView view, int width, int height, boolean round, boolean centerCrop) {
        loadCover(path, placeholder, view, width, height, round, centerCrop);
    }

    private static RequestOptions options(int width, int height, boolean round, boolean centerCrop) {
        RequestOptions options = new RequestOptions().override(width, height);
        // round wins over centerCrop: with both true, as loadAvatar passes, only the circle crop
        // is applied.
        if (round) options = options.circleCrop();
        else if (centerCrop) options = options.centerCrop();
        return options;
    }

    /** A round author picture; placeholder when there is none. */
    public static void loadAvatar(String url, ImageView view, int placeholder) {
        // Goes through the sized load, so an empty url shows the placeholder and the picture is
        // circle-cropped.
        load(url, placeholder, view, 0, 0, true, true);
    }

    /** Loads url into view and hands its average colour to onColor (null when it cannot be loaded). */
    public static void loadWithColor(android.content.Context context, String url, ImageView view,
                                     kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onColor) {
        // Bound to context rather than to view, and loaded as a Bitmap so its pixels can be read.
        Glide.with(context).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(android.graphics.Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                view.setImageBitmap(bitmap);
                // Scaling to 1 by 1 with filtering blends the picture into one pixel, and that
                // pixel's packed ARGB int is passed on.
                onColor.invoke(android.graphics.Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The callback takes a boxed Integer, so null can signal failure.
                onColor.invoke(null);
            }

            // Nothing happens on clear; the bitmap already set stays on the view.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
