/*
 * Drives AllLyricActivity through its three ways of getting a lyric for a song: a local file found
 * through MediaStore, an online result from the server LyricTestSupport starts, and text copied
 * from a web search page. Each path ends with the lyric written to the song's LRC file via
 * LyricFileHelper and the activity finishing. The mode extra picks the source, 0 for local and 1
 * for online.
 */
package com.fenvaro.baselyric.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.baselyric.ui.fragment.WebSearchFragment;
import com.fenvaro.baselyric.utils.LyricFileHelper;
import com.fenvaro.lyriclibrary.LyricLoadTest;
import com.fenvaro.lyriclibrary.LyricTestSupport;

import java.io.File;
import java.nio.file.Files;

import lyricserver.LyricServer;
import musicplayer.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AllLyricActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AllLyricActivity open(long id, String name, String artist, int mode) {
        Intent intent = new Intent(context, AllLyricActivity.class).putExtra("songId", id)
                .putExtra("name", name).putExtra("artist", artist).putExtra("mode", mode);
        ActivityController<AllLyricActivity> controller = Robolectric.buildActivity(AllLyricActivity.class, intent);
        // setup takes the activity through create, start and resume, so its views exist and its
        // first load has begun when it is returned.
        return controller.setup().get();
    }

    /** Taps row [position] of the result list and confirms the bind dialog. */
    private void pick(AllLyricActivity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously; waiting for more than position children makes sure the row's
        // holder exists before it is clicked.
        LyricTestSupport.await(() -> list.getChildCount() > position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LyricTestSupport.await(activity::isFinishing);
    }

    @Test
    public void picksALocalFileAndAnOnlineResult() throws Exception {
        File local = new File(context.getFilesDir(), "Help.lrc");
        Files.writeString(local.toPath(), "[00:03.00]Help, I need somebody");
        LyricLoadTest.MediaProvider.path = local.getPath();
        // The path is set before the provider is registered under MediaStore.AUTHORITY, so the
        // local list's query returns this file.
        Robolectric.setupContentProvider(LyricLoadTest.MediaProvider.class, MediaStore.AUTHORITY);
        AllLyricActivity localPicker = open(8, "", "", 0);
        pick(localPicker, 0);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(localPicker).getResultCode());
        // The file's text is saved unchanged for song 8.
        assertEquals("[00:03.00]Help, I need somebody", Files.readString(LyricFileHelper.INSTANCE.getLrcFile(context, 8).toPath()));

        LyricServer server = LyricTestSupport.startServer();
        try {
            AllLyricActivity onlinePicker = open(9, "Yesterday", "The Beatles", 1);
            RecyclerView list = onlinePicker.findViewById(R.id.recyclerView);
            // Two results are listed, so row 1 is the second entry.
            LyricTestSupport.await(() -> list.getChildCount() == 2);
            // NetEase results first, then Kuwo's; the Kuwo lyric comes as timed lines.
            pick(onlinePicker, 1);
            String saved = Files.readString(LyricFileHelper.INSTANCE.getLrcFile(context, 9).toPath());
            // Checks containment, not equality, so the saved file may hold more than this one
            // line.
            assertTrue(saved, saved.contains("[00:05.50]All my troubles seemed so far away"));
        } finally {
            // finally closes the server even when an assertion fails.
            server.close();
        }
    }

    @Test
    public void webSearchImportsCopiedLyrics() throws Exception {
        AllLyricActivity activity = open(10, "Yesterday", "The Beatles", 0);
        activity.findViewById(R.id.web_search).performClick();
        // Waiting for web_view means the search page's views are up before the loaded URL is read.
        LyricTestSupport.await(() -> activity.findViewById(R.id.web_view) != null);
        android.webkit.WebView web = activity.findViewById(R.id.web_view);
        assertEquals(WebSearchFragment.Companion.buildSearchUrl("Yesterday", "The Beatles"),
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        android.content.ClipboardManager clipboard = activity.getSystemService(android.content.ClipboardManager.class);
        // Text without timed lines is refused and the page stays.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("lyric", "Yesterday, all my troubles"));
        // Setting the clipboard alone is enough to raise the import dialog.
        LyricTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof dialog.ClipboardImportDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_import).performClick();
        // The toast does not appear at once, so the test waits for the latest one rather than
        // checking straight away.
        LyricTestSupport.await(() -> "Something went wrong".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("lyric", "[00:01.00]Yesterday"));
        // A new clip shows the dialog again, so the earlier refusal left the flow usable.
        LyricTestSupport.await(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_import).performClick();
        LyricTestSupport.await(activity::isFinishing);
        // A timed lyric is saved exactly as copied.
        assertEquals("[00:01.00]Yesterday", Files.readString(LyricFileHelper.INSTANCE.getLrcFile(context, 10).toPath()));
    }
}
