/*
 * Shows two tabs and swaps a SkinListFragment into artwork_page for the selected one; the tab
 * index is passed as the fragment's page type.
 */
package fenvaro.music.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.ui.fragment.SkinListFragment;
import musicplayer.online.R;

/**
 * The theme page (drawer's theme item, title bar's theme icon): the online skins (tab 0) and the
 * downloaded ones (tab 1), each a SkinListFragment; the intent's pageType picks the tab.
 */
public class ArtworkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork);
        TabLayout tabs = findViewById(R.id.artwork_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.skin_online));
        tabs.addTab(tabs.newTab().setText(R.string.skin_local));
        // pageType must be 0 or 1, the only tab indexes; getTabAt returns null for any other
        // value.
        int pageType = getIntent().getIntExtra("pageType", 0);
        tabs.getTabAt(pageType).select();
        showPage(pageType);
        // The listener is registered after the initial select, so opening the screen shows the
        // page only once, through the direct showPage call. After recreation the intent's tab is
        // shown again, not the tab chosen last.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showPage(int pageType) {
        // Each switch commits a new fragment, so a page keeps no state across tab changes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.artwork_page, SkinListFragment.newInstance(pageType, false)).commit();
    }
}
