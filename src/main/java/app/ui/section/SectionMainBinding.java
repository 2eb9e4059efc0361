/*
 * Binds a section layout whose LinearLayout root holds a RecyclerView (recyclerHorizontal) and an
 * AppCompatTextView (tvTitle). inflate creates the item_section_main layout and hands it to bind.
 * bind resolves both children or throws. Callers that already have the view can call bind
 * directly.
 */
package app.ui.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class SectionMainBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerHorizontal;

    public final AppCompatTextView tvTitle;

    private SectionMainBinding(LinearLayout rootView,
                               RecyclerView recyclerHorizontal,
                               AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.recyclerHorizontal = recyclerHorizontal;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * recyclerHorizontal is checked before tvTitle, so if both are absent the message names
     * recyclerHorizontal.
     */
    public static SectionMainBinding bind(View rootView) {
        int id;
        missingId : {
            id = ViewIds.recyclerHorizontal;
            RecyclerView viewrecyclerHorizontal = ViewBindings.findChildViewById(rootView, id);
            if(viewrecyclerHorizontal  != null) {
                id = ViewIds.tvTitle;
                AppCompatTextView viewtvTitle = ViewBindings.findChildViewById(rootView, id);
                if(viewtvTitle  != null) {
                    // The cast throws ClassCastException if the root view is not a LinearLayout.
                    return new SectionMainBinding((LinearLayout) rootView, viewrecyclerHorizontal
                            , viewtvTitle
                    );
                }

            }

            break missingId;
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToParent false and adds the view afterwards, so a non-null parent still
     * supplies layout params. parent may be null only when attachToParent is false; otherwise
     * parent.addView throws NullPointerException.
     */
    public static SectionMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.item_section_main, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
