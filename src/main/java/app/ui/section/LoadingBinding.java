/*
 * Holds typed references to the two children of a loading layout, a ShapeableImageView with id
 * loading_bg and an EqualizerView with id loading_view, under a ConstraintLayout root. Callers
 * pass an already inflated root to bind. bind either finds both children and returns a binding or
 * throws, so every field of an instance is non-null.
 */
package app.ui.section;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.music.base.net.view.EqualizerView;
import com.google.android.material.imageview.ShapeableImageView;

import app.resources3.ViewIds;

public final class LoadingBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ShapeableImageView loadingBg;

    public final EqualizerView loadingView;

    private LoadingBinding(ConstraintLayout rootView, ShapeableImageView loadingBg,
                           EqualizerView loadingView) {
        this.rootView = rootView;
        this.loadingBg = loadingBg;
        this.loadingView = loadingView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up loading_bg and then loading_view. id is reassigned before each lookup, so when the
     * labelled block is left it still holds the first id that came back null. For example, with
     * loading_bg present and loading_view absent, the exception names loading_view. The root must
     * be a ConstraintLayout, or the cast throws ClassCastException.
     */
    public static LoadingBinding bind(View rootView) {
        int id;
        missingId : {
            id = ViewIds.loading_bg;
            ShapeableImageView viewloading_bg = ViewBindings.findChildViewById(rootView, id);
            if(viewloading_bg  != null) {
                id = ViewIds.loading_view;
                EqualizerView viewloading_view = ViewBindings.findChildViewById(rootView, id);
                if(viewloading_view  != null) {
                    return new LoadingBinding((ConstraintLayout) rootView, viewloading_bg, 
                            viewloading_view
                    );
                }

            }

            break missingId;
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
