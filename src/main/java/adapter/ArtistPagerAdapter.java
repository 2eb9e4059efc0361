/*
 * Creates an artist's pager pages: position 0 is a new ArtistTracksFragment and every other
 * position a new ArtistAlbumsFragment, both for the artistId given at construction. The page count
 * is the length of the titles array, so the pager is empty until setTitles runs, and the titles
 * index pages by position.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.playlist.ArtistAlbumsFragment;
import app.playlist.ArtistTracksFragment;

/** An artist's tabs: its songs, then its albums, titled by setTitles. */
public class ArtistPagerAdapter extends FragmentPagerAdapter {
    private final long artistId;
    private String[] titles = new String[0];

    public ArtistPagerAdapter(FragmentManager fm, long artistId) {
        // Only the visible page is resumed, while the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.artistId = artistId;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? ArtistTracksFragment.newInstance(artistId) : ArtistAlbumsFragment.newInstance(artistId);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
