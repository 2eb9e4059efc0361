/*
 * Builds the lyric screen from its own layout on top of the shared lyric fragment and hides the
 * inherited lyric button after moving it. Views are inflated first, then the base fragment's
 * onViewCreatedInternal runs, and only then is the button adjusted.
 */
package app.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import musicplayer.online.R;


import lj.SystemBarHelper;

public class LyricFragment extends nowplaying.LyricFragment {

    private void bindViews(View view) {

    }

    private void setupLyricView() {
        hideLyricView();
        initAnimations();
    }

    private void initAnimations() {

    }

    private void hideLyricView() {
        // Does nothing when the inherited lrcButton is absent.
        if (lrcButton != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lrcButton.getLayoutParams();
            // The new margins come from the button's padding, with 40dp added at the bottom and a
            // 60dp end margin, before the button is set to GONE.
            params.setMargins(lrcButton.getPaddingLeft(), lrcButton.getPaddingTop(), lrcButton.getPaddingRight(), lrcButton.getPaddingBottom() + SystemBarHelper.dpToPx(this.getContext(), 40));
            params.setMarginEnd(SystemBarHelper.dpToPx(this.getContext(), 60));
            lrcButton.setLayoutParams(params);
            lrcButton.setVisibility(View.GONE);
        }
    }

    private void initObservers() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View root = inflater.inflate(R.layout.fragment_lyric_4, null);
        bindViews(root);
        onViewCreatedInternal(root);
        // Runs after onViewCreatedInternal, so lrcButton is read only after the base setup.
        setupLyricView();
        initObservers();
        return root;
    }
}
