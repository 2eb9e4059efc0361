/*
 * Checks that a first launch goes from the splash to GuideActivity, that three Next clicks reach
 * the fourth page whose button reads Start, and that Start opens MainActivity and clears the guide
 * flag in PlayerSettings. A second launch must then go straight to the main screen. launchOnce
 * resolves the package's launcher intent, builds whatever class it names, and returns the activity
 * that class starts next.
 */
package musicplayer.online;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.guide.GuideActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The first start shows the four-page guide, which ends on the main screen; later starts skip it. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private static Intent launchOnce() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(TestMedia.activityClass(launch), launch).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenMainScreen() {
        TestMedia.install();
        Intent first = launchOnce();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();
        TextView next = guide.findViewById(R.id.nextButton);
        TextView title = guide.findViewById(R.id.titleText);
        // Three clicks move from page 1 to page 4; the label is checked before each click, so
        // pages 1 to 3 must all read Next.
        for (int page = 1; page <= 3; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(guide.getString(R.string.guide_title_4), title.getText().toString());
        assertEquals("Start", next.getText().toString());
        next.performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(PlayerSettings.getInstance(guide).isShowGuide());

        // This launch runs after the flag was cleared and must go directly to MainActivity.
        assertEquals(MainActivity.class.getName(), launchOnce().getComponent().getClassName());
    }
}
