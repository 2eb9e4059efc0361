/*
 * Binds a layout that holds one ShapeableImageView (iv_no_network) and two TextViews (tv_error,
 * tv_reload) inside a ConstraintLayout root. The private constructor leaves bind as the only way
 * to build an instance here. bind either finds every child or throws, so the three public fields
 * are never null.
 */
package app.ui.section;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources3.ViewIds;

public final class NoNetworkBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ShapeableImageView ivNoNetwork;

    public final TextView tvError;

    public final TextView tvReload;

    private NoNetworkBinding(ConstraintLayout rootView,
                             ShapeableImageView ivNoNetwork,
                             TextView tvError,
                             TextView tvReload) {
        this.rootView = rootView;
        this.ivNoNetwork = ivNoNetwork;
        this.tvError = tvError;
        this.tvReload = tvReload;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks iv_no_network, tv_error and tv_reload in that order and stops at the first one that
     * is not found.
     */
    public static NoNetworkBinding bind(View rootView) {
        // Holds the id currently being looked up, so after the break it names the missing view.
        // For example, it ends as tv_reload when only the first two views exist.
        int id;
        missingId : {
            id = ViewIds.iv_no_network;
            ShapeableImageView viewiv_no_network = ViewBindings.findChildViewById(rootView, id);
            if(viewiv_no_network  != null) {
                id = ViewIds.tv_error;
                TextView viewtv_error = ViewBindings.findChildViewById(rootView, id);
                if(viewtv_error  != null) {
                    id = ViewIds.tv_reload;
                    TextView viewtv_reload = ViewBindings.findChildViewById(rootView, id);
                    if(viewtv_reload  != null) {
                        // The cast throws ClassCastException if the bound root is not a
                        // ConstraintLayout.
                        return new NoNetworkBinding((ConstraintLayout) rootView, 
                                viewiv_no_network, viewtv_error
                                , viewtv_reload
                        );
                    }

                }

            }

            break missingId;
        }

        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // text.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
