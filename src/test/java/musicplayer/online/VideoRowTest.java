/*
 * Starts the app with only audio read permissions and taps the home video row. It checks that the
 * page placed in the main container shows its permission prompt. After granting the partial
 * visual-media permission it calls the page's onActivityResult directly, since no real dialog
 * exists. It then expects a VideoToggleFragment in the page's container and the prompt gone.
 */
package musicplayer.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.fenvaro.videolibrary.ui.toggle.VideoToggleFragment;
import fenvaro.music.player.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ui.home.PermissionVideoFragment;

/** The home video row opens the video tab: the prompt while videos can't be read, the video pages once they can (on API 34+ a partial grant counts). */
@RunWith(RobolectricTestRunner.class)
public class VideoRowTest {
    @Test
    public void videoRowShowsThePromptThenTheVideoPages() {
        TestMedia.install();
        MainActivity main = (MainActivity) TestMedia.startMain();
        main.findViewById(R.id.rl_video).performClick();
        ShadowLooper.idleMainLooper();
        // The cast fails with ClassCastException if the tap placed any other fragment in the
        // container.
        PermissionVideoFragment page = (PermissionVideoFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.permissionRequestDetailView).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // Called directly with result code 0 and no data; the page has to re-check the permission
        // itself.
        page.onActivityResult(12306, 0, null);
        ShadowLooper.idleMainLooper();
        Fragment child = page.getChildFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(child instanceof VideoToggleFragment);
        assertEquals(View.GONE, page.requireView().findViewById(R.id.permissionRequestDetailView).getVisibility());
    }
}
