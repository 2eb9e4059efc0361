/*
 * Hosts CustomEqFragment in one container and turns its outcome into an activity result. onCreate
 * reads pageType, editSoundEffectId, isSystem and sideBar from the intent and hands them to the
 * fragment, and the title bar's back, save and reset buttons call leave, save and the fragment's
 * resetEffects. Both save and leave first have the fragment persist its settings, then set a
 * result code and finish.
 */
package fenvaro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.equalizer.CustomEqFragment;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.mode.SoundEffectStore;
import musicplayer.online.R;

/**
 * The sound-effect editor (CustomEqFragment), opened for result. Save keeps the edited effect in the
 * place of the saved one being edited, or as a new sound effect, and answers 1002 (save_sound_effect,
 * pageType, addId, sideBar); leaving without saving answers 1003 (hadChange).
 */
public class CustomEqActivity extends AppCompatActivity {
    public static final int RESULT_SAVED = 1002;
    public static final int RESULT_BACK = 1003;

    /** The title bar: back, reset and a save button that lights up once something changed. */
    public static class TitleBar {
        /**
         * The save view; its alpha shows whether anything changed, while updateSaveState sets
         * whether it can be tapped.
         */
        final View save;

        TitleBar(View save) {
            this.save = save;
        }

        public void setEqSaveIcon(boolean changed) {
            save.setAlpha(changed ? 1f : 0.4f);
        }
    }

    public TitleBar titleBar;
    private CustomEqFragment fragment;
    private int pageType;
    private boolean sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_eq);
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", -1);
        sideBar = intent.getBooleanExtra("sideBar", false);
        titleBar = new TitleBar(findViewById(R.id.eq_title_save));
        titleBar.setEqSaveIcon(false);
        // Save starts dimmed and disabled, and stays so until setEqSaveIcon and updateSaveState
        // are called with true.
        updateSaveState(false);
        findViewById(R.id.eq_title_back).setOnClickListener(v -> leave());
        findViewById(R.id.eq_title_save).setOnClickListener(v -> save());
        findViewById(R.id.eq_title_reset).setOnClickListener(v -> fragment.resetEffects());
        fragment = CustomEqFragment.newInstance(pageType, intent.getIntExtra("editSoundEffectId", -1),
                intent.getBooleanExtra("isSystem", false), sideBar);
        // The reset listener reads fragment only when tapped, so assigning it after the listeners
        // is fine; commitNow attaches it before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.eq_custom_container, fragment).commitNow();
    }

    public void updateSaveState(boolean changed) {
        titleBar.save.setEnabled(changed);
    }

    void save() {
        fragment.saveSettings();
        SoundEffect effect = fragment.getSoundEffect();
        // Opened from the list to edit a saved effect (editSoundEffectId), the save takes that entry's place;
        // the side-bar openers hand the active preset or the play mode there, and their saves add an effect.
        int addId = sideBar ? -1 : getIntent().getIntExtra("editSoundEffectId", -1);
        SoundEffectStore store = new SoundEffectStore(this);
        // When replace does not take the place of an entry with addId, the effect is added under
        // the default name and addId becomes the id add returns; editing id 5 answers addId 5, a
        // side-bar save answers the new id.
        if (!store.replace(addId, effect)) addId = store.add(effect, getString(R.string.sound_effect_name));
        setResult(RESULT_SAVED, new Intent().putExtra("save_sound_effect", true).putExtra("pageType", pageType)
                .putExtra("addId", addId).putExtra("sideBar", sideBar));
        finish();
    }

    void leave() {
        fragment.saveSettings();
        // hadChange carries the fragment's eqChanged flag, read after saveSettings has run.
        setResult(RESULT_BACK, new Intent().putExtra("hadChange", fragment.eqChanged));
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through leave without calling super, so it also saves settings and
        // answers RESULT_BACK.
        leave();
    }
}
