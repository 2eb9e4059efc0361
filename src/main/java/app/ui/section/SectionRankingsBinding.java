/*
 * Binds the item_section_rankings layout: a ConstraintLayout with an AppCompatTextView title and
 * three row views, each wrapped in its own RankingItemBinding. bind locates each row view by id
 * and immediately binds its children through RankingItemBinding.bind. A fault inside any row
 * therefore surfaces as that row's missing-view error before the remaining ids are checked.
 * inflate creates the layout and delegates to bind.
 */
package app.ui.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class SectionRankingsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Nested binding for the view with id ranking_list_1. Its getRoot is that row's
     * ConstraintLayout, not this section's root.
     */
    public final RankingItemBinding rankingList1;

    public final RankingItemBinding rankingList2;

    public final RankingItemBinding rankingList3;

    public final AppCompatTextView tvTitle;

    private SectionRankingsBinding(ConstraintLayout rootView,
                                   RankingItemBinding rankingList1,
                                   RankingItemBinding rankingList2,
                                   RankingItemBinding rankingList3,
                                   AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.rankingList1 = rankingList1;
        this.rankingList2 = rankingList2;
        this.rankingList3 = rankingList3;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Runs in the order ranking_list_1 then its row bind, ranking_list_2 then its row bind,
     * ranking_list_3 then its row bind, and finally tvTitle.
     */
    public static SectionRankingsBinding bind(View rootView) {
        int id;
        missingId : {
            id = ViewIds.ranking_list_1;
            // Kept as a plain View here; RankingItemBinding.bind does the ConstraintLayout cast
            // and the child lookups.
            View viewranking_list_1 = ViewBindings.findChildViewById(rootView, id);
            if(viewranking_list_1  != null) {
                // This call can throw on its own. For example, if row 1 lacks tv_title, the
                // exception names tv_title rather than ranking_list_1, and ranking_list_2 is never
                // looked up.
                RankingItemBinding bindingranking_list_1 = RankingItemBinding.bind(viewranking_list_1);
                id = ViewIds.ranking_list_2;
                View viewranking_list_2 = ViewBindings.findChildViewById(rootView, id);
                if(viewranking_list_2  != null) {
                    RankingItemBinding bindingranking_list_2 = RankingItemBinding.bind(viewranking_list_2);
                    id = ViewIds.ranking_list_3;
                    View viewranking_list_3 = ViewBindings.findChildViewById(rootView, id);
                    if(viewranking_list_3  != null) {
                        RankingItemBinding bindingranking_list_3 = RankingItemBinding.bind(viewranking_list_3);
                        id = ViewIds.tvTitle;
                        AppCompatTextView viewtvTitle = ViewBindings.findChildViewById(rootView, id);
                        if(viewtvTitle  != null) {
                            return new SectionRankingsBinding((ConstraintLayout) rootView, 
                                    bindingranking_list_1, 
                                    bindingranking_list_2, 
                                    bindingranking_list_3, 
                                    viewtvTitle
                            );
                        }

                    }

                }

            }

            // Only the row and title lookups made in this method reach here; failures inside a row
            // were already thrown by RankingItemBinding.bind.
            break missingId;
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates unattached, calls addView only when attachToParent is true (parent must then be
     * non-null), then binds the root, which also binds all three rows.
     */
    public static SectionRankingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.item_section_rankings, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
