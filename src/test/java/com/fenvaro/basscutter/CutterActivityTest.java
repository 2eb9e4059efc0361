/*
 * Exercises the audio cutter end to end under Robolectric. Each test starts from a two-second WAV
 * at a constant half level, opened the way the song options start the cutter. It then trims,
 * plays, sets effects, exports and manages the saved clip. Exports go through the save-as dialog
 * and are read back as 16-bit samples, so lengths are checked in frames and levels in fractions of
 * full scale. A shadowed media scanner and a small content provider answer the MediaStore calls of
 * the saved page, sharing one static path. Background work is awaited in waitFor by alternately
 * idling the main looper and sleeping.
 */
package com.fenvaro.basscutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import ads.AdControllerProvider;
import com.fenvaro.basscutter.view.CutterProgressView;
import com.fenvaro.basscutter.view.CutterSeekBar;
import com.fenvaro.basslib.cutter.CutterViewModel;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The cutter as the song options open it: CutterActivity.start(ctx, title, path) on a 2 s WAV file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CutterActivityTest.ScannerShadow.class)
public class CutterActivityTest {
    /**
     * Sample rate of the test file, so frame counts read as seconds: 2 * RATE frames is 2 s.
     */
    static final int RATE = 44100;
    File song;
    CutterActivity activity;
    CutterViewModel vm;

