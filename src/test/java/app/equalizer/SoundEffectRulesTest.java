/*
 * Robolectric tests of the rules the sound-effect screens rely on, mostly through EQActivity
 * opened on one tab. Every test starts from a PlayerSettings singleton rebuilt for the fresh
 * application. A test then either writes settings and checks what a screen shows, or acts on a
 * screen and checks what settings stored. Player volumes are read from the MediaPlayer that
 * EffectSettings creates, and preset matching is checked on CustomEqFragment directly.
 */
package app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ads.banner.EffectSettings;
import com.fenvaro.music.base.data.entity.Music;

import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.EQActivity;
import fenvaro.music.player.widget.PressButton;
import model.EqPreset;
import musicplayer.online.R;
import preset.PresetStore;

/** Rules the sound-effect screens rest on: preset matching, value ranges, switches off and on. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectRulesTest {
    private Application app;
    private PlayerSettings settings;
    private ActivityController<EQActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test has a new application; the settings singleton must read its preferences.
        java.lang.reflect.Field instance = PlayerSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field forces getInstance below to build a new object; this must
        // happen before anything else in the test calls getInstance.
        instance.set(null, null);
        settings = PlayerSettings.getInstance(app);
    }

    @After
    public void tearDown() {
        // controller is null when a test opens no tab or has already destroyed its screen itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private EQActivity openTab(int tab) {
        controller = Robolectric.buildActivity(EQActivity.class, new Intent(app, EQActivity.class)).setup();
        ((TabLayout) controller.get().findViewById(R.id.eq_tabs)).getTabAt(tab).select();
        // Runs the work the tab selection posted, so the tab's page is in place before the test
        // looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void balanceAndGainReachTheLoadedTrack() {
        String path = "/music/track.mp3";
        // Registering media info for the path lets the created player accept it as a data source,
        // with a 60,000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        // Captures the player that initPlayer creates, so its left and right volumes can be read
        // afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        List<Music> tracks = new ArrayList<>();
        tracks.add(new Music(1, 1, 1, "Track", "Artist", "Album", path, 60000, 1));
        EffectSettings.initPlayer(null, tracks, false);
        EffectSettings.setVolumeGain(0.8f);
        EffectSettings.setBalance(0.5f);
        // Gain 0.8 is full volume, and balance 0.5 halves the left side: left 0.5, right 1.0.
        assertEquals(0.5f, shadowOf(created[0]).getLeftVolume(), 0.001f);
        assertEquals(1f, shadowOf(created[0]).getRightVolume(), 0.001f);
        // Gain below 0.8 turns both sides down; balance 0 centres.
        EffectSettings.setBalance(0f);
        EffectSettings.setVolumeGain(0.4f);
        // With balance 0 both sides follow the gain: 0.4 gives 0.5 on each, half of what 0.8
        // gives.
        assertEquals(0.5f, shadowOf(created[0]).getLeftVolume(), 0.001f);
        assertEquals(0.5f, shadowOf(created[0]).getRightVolume(), 0.001f);
    }

    @Test
    public void editorNamesThePresetTheBarsEqualAndCustomOtherwise() {
        Intent intent = new Intent(app, CustomEqActivity.class).putExtra("pageType", 0);
        CustomEqActivity activity = Robolectric.buildActivity(CustomEqActivity.class, intent).setup().get();
        CustomEqFragment fragment = (CustomEqFragment) activity.getSupportFragmentManager().findFragmentById(R.id.eq_custom_container);
        activity.findViewById(R.id.equalizer_swicth).performClick();
        EqPreset rock = new PresetStore(app).getPresets().get(9);
        assertEquals("Rock", rock.getName());
        fragment.applyBands(rock.getBands());
        fragment.matchPreset();
        assertEquals(9, fragment.presetIndex);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_custom).getVisibility());
        // clone edits a copy, so changing the first band leaves whatever array getBands returned
        // untouched.
        float[] custom = rock.getBands().clone();
        custom[0] = 0f;
        fragment.applyBands(custom);
        fragment.matchPreset();
        // One band away from Rock is enough for no preset to match: the index becomes -1 and the
        // custom label shows.
        assertEquals(-1, fragment.presetIndex);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_custom).getVisibility());
    }

    @Test
    public void aCustomBandComesBackAtTheStepItWasSavedAt() {
        // Step 55 (+1.5 dB), stored the way the equalizer page saves a Custom band.
        settings.setBand(0, (55 * 0.3F - 15.0F) * 1000);
        // 55 × 0.3 − 15 = 1.5 dB, stored as 1500; the first bar reads it back as (1.5 + 15) / 0.3
        // = 55.
        EQActivity activity = openTab(0);
        assertEquals(55, ((SeekBar) activity.findViewById(R.id.bar1)).getProgress());
    }

    @Test
    public void aRecreatedScreenShowsOneEqualizerPage() {
        openTab(0);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        // Counting the unhidden pages in eq_container catches a restored page and a newly added
        // one both showing.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.eq_container && !page.isHidden()) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void brightTimbreLeavesPresetModeLikeTheOtherTimbres() {
        settings.setEffectEnabled(true);
        settings.setPresetMode(3);
        EQActivity activity = openTab(1);
        PressButton bright = activity.findViewById(R.id.timbre_bright);
        bright.performClick();
        // A timbre click drops preset mode to -1 and stores timbre 49 for the bright button.
        assertEquals(-1, settings.getPresetMode());
        assertEquals(49, settings.getTimbre());
        assertTrue(bright.isPressOn());
        // The bars move to the timbre's sample rate: progress + 30870 Hz.
        SeekBar rate = activity.findViewById(R.id.seekbar_simpelerate);
        // With a sample rate of 44100, for example, the bar sits at 13230.
        assertEquals(settings.getSampleRate(), rate.getProgress() + 30870, 0f);
    }

    @Test
    public void tempoAndSampleRateBarsMapToTheirRanges() {
        settings.setEffectEnabled(true);
        EQActivity activity = openTab(1);
        SeekBar tempo = activity.findViewById(R.id.seekbar_tempo);
        SeekBar rate = activity.findViewById(R.id.seekbar_simpelerate);
        // setProgress fires the bars' change listeners, which write to settings; tempo progress 40
        // gives 10.
        tempo.setProgress(40);
        assertEquals(10f, settings.getTempo(), 0f);
        // Sample-rate progress is an offset from 30870 Hz: 13230 gives 44100, and 0 gives 30870.
        rate.setProgress(13230);
        assertEquals(44100f, settings.getSampleRate(), 0f);
        rate.setProgress(0);
        assertEquals(30870f, settings.getSampleRate(), 0f);
    }

    @Test
    public void pitchSwitchOffKeepsTheStoredPitchAndOnRestoresIt() {
        settings.setPitch(-10f);
        settings.setPitchEnabled(true);
        EQActivity activity = openTab(1);
        View pitchSwitch = activity.findViewById(R.id.pitch_switch);
        View dial = activity.findViewById(R.id.rv_pitch);
        // Switching pitch off disables the dial but keeps -10 stored, so switching it on again has
        // that value to restore.
        pitchSwitch.performClick();
        assertFalse(settings.isPitchEnabled());
        assertFalse(dial.isEnabled());
        assertEquals(-10f, settings.getPitch(), 0f);
        pitchSwitch.performClick();
        assertTrue(settings.isPitchEnabled());
        assertTrue(dial.isEnabled());
    }

    @Test
    public void echoButtonsSelectOneEchoAndItIsShownAgain() {
        EQActivity activity = openTab(2);
        PressButton many = activity.findViewById(R.id.echo_many);
        activity.findViewById(R.id.echo_small).performClick();
        many.performClick();
        assertEquals(2, settings.getEcho());
        assertTrue(many.isPressOn());
        assertFalse(((PressButton) activity.findViewById(R.id.echo_small)).isPressOn());
        // Destroys this screen here and clears controller so tearDown does not destroy it a second
        // time.
        controller.pause().stop().destroy();
        controller = null;
        // A new screen shows the stored echo, so the many button is pressed again.
        assertTrue(((PressButton) openTab(2).findViewById(R.id.echo_many)).isPressOn());
    }
}
