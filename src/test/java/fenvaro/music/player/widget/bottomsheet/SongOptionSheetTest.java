/*
 * Drives SongOptionSheet on a real MainActivity through three of its options. The cutter option
 * must start an activity that carries the song's path and title, play-next must put the song in
 * the EffectSettings queue, and delete on an older API level must show a ConfirmDeleteDialog. Each
 * test builds a fresh sheet with open, which sets the track option labels, binds a one-song list
 * at position 0 and shows the sheet. Options are picked through select, which drains the main
 * looper so posted work has run before anything is asserted.
 */
package fenvaro.music.player.widget.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.fenvaro.music.base.data.entity.Music;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import ads.banner.EffectSettings;
import app.bottomsheet.BottomOption;
import fenvaro.music.player.activity.MainActivity;
import musicplayer.online.R;
import yi.ConfirmDeleteDialog;

/** The song options sheet (SongOptionSheet) on the main screen: play next, cut, delete. */
@RunWith(RobolectricTestRunner.class)
public class SongOptionSheetTest {

    private MainActivity activity;

    /**
     * Keeps the new activity in the field so tests can read its started intents and fragments
     * afterwards; the looper is drained before the sheet is returned.
     */
    private SongOptionSheet open(Music song) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SongOptionSheet sheet = new SongOptionSheet(activity, 0);
        sheet.initViews(R.layout.bottom_sheet_option_list);
        sheet.setOptions(activity.getResources().getStringArray(R.array.track_item_option), null);
        List<Music> songs = new ArrayList<>();
        songs.add(song);
        sheet.showSong(0, songs);
        sheet.showSheet();
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    private static Music song() {
        Music music = new Music();
        music.setId(7);
        music.setTitle("Song A");
        music.setArtist("Band");
        music.setPath("/sdcard/Music/a.mp3");
        return music;
    }

    private static void select(SongOptionSheet sheet, SongOptionSheet.SongOption option) {
        // Passes the enum's name as the option label and its ordinal as the selected index.
        sheet.onOptionSelected(new BottomOption(option.name(), 0), option.ordinal());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cutOpensTheCutterOnTheSongFile() {
        SongOptionSheet sheet = open(song());
        select(sheet, SongOptionSheet.SongOption.MUSIC_CUTTER);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.basscutter.CutterActivity", started.getComponent().getClassName());
        assertEquals("/sdcard/Music/a.mp3", started.getStringExtra("path"));
        assertEquals("Song A", started.getStringExtra("title"));
    }

    @Test
    public void playNextPutsTheSongInTheQueue() {
        SongOptionSheet sheet = open(song());
        select(sheet, SongOptionSheet.SongOption.NEXT_PLAY);
        // A second Music from song() is looked up, so the match goes through Music's equality
        // rather than object identity.
        assertTrue(EffectSettings.getQueue().contains(song()));
    }

    @Test
    public void deleteBelowApi30AsksFirst() {
        SongOptionSheet sheet = open(song());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q (API 29) only around the selection and restored in finally, so
        // the delete branch for that level is taken and later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            select(sheet, SongOptionSheet.SongOption.DELETE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("request");
        assertTrue(dialog instanceof ConfirmDeleteDialog);
    }
}
