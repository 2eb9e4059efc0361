/*
 * Gives a FragmentPagerAdapter its library pages from PageFactory by position, and remembers which
 * page is currently shown. The count comes only from setTitles, which also redraws the pager.
 * getCurrentFragment returns null until the pager first sets a primary item.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.playlist.PageFactory;

/** The library tabs: PageFactory's pages, titled by setTitles. */
public class LibraryPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[0];
    private Fragment currentFragment;

    public LibraryPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFactory.createPage(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded on every primary-item change, before the base class adjusts the fragments'
        // lifecycles.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
