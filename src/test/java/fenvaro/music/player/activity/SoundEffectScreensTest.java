/*
 * Robolectric tests of the sound-effect screens, each started from the intent the main screen
 * records, the way the main screen starts them. setUp clears the PlayerSettings singleton so it
 * reads the preferences of the fresh application. The tests then check what the screens write
 * there and into SoundEffectStore. Results from the editor are handed back with receiveResult, so
 * the caller's result handling runs as it would on device. RecyclerViews are measured and laid out
 * by hand, because otherwise they have no child views to click.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.equalizer.CustomEqFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.mode.SoundEffectStore;
import fenvaro.music.player.widget.PullPopuList;
import fenvaro.music.player.widget.SwitchLayout;
import musicplayer.online.R;
import preset.PresetStore;

/** The sound-effect screens, started the way the main screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectScreensTest {
    private Application app;
    private PlayerSettings settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test has a new application; the settings singleton must read its preferences.
        java.lang.reflect.Field instance = PlayerSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        settings = PlayerSettings.getInstance(app);
    }

    /** The main screen, with the music library readable. */
    private MainActivity openMain() {
        // Permissions are granted before the activity is built, so the main screen can read the
        // music library.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void equalizerScreenShowsTheThreeTabsAndAppliesAPreset() {
        MainActivity main = openMain();
        // The title bar's equalizer icon.
        ((android.view.ViewGroup) main.findViewById(R.id.defualt_title)).getChildAt(5).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EQActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EQActivity> controller = Robolectric.buildActivity(EQActivity.class, started).setup();
        EQActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.eq_tabs)).getTabCount());
        ((SwitchLayout) activity.findViewById(R.id.equalizer_swicth)).performClick();
        assertTrue(settings.isEqualizerEnabled());
        PullPopuList presets = activity.findViewById(R.id.pullPopulist);
        // Preset 9 is expected to show the name "Rock" and put the first bar at progress 67.
        presets.selectPreset(9);
        assertEquals("Rock", presets.presetNameText.getText().toString());
        // Progress 67 on the first bar is (67 * 0.3 - 15) dB.
        assertEquals(67, ((android.widget.SeekBar) activity.findViewById(R.id.bar1)).getProgress());
        // The preset index is checked only after teardown, which is when the test expects it to be
        // saved.
        controller.pause().stop().destroy();
        assertEquals(9, settings.getPresetIndex());
    }

    @Test
    public void effectEditorSavesANewSoundEffectAndAnswers1002() {
        MainActivity main = openMain();
        main.findViewById(R.id.nav_equalizer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer item starts the editor for a result, with request code 1029.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1029, started.requestCode);
        CustomEqActivity activity = Robolectric.buildActivity(CustomEqActivity.class, started.intent).setup().get();
        // Switch on, choose the jazz preset, then save; jazz appears as preset index 8 in the
        // stored effect.
        activity.findViewById(R.id.equalizer_swicth).performClick();
        activity.findViewById(R.id.ll_preset_jazz).performClick();
        activity.findViewById(R.id.eq_title_save).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The editor answers with result code 1002 and the extras "save_sound_effect", "sideBar"
        // and "addId".
        assertEquals(1002, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("save_sound_effect", false));
        assertTrue(result.getBooleanExtra("sideBar", false));
        List<SoundEffect> saved = new SoundEffectStore(app).load();
        assertEquals(1, saved.size());
        assertEquals(result.getIntExtra("addId", -1), saved.get(0).getId());
        assertEquals(8, saved.get(0).getPresetIndex());
        assertTrue(activity.isFinishing());
        // The main screen keeps the saved effect as the active one and, from the drawer, opens the list.
        shadowOf(main).receiveResult(started.intent, 1002, result);
        assertEquals(saved.get(0).getId(), settings.getEqPresetId());
        assertEquals(SoundEffectListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opened again from the drawer (the saved effect now active), a save adds a second effect.
        main.findViewById(R.id.nav_equalizer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(CustomEqActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get()
                .findViewById(R.id.eq_title_save).performClick();
        assertEquals(2, new SoundEffectStore(app).load().size());
    }

    @Test
    public void soundEffectListUsesReordersAndDeletes() {
        SoundEffectStore store = new SoundEffectStore(app);
        SoundEffect first = new SoundEffect();
        first.setPresetIndex(2);
        SoundEffect second = new SoundEffect();
        second.setPresetIndex(6);
        store.add(first, "Effect %d");
        // add returns the new effect's id; the name format is filled in with a number.
        int secondId = store.add(second, "Effect %d");
        MainActivity main = openMain();
        main.openSoundEffects(null);
        Intent started = shadowOf(main).getNextStartedActivity();
        SoundEffectListActivity activity = Robolectric.buildActivity(SoundEffectListActivity.class, started).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.sound_effect_recycler);
        // Measuring and laying out at 480x800 creates the child views that the clicks below need.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // "Using" on the second row makes it the active effect and applies its preset index 6.
        recycler.getChildAt(1).findViewById(R.id.tv_using).performClick();
        assertEquals(secondId, settings.getEqPresetId());
        assertEquals(6, settings.getPresetIndex());
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // The adapter's drag callback moves row 1 above row 0. The second effect comes first, so
        // delete(1) then removes the first effect.
        new com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback(
                (com.chad.library.adapter.base.BaseItemDraggableAdapter<?, ?>) recycler.getAdapter())
                .onMove(recycler, recycler.getChildViewHolder(recycler.getChildAt(1)), recycler.getChildViewHolder(recycler.getChildAt(0)));
        activity.delete(1);
        List<SoundEffect> left = store.load();
        assertEquals(1, left.size());
        assertEquals(secondId, left.get(0).getId());
    }

    /** Taps the row's more button and the option at that place of its list. */
    private static void more(RecyclerView recycler, int row, int option) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        recycler.getChildAt(row).findViewById(R.id.moreBtn).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        options.getChildAt(option).performClick();
    }

    @Test
    public void moreListRenamesAndEditsAnEffect() {
        SoundEffectStore store = new SoundEffectStore(app);
        store.add(new SoundEffect(), "Effect %d");
        int secondId = store.add(new SoundEffect(), "Effect %d");
        MainActivity main = openMain();
        main.openSoundEffects(null);
        SoundEffectListActivity activity = Robolectric.buildActivity(SoundEffectListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.sound_effect_recycler);
        // Option 1 of the first row opens the rename dialog.
        more(recycler, 0, 1);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(android.R.id.edit);
        // A name of only spaces is rejected with the empty-name toast.
        name.setText(" ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.name_can_not_empty), ShadowToast.getTextOfLatestToast());
        // "Effect 2" is the second effect's name, so it is rejected as a duplicate.
        name.setText("Effect 2");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.music_eq_name_already_exists), ShadowToast.getTextOfLatestToast());
        name.setText("Warm");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Warm", store.load().get(0).getName());

        // Option 0 of the second row opens the editor for that effect's id.
        more(recycler, 1, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(secondId, started.intent.getIntExtra("editSoundEffectId", -1));
        CustomEqActivity editor = Robolectric.buildActivity(CustomEqActivity.class, started.intent).setup().get();
        editor.findViewById(R.id.equalizer_swicth).performClick();
        editor.findViewById(R.id.ll_preset_jazz).performClick();
        editor.findViewById(R.id.eq_title_save).performClick();
        List<SoundEffect> saved = store.load();
        // Editing keeps the count, the id and the name; only the preset index changes, to 8 for
        // jazz.
        assertEquals(2, saved.size());
        assertEquals(secondId, saved.get(1).getId());
        assertEquals("Effect 2", saved.get(1).getName());
        assertEquals(8, saved.get(1).getPresetIndex());
        // Passing the editor's result to the list screen updates the adapter row without reopening
        // the screen.
        shadowOf(activity).receiveResult(started.intent, CustomEqActivity.RESULT_SAVED, shadowOf(editor).getResultIntent());
        assertEquals(8, ((SoundEffect) ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().get(1)).getPresetIndex());
    }

    @Test
    public void drawerSwitchTurnsTheSoundEffectOffAndBackOn() {
        // Before the main screen opens, the active preset is set to 5 and the equalizer is turned
        // on.
        settings.setSoundEffectPreset(5);
        settings.setEqualizerEnabled(true);
        MainActivity main = openMain();
        View eqSwitch = main.findViewById(R.id.sidebar_eq_switch);
        // Turning the switch off clears the active id to -1 and disables the equalizer; turning it
        // on again brings back 5.
        eqSwitch.performClick();
        assertEquals(-1, settings.getEqPresetId());
        assertFalse(settings.isEqualizerEnabled());
        eqSwitch.performClick();
        assertEquals(5, settings.getEqPresetId());
        assertTrue(settings.isEqualizerEnabled());
    }
}
