/*
 * Loads the thumbnail at a path into an ImageView with Glide, center-cropped, with a placeholder
 * drawable.
 */
package com.fenvaro.video.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvaro.video.R;

/**
 * Video thumbnails into image views.
 */
public class ImageUtils {

    public static void displayThumb(String path, ImageView imageView) {
        // The same drawable serves as placeholder and error image, so a failed load looks like one
        // still pending.
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(R.drawable.video_drawable_placeholder_cover)
                .error(R.drawable.video_drawable_placeholder_cover)
                .centerCrop()
                .into(imageView);
    }
}