    @Before
    public void openSong() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Each test has its own storage; the app computes the cutter folder once per process.
        lj.SystemBarHelper.cutterPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/Music Cutter/";
        // Registers MediaProvider under the media authority, so MediaStore queries, updates and
        // deletes made by the app reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        song = new File(app.getCacheDir(), "song.wav");
        // Writes 2 s of stereo audio at level 0.5; every later level check is a fraction of this.
        writeWav(song, 2 * RATE, 0.5f);
        android.app.Activity songOptions = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The cutter is started from a plain activity and the recorded intent is replayed, so the
        // test covers the extras that start puts into it.
        CutterActivity.Companion.start(songOptions, "song", song.getPath());
        Intent intent = shadowOf(songOptions).getNextStartedActivity();
        activity = Robolectric.buildActivity(CutterActivity.class, intent).setup().get();
        // The activity's own ViewModelProvider returns the instance stored for this class, so the
        // test reads the same state the screen uses.
        vm = new ViewModelProvider(activity).get(CutterViewModel.class);
        // The song loads asynchronously, so the test waits until a duration is reported before
        // checking labels.
        waitFor(() -> vm.getDurationMs() > 0);
    }

    @Test
    public void opensTrimsAndPlaysTheSelection() {
        assertEquals("song", text(R.id.titleText));
        assertEquals(2000, vm.getDurationMs());
        assertEquals("00:00.0", text(R.id.startLabel));
        assertEquals("00:02.0", text(R.id.endLabel));
        // Each plus or minus tap moves its edge by 100 ms. Start goes from 0.0 to 0.1 s and two
        // end taps take 2.0 to 1.8 s, so the offset label shows the 1.7 s length.
        click(R.id.startPlusButton);
        click(R.id.endMinusButton);
        click(R.id.endMinusButton);
        assertEquals("00:00.1", text(R.id.startLabel));
        assertEquals("00:01.8", text(R.id.endLabel));
        assertEquals("00:01.7", text(R.id.offsetLabel));
        click(R.id.zoomInButton);

        click(R.id.playButton);
        assertTrue(vm.isPlaying());
        assertTrue(activity.findViewById(R.id.setStartButton).isEnabled());
        // After 2.5 s of playing, more than the 1.7 s selection, the position must have wrapped
        // back inside the selection rather than run past 1.8 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        int pos = vm.getPlayPosition();
        assertTrue("the selection loops: " + pos, pos >= 100 && pos < 1800);
        click(R.id.setStartButton);
        // Set start takes the current play position, so start and current must match right after
        // the tap.
        assertEquals(vm.getCurrentPosition(), vm.getStartMs());
        click(R.id.playButton);
        assertFalse(vm.isPlaying());
        // Once playback stops, the set-end button is disabled, just as set-start was enabled while
        // playing.
        assertFalse(activity.findViewById(R.id.setEndButton).isEnabled());
    }

    @Test
    public void dialogsSetGainTempoPitchAndFadesOfTheExport() throws IOException {
        click(R.id.volumeButton);
        View volume = dialog("CutterVolumeDialogFragment");
        // Fifty decrease taps end at 50%, the gain the export check below relies on: the 0.5 level
        // halved to 0.25.
        for (int i = 0; i < 50; i++) volume.findViewById(R.id.decreaseButton).performClick();
        assertEquals("Volume: 50%", ((TextView) volume.findViewById(R.id.valueText)).getText().toString());
        click(R.id.tempoButton);
        dialog("CutterTempoDialogFragment").findViewById(R.id.fasterButton).performClick();
        assertEquals("Tempo: 1.01x", dialogText("CutterTempoDialogFragment", R.id.tempoValueText));
        click(R.id.pitchButton);
        dialog("CutterPitchDialogFragment").findViewById(R.id.pitchUpButton).performClick();
        assertEquals("Pitch: 0.1", dialogText("CutterPitchDialogFragment", R.id.pitchText));
        click(R.id.fadeButton);
        View fade = dialog("CutterFadeDialogFragment");
        // A touch at 5% of each bar's track sets a 0.5 s fade, as the fade-in text and the 500 ms
        // fade-out value confirm.
        drag((CutterSeekBar) fade.findViewById(R.id.fadeInSeekBar), 0.05f);
        drag((CutterSeekBar) fade.findViewById(R.id.fadeOutSeekBar), 0.05f);
        assertEquals("Fade in: 0.5s", dialogText("CutterFadeDialogFragment", R.id.fadeInText));
        assertEquals(500, (int) vm.getFadeOutLive().getValue());

        float[] out = samples(export());
        // Stereo samples are interleaved, so half the sample count is the frame count. Tempo and
        // pitch changes of this size leave it at 2 * RATE.
        assertEquals(2 * RATE, out.length / 2);
        // Index RATE * 2 is the left sample of the frame at 1 s, past both fades: a 0.5 input at
        // 50% volume gives 0.25.
        assertEquals(0.25f, out[RATE * 2], 0.01f);
        // The first sample is where the fade in starts, so it is almost silent.
        assertTrue(Math.abs(out[0]) < 0.01f);
        // RATE / 4 * 2 is the left sample at 0.25 s, halfway through the 0.5 s fade in, so it must
        // be clearly above silence yet below the full 0.25.
        assertTrue(Math.abs(out[RATE / 4 * 2]) > 0.1f && Math.abs(out[RATE / 4 * 2]) < 0.2f);
        // out.length - 2 is the left sample of the last frame, where the fade out ends near
        // silence.
        assertTrue(Math.abs(out[out.length - 2]) < 0.02f);
    }

    @Test
    public void savesTheTrimmedClipThenRenamesAndDeletesIt() throws IOException {
        // Five taps each way select 0.5 s to 1.5 s, a 1 s clip, so the saved file holds RATE
        // frames.
        for (int i = 0; i < 5; i++) click(R.id.startPlusButton);
        for (int i = 0; i < 5; i++) click(R.id.endMinusButton);
        File saved = export();
        assertEquals(new File(AdControllerProvider.getOutputDir(), "Cutter_song.mp3"), saved);
        assertEquals(RATE, samples(saved).length / 2);

        View page = page();
        assertEquals("Saved", ((TextView) page.findViewById(R.id.statusText)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.setAsLayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbarHome).getVisibility());
        // The saved page plays the clip, and its progress text shows the position and the 1 s
        // length once loaded.
        waitFor(() -> ((TextView) page.findViewById(R.id.progressText)).getText().toString().startsWith("00:00.0/00:01.0"));

        // Rename goes through the dialog's name field. The file and the page title both change,
        // and the old file is gone.
        page.findViewById(R.id.renameButton).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.etName)).setText("ringtone");
        rename.findViewById(R.id.tvConfirm).performClick();
        File renamed = new File(AdControllerProvider.getOutputDir(), "ringtone.mp3");
        assertTrue(renamed.exists());
        assertFalse(saved.exists());
        assertEquals("ringtone", ((TextView) page.findViewById(R.id.titleText)).getText().toString());

        // Delete removes the renamed file, and back then closes the whole cutter.
        page.findViewById(R.id.deleteButton).performClick();
        assertFalse(renamed.exists());
        page.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRenamedClipCanBeRenamedAgain() throws IOException {
        export();
        View page = page();
        // Two renames in a row: the second must start from the name the first one left.
        for (String name : new String[]{"ringtone", "alarm"}) {
            page.findViewById(R.id.renameButton).performClick();
            android.app.Dialog rename = ShadowDialog.getLatestDialog();
            ((TextView) rename.findViewById(R.id.etName)).setText(name);
            rename.findViewById(R.id.tvConfirm).performClick();
        }
        assertTrue(new File(AdControllerProvider.getOutputDir(), "alarm.mp3").exists());
        assertEquals("alarm", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
    }

    // Rules the jobs rest on.

    @Test
    public void trimOffSavesTheSongWithoutTheSelection() throws IOException {
        // Trim off keeps what lies outside the selection. With the whole song selected nothing is
        // kept, so the offset shows 0.0 s.
        click(R.id.trimOffButton);
        assertEquals("00:00.0", text(R.id.offsetLabel));
        // Five end taps move the end to 1.5 s, leaving the 0.5 s after it, which the export holds
        // as RATE / 2 frames.
        for (int i = 0; i < 5; i++) click(R.id.endMinusButton);
        assertEquals("00:00.5", text(R.id.offsetLabel));
        float[] out = samples(export());
        assertEquals(RATE / 2, out.length / 2);
        // The last sample is the right channel of the last frame, still at the input level since
        // no fade or gain is set.
        assertEquals(0.5f, out[out.length - 1], 0.01f);
    }

    @Test
    public void saveAsSuggestsAFreeNameAndClosingUnsavedDeletesThePartialFile() throws IOException {
        new File(AdControllerProvider.getOutputDir()).mkdirs();
        // A file with the default suggested name already exists, so the dialog proposes the next
        // free name with a (1) suffix.
        assertTrue(new File(AdControllerProvider.getOutputDir(), "Cutter_song.mp3").createNewFile());
        click(R.id.saveButton);
        android.app.Dialog saveAs = ShadowDialog.getLatestDialog();
        TextView field = saveAs.findViewById(R.id.etName);
        // The suggestion is filled in asynchronously, so the field is awaited before it is read.
        waitFor(() -> field.getText().length() > 0);
        assertEquals("Cutter_song(1)", field.getText().toString());

        saveAs.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back is pressed while the save has not reported done. The cutter asks before leaving,
        // and confirming leaves no file under the new name and finishes the activity.
        page().findViewById(R.id.backButton).performClick();
        assertFalse(Boolean.TRUE.equals(vm.getDoneLive().getValue()));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(AdControllerProvider.getOutputDir(), "Cutter_song(1).mp3").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loweringTheMaxBelowTheProgressTellsTheListener() {
        // A bar built directly, outside any layout, tests the clamping rule alone: progress 80
        // with max lowered to 50 ends at 50, and the listener hears that value.
        CutterSeekBar bar = new CutterSeekBar(activity);
        bar.setProgress(80);
        int[] told = {-1};
        bar.setOnProgressChangedListener(new CutterProgressView.ProgressChangeListener() {
            @Override public void onStartTrackingTouch(CutterProgressView seekBar) {}
            @Override public void onProgressChanged(CutterProgressView seekBar, int progress, boolean fromUser) {
                told[0] = progress;
            }
            @Override public void onStopTrackingTouch(CutterProgressView seekBar) {}
        });
        bar.setMax(50);
        assertEquals(50, told[0]);
        assertEquals(50, bar.getProgress());
    }

    /** Saves through the save-as dialog under its suggested name (format mp3: the stand-in encoder writes WAV data). */
    File export() {
        // The name is read from the dialog before confirming, because the saved file is named
        // after what the field held, plus .mp3.
        click(R.id.saveButton);
        android.app.Dialog saveAs = ShadowDialog.getLatestDialog();
        TextView field = saveAs.findViewById(R.id.etName);
        waitFor(() -> field.getText().length() > 0);
        String title = field.getText().toString();
        saveAs.findViewById(R.id.tvConfirm).performClick();
        // Export runs in the background; the view model's done flag marks the file as complete.
        waitFor(() -> Boolean.TRUE.equals(vm.getDoneLive().getValue()));
        return new File(AdControllerProvider.getOutputDir(), title + ".mp3");
    }

    View page() {
        // The saved page is a dialog fragment found by tag; requireView fails the test if its view
        // was never created.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CutterSavedFragment")).requireView();
    }

    View dialog(String tag) {
        // Idling first lets the fragment transaction started by the previous click commit, so the
        // tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    String dialogText(String tag, int id) {
        return ((TextView) dialog(tag).findViewById(id)).getText().toString();
    }

    /** Touches the bar at fraction of its track (the bar is given a 1000 px width first). */
    static void drag(CutterSeekBar bar, float fraction) {
        bar.layout(0, 0, 1000, 60);
        float d = bar.getResources().getDisplayMetrics().density;
        // The track is inset by pad on both sides. At density 1, pad is 20 and a fraction of 0.05
        // touches x = 20 + 960 * 0.05 = 68.
        float pad = 20 * d * d;
        float x = pad + (1000 - 2 * pad) * fraction;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, so the bar jumps to x with no
        // drag path.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 30, 0));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after each click runs whatever the click posted to the main thread before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier done) {
        // Runs up to 1000 rounds. Each round advances the main looper by 10 ms and sleeps 10 ms of
        // real time for background threads. The final assertion fails if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** A 16-bit stereo WAV of a constant level (the same value on every sample). */
    static void writeWav(File file, int frames, float level) throws IOException {
        // 44 header bytes plus 4 bytes per frame: two channels of 2 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // The fmt chunk declares PCM, 2 channels, RATE, RATE * 4 bytes per second, 4-byte frames
        // and 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(RATE).putInt(RATE * 4).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        // Writes frames * 2 shorts, one per channel. 0.5 * 32767 rounds to 16384, which reads back
        // as about 0.50002.
        for (int i = 0; i < frames * 2; i++) b.putShort((short) Math.round(level * 32767));
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.write(b.array());
        }
    }

    /** The samples (-1..1) of a 16-bit WAV as written by the export. */
    static float[] samples(File file) throws IOException {
        byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
        ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 40 holds the data size in a 44-byte header, so it must equal the number of bytes
        // after the header.
        assertEquals(all.length - 44, b.getInt(40));
        float[] out = new float[(all.length - 44) / 2];
        // Dividing by 32767 maps 32767 to 1.0. Each 16-bit value becomes one float in file order,
        // so channels stay interleaved.
        for (int i = 0; i < out.length; i++) out[i] = b.getShort(44 + i * 2) / 32767f;
        return out;
    }

    /** The media scanner: adds the file to MediaProvider and answers with its uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // The scanned path is stored where MediaProvider reads it. The callback runs at once
            // with row id 7, so the scan completes inside the caller's call.
            MediaProvider.path = paths[0];
            callback.onScanCompleted(paths[0], ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7));
        }
    }

    /** MediaStore holding the one scanned file (row 7). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the scanner shadow, which has no provider instance, can set it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Before any scan, or after a delete, every query returns an empty cursor with the
            // requested columns.
            if (path == null) return c;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // DATA answers with the stored path and SIZE with the file's current length; any
                // other requested column gets the string 1.
                row[i] = projection[i].equals(MediaStore.Audio.Media.DATA) ? path
                        : projection[i].equals(MediaStore.Audio.Media.SIZE) ? new File(path).length() : "1";
            }
            c.addRow(row);
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // An update is how a rename reaches the store: the new DATA value becomes the path
            // later queries return.
            path = values.getAsString(MediaStore.Audio.Media.DATA);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete forgets the path, so later queries find no row.
            path = null;
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored; only the scanner shadow puts a row in place.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
