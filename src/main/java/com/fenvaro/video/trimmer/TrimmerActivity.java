/*
 * Reads the duration of the video Uri from the starting intent, then builds its layout in code: a
 * range label, a start bar and an end bar counted in whole seconds, and a cut button. One shared
 * listener keeps the two bars in order and refreshes the label. The cut button passes the chosen
 * range to save, which runs trim on a background thread and reports back on the UI thread. On
 * success the new file is media-scanned and returned as the activity result; on failure it is
 * deleted and the button comes back on.
 */
package com.fenvaro.video.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.video.R;
import com.fenvaro.video.videoplayercore.utils.TimeUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Cuts the part of an mp4 between a start and an end chosen with two bars, without re-encoding
 * (MediaExtractor to MediaMuxer), into Movies/Trimmer.
 */
public class TrimmerActivity extends Activity {
    private long durationMs;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration or a failing retriever leaves durationMs at 0, and the bars still
            // work because their max is at least 1.
            durationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            durationMs = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        rangeText = new TextView(this);
        root.addView(rangeText);
        startBar = new SeekBar(this);
        endBar = new SeekBar(this);
        // The duration is cut down to whole seconds, so 90500 ms gives 90. The last half second
        // can then never be chosen as the end.
        int max = (int) Math.max(durationMs / 1000, 1);
        startBar.setMax(max);
        endBar.setMax(max);
        // The end bar starts at its max, so the default range covers the whole video.
        endBar.setProgress(max);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // If the bars cross, the bar just moved snaps to the other one. For example,
                // dragging start to 30 while end is 20 sets start back to 20. That setProgress
                // calls this listener again with equal values, which ends the loop.
                if (startBar.getProgress() > endBar.getProgress()) {
                    seekBar.setProgress(seekBar == startBar ? endBar.getProgress() : startBar.getProgress());
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
        root.addView(startBar);
        root.addView(endBar);
        Button save = new Button(this);
        save.setText(R.string.action_cut);
        save.setOnClickListener(v -> save(uri, v));
        root.addView(save);
        setContentView(root);
        showRange();
    }

    private void showRange() {
        String format = TimeUtils.getTimeFormat(durationMs);
        rangeText.setText(TimeUtils.formatTime(startBar.getProgress() * 1000L, format) + " - "
                + TimeUtils.formatTime(endBar.getProgress() * 1000L, format));
    }

    /** The copy runs on a background thread; the cut button stays off until it ends. */
    private void save(Uri uri, View button) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Trimmer");
        File target = new File(folder, "VID_" + System.currentTimeMillis() + ".mp4");
        // Bar seconds become microseconds for the extractor, so 12 gives 12,000,000.
        long startUs = startBar.getProgress() * 1000_000L;
        long endUs = endBar.getProgress() * 1000_000L;
        button.setEnabled(false);
        new Thread(() -> {
            // trim runs only if the folder exists or could be created.
            boolean saved = (folder.exists() || folder.mkdirs()) && trim(uri, target, startUs, endUs);
            runOnUiThread(() -> {
                if (saved) {
                    MediaScannerConnection.scanFile(this, new String[]{target.getPath()}, null, null);
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(target)));
                    finish();
                } else {
                    // Any partial output is removed.
                    target.delete();
                    button.setEnabled(true);
                    Toast.makeText(this, R.string.rename_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Copies the samples of every track between startUs and endUs into an mp4 file.
     */
    boolean trim(Uri uri, File target, long startUs, long endUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(this, uri, null);
            muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> trackMap = new HashMap<>();
            // The buffer is at least 1 MiB and grows to the largest maximum input size any track
            // reports, so every sample fits.
            int bufferSize = 1024 * 1024;
            // Every extractor track is selected and added to the muxer. The map turns extractor
            // track indexes into muxer track indexes for writeSampleData.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                trackMap.put(i, muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (trackMap.isEmpty()) {
                return false;
            }
            // The seek lands on the sync sample at or before startUs, so output can begin a little
            // before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                // The loop stops at the end of the data (negative size) or at the first sample
                // past endUs. Because samples from different tracks arrive interleaved, that first
                // late sample from any track ends the copy for all of them.
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                info.offset = 0;
                // Times are shifted so startUs becomes 0. Samples taken before it by the seek are
                // clamped to 0.
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(trackMap.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            // stop must run before release so the mp4 is finished. Any exception returns false,
            // and finally still releases both objects.
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
