/*
 * Checks that choosing the artwork option on an album's sheet, then confirming the
 * ConfirmDeleteDialog it opens, calls the sheet's MediaEventListener with the bound album's id and
 * list position. The sheet is built on a real MainActivity, given its layout, option labels and
 * album, and shown before an option is picked. The main looper is drained after the pick and again
 * after the click, so the dialog fragment is attached before it is looked up and its result has
 * been delivered before the assertions.
 */
package fenvaro.music.player.widget.bottomsheet;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.fenvaro.music.base.data.entity.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.bottomsheet.BottomOption;
import fenvaro.music.player.activity.MainActivity;
import listener.MediaEventListener;
import musicplayer.online.R;
import yi.ConfirmDeleteDialog;

/** An item option sheet (AlbumOptionDialog, the callers' ItemOptionSheet) on the main screen: artwork. */
@RunWith(RobolectricTestRunner.class)
public class ItemOptionSheetTest {

    @Test
    public void albumArtworkRemoveReachesTheList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both slots start at -1, so the assertions fail if onArtworkRemoved is never called; the
        // array lets the anonymous listener write both values.
        long[] removed = {-1, -1};
        AlbumOptionDialog sheet = new AlbumOptionDialog(activity, 3);
        sheet.initViews(R.layout.bottom_sheet_option_list);
        sheet.setOptions(new String[]{"Play", "Artwork", "Delete"}, null);
        sheet.bindAlbum(2, new Album(40, "Album X", "Band", 0));
        sheet.setTrackModifyCallBack(new MediaEventListener() {
            @Override
            public void onArtworkRemoved(long id, int position) {
                removed[0] = id;
                removed[1] = position;
            }
        });
        sheet.showSheet();
        sheet.onOptionSelected(new BottomOption("Artwork", 0), AlbumOptionDialog.AlbumOption.ARTWORK.ordinal());
        ShadowLooper.idleMainLooper();

        ConfirmDeleteDialog dialog = (ConfirmDeleteDialog) activity.getSupportFragmentManager().findFragmentByTag("artwork");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(40, removed[0]);
        assertEquals(2, removed[1]);
    }
}
