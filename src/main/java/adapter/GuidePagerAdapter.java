/*
 * Gives a ViewPager2 exactly four pages. Each page is a new PageFragment that ignores its position
 * and shows the guide_page drawable, cropped to fill the page.
 */
package adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import musicplayer.online.R;

/** The guide's four pages, each a full-screen picture (the texts are the guide screen's own). */
public class GuidePagerAdapter extends FragmentStateAdapter {
    public GuidePagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        return new PageFragment();
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    /**
     * Public and static with the default constructor, so the fragment manager can recreate it by
     * class after a state restore.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The ImageView is the whole page, so no layout is inflated and the container is not
            // used.
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(R.drawable.guide_page);
            return image;
        }
    }
}
