/*
 * Builds explicit intents that name each target Activity class and carry its options as extras;
 * callers start them. The alias methods only delegate, so each page's extras are set in one place:
 * createEffectIntent for the editor, createSoundEffectIntent for the list and
 * createListenTimeIntent for the listen-time page.
 */
package app.musicvideo.bridge;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.activity.ArtworkActivity;
import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.ListenTimeActivity;
import fenvaro.music.player.activity.SoundEffectListActivity;

/**
 * Intents for the pages that several screens open: the sound-effect editor, the sound-effect list,
 * the artwork/theme page and the listen-time lists.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    /** The sound-effect editor (CustomEqActivity), for result 1029. */
    public static Intent createEffectIntent(Context context, int pageType, int editSoundEffectId, boolean sideBar) {
        // All three extras are always set, so the editor gets explicit values even for defaults.
        return new Intent(context, CustomEqActivity.class)
                .putExtra("pageType", pageType)
                .putExtra("editSoundEffectId", editSoundEffectId)
                .putExtra("sideBar", sideBar);
    }

    /**
     * createPlayerIntent and createEqualizerIntent open the same editor as createEffectIntent,
     * with the same extras.
     */
    public static Intent createPlayerIntent(Context context, int pageType, int editSoundEffectId, boolean sideBar) {
        return createEffectIntent(context, pageType, editSoundEffectId, sideBar);
    }

    public static Intent createEqualizerIntent(Context context, int pageType, int editSoundEffectId, boolean sideBar) {
        return createEffectIntent(context, pageType, editSoundEffectId, sideBar);
    }

    public static Intent createSoundEffectIntent(Context context) {
        // Carries no extras.
        return new Intent(context, SoundEffectListActivity.class);
    }

    public static Intent createSoundEffectListIntent(Context context) {
        return createSoundEffectIntent(context);
    }

    /** The artwork and theme page; pageType picks its tab. */
    public static Intent createArtworkIntent(Context context, int pageType) {
        return new Intent(context, ArtworkActivity.class).putExtra("pageType", pageType);
    }

    public static Intent createListenTimeIntent(Context context, int type) {
        return new Intent(context, ListenTimeActivity.class).putExtra("type", type);
    }

    /**
     * create is a generic name for the listen-time intent; type goes under the extra "type".
     */
    public static Intent create(Context context, int type) {
        return createListenTimeIntent(context, type);
    }
}
