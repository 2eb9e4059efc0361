/*
 * Binds one row of the item_section_new layout: nine children under a ConstraintLayout root,
 * covering images, TextViews, an ImageView, a ProgressBar, the RelativeLayout rl_play_btn and an
 * EqualizerView. inflate builds the layout, optionally attaches it, and passes it to bind. bind
 * resolves all nine children by id and returns a binding only when none is missing; otherwise it
 * throws, naming the first missing id. The fields are public and final and are set once in the
 * private constructor.
 */
package app.ui.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.music.base.net.view.EqualizerView;
import com.google.android.material.imageview.ShapeableImageView;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class SectionNewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final EqualizerView effectView;

    public final ShapeableImageView ivArt;

    public final ShapeableImageView ivIcon;

    /**
     * Typed as TextView, so the layout's iv_index view must be a TextView or a subclass for bind
     * to succeed.
     */
    public final TextView ivIndex;

    public final ImageView ivMore;

    public final ProgressBar progress;

    public final RelativeLayout rlPlayBtn;

    public final TextView tvSubTitle;

    public final TextView tvTitle;

    private SectionNewBinding(ConstraintLayout rootView,
                              EqualizerView effectView,
                              ShapeableImageView ivArt,
                              ShapeableImageView ivIcon,
                              TextView ivIndex,
                              ImageView ivMore,
                              ProgressBar progress,
                              RelativeLayout rlPlayBtn,
                              TextView tvSubTitle,
                              TextView tvTitle) {
        this.rootView = rootView;
        this.effectView = effectView;
        this.ivArt = ivArt;
        this.ivIcon = ivIcon;
        this.ivIndex = ivIndex;
        this.ivMore = ivMore;
        this.progress = progress;
        this.rlPlayBtn = rlPlayBtn;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up nine ids in the order effectView, iv_art, iv_icon, iv_index, iv_more, progress,
     * rl_play_btn, tv_sub_title, tv_title. Each is searched only after all earlier ones were
     * found.
     */
    public static SectionNewBinding bind(View rootView) {
        // Holds the id of the current lookup, so after the break it is the first one that came
        // back null. For example, if iv_more is the only absent view, id ends as iv_more, and
        // progress and the rest are never searched.
        int id;
        missingId : {
            id = ViewIds.effectView;
            EqualizerView vieweffectView = ViewBindings.findChildViewById(rootView, id);
            if(vieweffectView  != null) {
                id = ViewIds.iv_art;
                ShapeableImageView viewivArt = ViewBindings.findChildViewById(rootView, id);
                if(viewivArt  != null) {
                    id = ViewIds.iv_icon;
                    ShapeableImageView viewivIcon = ViewBindings.findChildViewById(rootView, id);
                    if(viewivIcon  != null) {
                        id = ViewIds.iv_index;
                        // The generic result is cast at this assignment. A view with this id that
                        // is not a TextView therefore fails with ClassCastException rather than
                        // the missing-view error.
                        TextView viewivIndex = ViewBindings.findChildViewById(rootView, id);
                        if(viewivIndex  != null) {
                            id = ViewIds.iv_more;
                            ImageView viewivMore = ViewBindings.findChildViewById(rootView, id);
                            if(viewivMore  != null) {
                                id = ViewIds.progress;
                                ProgressBar viewprogress = ViewBindings.findChildViewById(rootView, id);
                                if(viewprogress  != null) {
                                    id = ViewIds.rl_play_btn;
                                    RelativeLayout viewrlPlayBtn = ViewBindings.findChildViewById(rootView, id);
                                    if(viewrlPlayBtn  != null) {
                                        id = ViewIds.tv_sub_title;
                                        TextView viewtvSubTitle = ViewBindings.findChildViewById(rootView, id);
                                        if(viewtvSubTitle  != null) {
                                            id = ViewIds.tv_title;
                                            TextView viewtvTitle = ViewBindings.findChildViewById(rootView, id);
                                            if(viewtvTitle  != null) {
                                                // The root must be a ConstraintLayout, or this cast
                                                // throws ClassCastException.
                                                return new SectionNewBinding((ConstraintLayout) rootView, vieweffectView
                                                        , viewivArt
                                                        , viewivIcon
                                                        , viewivIndex
                                                        , viewivMore
                                                        , viewprogress
                                                        , viewrlPlayBtn
                                                        , viewtvSubTitle
                                                        , viewtvTitle
                                                );
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            // Reached only after a null lookup. It leaves the block so the error below uses the id
            // left in id.
            break missingId;
        }

        // getResourceName turns the numeric id into a readable package:type/entry string for the
        // exception text.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates item_section_new against parent without attaching, then attaches manually when
     * asked. parent must be non-null when attachToParent is true. Binding runs after the optional
     * addView.
     */
    public static SectionNewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent while leaving the view unattached.
        View root = inflater.inflate(LayoutIds.item_section_new, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
