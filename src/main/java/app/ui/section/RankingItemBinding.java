/*
 * Gives typed access to the views of one row laid out in a ConstraintLayout: two
 * ShapeableImageViews, two TextViews, a ProgressBar, an EqualizerView and the RelativeLayout
 * rl_play_btn. bind resolves each child by id in a fixed order. SectionRankingsBinding calls bind
 * once for each of its three row views, so one row layout serves all three places. An instance
 * exists only after every lookup succeeds, so all its fields are non-null.
 */
package app.ui.section;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.music.base.net.view.EqualizerView;
import com.google.android.material.imageview.ShapeableImageView;

import app.resources3.ViewIds;

public final class RankingItemBinding implements ViewBinding {
    /**
     * This is the same object as container, and getRoot returns it.
     */
    private final ConstraintLayout rootView;

    public final EqualizerView effectView;

    public final ShapeableImageView ivArt;

    public final ShapeableImageView ivIcon;

    public final ProgressBar progress;

    /**
     * Not looked up by id: bind fills it with the root itself, so container and getRoot() are the
     * same object.
     */
    public final ConstraintLayout container;

    public final RelativeLayout rlPlayBtn;

    public final TextView tvSubTitle;

    public final TextView tvTitle;

    private RankingItemBinding(ConstraintLayout rootView,
                               EqualizerView effectView,
                               ShapeableImageView ivArt,
                               ShapeableImageView ivIcon,
                               ProgressBar progress,
                               ConstraintLayout container,
                               RelativeLayout rlPlayBtn,
                               TextView tvSubTitle,
                               TextView tvTitle) {
        this.rootView = rootView;
        this.effectView = effectView;
        this.ivArt = ivArt;
        this.ivIcon = ivIcon;
        this.progress = progress;
        this.container = container;
        this.rlPlayBtn = rlPlayBtn;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Seven child lookups run in the order effectView, iv_art, iv_icon, progress, rl_play_btn,
     * tv_sub_title, tv_title. Because the ifs are nested, a later id is searched only once all
     * earlier ones were found.
     */
    public static RankingItemBinding bind(View rootView) {
        // Reassigned before every lookup so that, on failure, it holds the id that returned null.
        // For example, with effectView and iv_art present but iv_icon absent, it ends as iv_icon
        // and the remaining ids are never searched.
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
                        id = ViewIds.progress;
                        ProgressBar viewprogress = ViewBindings.findChildViewById(rootView, id);
                        if(viewprogress  != null) {
                            // The root layout doubles as the item's container
                            ConstraintLayout viewroot = (ConstraintLayout) rootView;
                            id = ViewIds.rl_play_btn;
                            RelativeLayout viewrlPlayBtn = ViewBindings.findChildViewById(rootView, id);
                            if(viewrlPlayBtn  != null) {
                                id = ViewIds.tv_sub_title;
                                TextView viewtvSubTitle = ViewBindings.findChildViewById(rootView, id);
                                if(viewtvSubTitle  != null) {
                                    id = ViewIds.tv_title;
                                    TextView viewtvTitle = ViewBindings.findChildViewById(rootView, id);
                                    if(viewtvTitle  != null) {
                                        // viewroot is passed twice: once as rootView and once as
                                        // container.
                                        return new RankingItemBinding(viewroot, vieweffectView
                                                , viewivArt
                                                , viewivIcon
                                                , viewprogress
                                                , viewroot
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

            // Reached only when a lookup returned null. It leaves the block so the error path
            // below can use whatever id was last assigned.
            break missingId;
        }

        // NullPointerException is unchecked, so a layout missing any of these ids fails inside
        // bind, not later when a field is first used.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
