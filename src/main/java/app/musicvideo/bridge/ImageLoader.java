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

    public static void loadImage(String path, Drawable placeholder, ImageView view, int width, int height, boolean round, boolean centerCrop) {
        loadCover(path, placeholder, view, width, height, round, centerCrop);
    }

    private static RequestOptions options(int width, int height, boolean round, boolean centerCrop) {
        RequestOptions options = new RequestOptions().override(width, height);
        if (round) options = options.circleCrop();
        else if (centerCrop) options = options.centerCrop();
        return options;
    }
}
