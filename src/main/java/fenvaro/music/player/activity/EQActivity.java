/*
 * Shows three tabs whose pages come from FragmentFactory.getFragment by position, all in one
 * container. Selecting a tab calls showTab, which hides the page of the tab recorded in current
 * and shows or adds the new one. After recreation the fragment manager restores old pages into the
 * container; onCreate removes them so only the factory's instances are there, then shows tab 0.
 */
package fenvaro.music.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.equalizer.FragmentFactory;
import musicplayer.online.R;

/** The sound-effect screen: the equalizer, tone and volume, and effect-panel tabs of FragmentFactory. */
public class EQActivity extends AppCompatActivity {
    /**
     * Tab titles in tab order; an index here is the position passed to
     * FragmentFactory.getFragment.
     */
    private static final int[] TITLES = {R.string.eq_tab_equalizer, R.string.eq_tab_tone, R.string.eq_tab_effect};
    /**
     * Stays -1 until the first showTab, so that call hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
        findViewById(R.id.eq_back).setOnClickListener(v -> finish());
        TabLayout tabs = findViewById(R.id.eq_tabs);
        for (int title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The factory cache is cleared in onDestroy, so restored pages are not the ones it hands
        // out and would sit in the container beside the new ones.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.eq_container) {
                    transaction.remove(restored);
                }
            }
            // commitNow finishes the removals before showTab adds tab 0's page.
            transaction.commitNow();
        }
        // The listener is attached after the tabs are added, so the first page is shown by this
        // call rather than by a tab callback.
        showTab(0);
    }

    /** Each tab's fragment is added once and then shown or hidden. */
    void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(FragmentFactory.getFragment(current));
        }
        Fragment fragment = FragmentFactory.getFragment(position);
        // isAdded tells a page shown before from one not yet added; adding an already added
        // fragment again throws.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.eq_container, fragment);
        }
        transaction.commitNow();
        // Recorded after the commit, so the next call hides exactly this page.
        current = position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached tab fragments belong to this screen; the next one makes new ones.
        FragmentFactory.fragmentCache.clear();
    }
}
