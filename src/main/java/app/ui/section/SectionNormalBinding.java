/*
 * Binds the item_section_normal layout: a ConstraintLayout holding an EqualizerView, the
 * ShapeableImageView iv_art, the AppCompatImageView iv_play_icon, a ProgressBar, the
 * RelativeLayout rl_play_btn and the TextView tv_title. inflate creates the view, optionally
 * attaches it to parent, then calls bind. bind resolves the six children or throws, naming the
 * first one it could not find, so every field of a returned binding is non-null.
 */
package app.ui.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.music.base.net.view.EqualizerView;
import com.google.android.material.imageview.ShapeableImageView;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class SectionNormalBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Looked up by the effectView id, the same id the row bindings in this package use.
     */
    public final EqualizerView effectView;

    public final ShapeableImageView ivArt;

    public final AppCompatImageView ivPlayIcon;

    public final ProgressBar progress;

    public final RelativeLayout rlPlayBtn;

    public final TextView tvTitle;

    private SectionNormalBinding(ConstraintLayout rootView,
                                 EqualizerView effectView,
                                 ShapeableImageView ivArt,
                                 AppCompatImageView ivPlayIcon,
                                 ProgressBar progress,
                                 RelativeLayout rlPlayBtn,
                                 TextView tvTitle) {
        this.rootView = rootView;
        this.effectView = effectView;
        this.ivArt = ivArt;
        this.ivPlayIcon = ivPlayIcon;
        this.progress = progress;
        this.rlPlayBtn = rlPlayBtn;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Six lookups in the order effectView, iv_art, iv_play_icon, progress, rl_play_btn, tv_title.
     * A miss at any step skips all later ones.
     */
    public static SectionNormalBinding bind(View rootView) {
        // Overwritten before each lookup. For example, if progress is absent, id still holds
        // progress when the block is left, and the message names it.
        int id;
        missingId : {
            id = ViewIds.effectView;
            EqualizerView vieweffectView = ViewBindings.findChildViewById(rootView, id);
            if(vieweffectView  != null) {
                id = ViewIds.iv_art;
                ShapeableImageView viewivArt = ViewBindings.findChildViewById(rootView, id);
                if(viewivArt  != null) {
                    id = ViewIds.iv_play_icon;
                    // Typed as AppCompatImageView, so the iv_play_icon view must be that class or
                    // a subclass, or this assignment throws ClassCastException.
                    AppCompatImageView viewivPlayIcon = ViewBindings.findChildViewById(rootView, id);
                    if(viewivPlayIcon  != null) {
                        id = ViewIds.progress;
                        ProgressBar viewprogress = ViewBindings.findChildViewById(rootView, id);
                        if(viewprogress  != null) {
                            id = ViewIds.rl_play_btn;
                            RelativeLayout viewrlPlayBtn = ViewBindings.findChildViewById(rootView, id);
                            if(viewrlPlayBtn  != null) {
                                id = ViewIds.tv_title;
                                TextView viewtvTitle = ViewBindings.findChildViewById(rootView, id);
                                if(viewtvTitle  != null) {
                                    // The cast throws ClassCastException if the root is not a
                                    // ConstraintLayout.
                                    return new SectionNormalBinding((ConstraintLayout) rootView, vieweffectView
                                            , viewivArt
                                            , viewivPlayIcon
                                            , viewprogress
                                            , viewrlPlayBtn
                                            , viewtvTitle
                                    );
                                }

                            }

                        }

                    }

                }

            }

            // Reached only when one of the nested checks found null. It exits the labelled block
            // to the error path.
            break missingId;
        }

        // Builds the message from the id left behind by the failed lookup. getResourceName gives
        // its package:type/entry form.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates without attaching and calls addView only when attachToParent is true, in which case
     * parent must be non-null. It then binds the new root. The view is already in parent before
     * bind runs, so a bind failure leaves it attached.
     */
    public static SectionNormalBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.item_section_normal, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
