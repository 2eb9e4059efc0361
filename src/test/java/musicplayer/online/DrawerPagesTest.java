/*
 * Clicks the drawer's theme, widget and running-lights items on MainActivity and builds each page
 * from the intent the click recorded, because Robolectric only records started activities. The
 * theme test points SkinLoadTask at the server started by SkinServiceStub, applies a skin,
 * restarts MainActivity from the page's intent, and then checks the background colour and which
 * skin is ticked. Another test follows a home launch from a plain activity through the splash into
 * MainActivity. Each test calls TestMedia.install before any activity starts.
 */
package musicplayer.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.marquee.MarqueeSettingsActivity;
import com.fenvaro.marquee.view.MarqueeView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ads.AdControllerProvider;
import app.musicvideo.bridge.PlayerSettings;
import app.playlist.AllSongsFragment;
import fenvaro.music.player.activity.ArtworkActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.WidgetActivity;
import stubserver.SkinServiceStub;
import task.SkinLoadTask;

/** The drawer's theme, widget and running-lights items open their pages, which do their jobs. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    /**
     * The click must make ArtworkActivity the next started activity; otherwise the build receives
     * another activity's intent.
     */
    private static ArtworkActivity openTheme(MainActivity main) {
        main.findViewById(R.id.nav_theme).performClick();
        return Robolectric.buildActivity(ArtworkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView skins(ArtworkActivity page) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.recylerview);
        // Waits for exactly three laid-out rows, because the check after the restart indexes rows
        // 0 to 2.
        TestMedia.waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void anOnlineSkinAppliedColoursTheRestartedMainScreenAndIsTicked() throws InterruptedException {
        SkinLoadTask.setBaseUrl(SkinServiceStub.start().getServer().getBaseUrl());
        TestMedia.install();
        ArtworkActivity page = openTheme((MainActivity) TestMedia.startMain());
        ((TabLayout) page.findViewById(R.id.artwork_tabs)).getTabAt(0).select();
        skins(page).findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent restart = shadowOf(page).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView background = main.findViewById(R.id.library_bg);
        // The background must be a ColorDrawable with exactly this ARGB value after the restart;
        // any other drawable type fails the cast.
        assertEquals(0xFFFF7043, ((ColorDrawable) background.getDrawable()).getColor());

        RecyclerView downloaded = skins(openTheme(main));
        // Each of the three rows must show iv_select exactly when its name is Sunset, so no other
        // skin is ticked.
        for (int i = 0; i < 3; i++) {
            View row = downloaded.getChildAt(i);
            boolean sunset = ((TextView) row.findViewById(R.id.tv_skin_name)).getText().toString().equals("Sunset");
            assertEquals(sunset, row.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void backFromTheCutterTheMainScreenShowsTheCutterFolder() {
        TestMedia.install();
        // The guide flag is cleared first, so the activity the splash starts next is built here as
        // MainActivity.
        PlayerSettings.getInstance(RuntimeEnvironment.getApplication()).setShowGuide(false);
        Activity cutter = Robolectric.buildActivity(Activity.class).setup().get();
        // showHome on the cutter activity records a launch intent; TestMedia.activityClass
        // resolves its target, which is built as the splash.
        AdControllerProvider.get().create().showHome(cutter);
        Intent launch = shadowOf(cutter).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(TestMedia.activityClass(launch), launch).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof AllSongsFragment);
    }

    @Test
    public void widgetItemOpensTheWidgetPage() {
        TestMedia.install();
        MainActivity main = (MainActivity) TestMedia.startMain();
        main.findViewById(R.id.nav_widget).performClick();
        Intent widget = shadowOf(main).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), widget.getComponent().getClassName());
        // There is no assertion after setup, so this part passes as long as WidgetActivity starts
        // without throwing.
        Robolectric.buildActivity(WidgetActivity.class, widget).setup();
    }

    @Test
    public void runningLightsTurnedOnShowWhileMusicPlays() {
        TestMedia.install();
        TestMedia.addSong("Alpha", "Ann", 180_000);
        MainActivity main = (MainActivity) TestMedia.startMain();
        main.findViewById(R.id.nav_marquee).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The page must be started for a result with request code 1013, and its intent is resolved
        // through the package manager to check that it reaches MarqueeSettingsActivity.
        assertEquals(1013, started.requestCode);
        assertEquals(MarqueeSettingsActivity.class.getName(),
                main.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        MarqueeSettingsActivity page = Robolectric.buildActivity(MarqueeSettingsActivity.class, started.intent).setup().get();
        page.findViewById(R.id.marquee_switch).performClick();
        page.finish();
        // The page's recorded result code is delivered to MainActivity by hand, with no data.
        shadowOf(main).callOnActivityResult(started.requestCode, shadowOf(page).getResultCode(), null);

        MarqueeView lights = main.findViewById(R.id.am_sweepView);
        assertEquals(View.VISIBLE, lights.getVisibility());
        // The lights are visible but idle until play is clicked, and they run once the looper has
        // handled the click.
        assertFalse(lights.isRunning());
        main.findViewById(R.id.iv_playpause).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lights.isRunning());
    }
}
