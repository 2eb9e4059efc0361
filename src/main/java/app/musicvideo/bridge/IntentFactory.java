package app.musicvideo.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * Intents for the pages that several screens open: the sound-effect editor, the sound-effect list,
 * the artwork/theme page and the listen-time lists. Pages are named by class so that each opens
 * where it is in the build.
 */
public final class IntentFactory {
    private static final String ACTIVITY = "fenvaro.music.player.activity.";

    private IntentFactory() {
    }

    private static Intent page(Context context, String name) {
        return new Intent().setClassName(context, ACTIVITY + name);
    }

    /** The sound-effect editor (CustomEqActivity), for result 1029. */
    public static Intent createEffectIntent(Context context, int pageType, int editSoundEffectId, boolean sideBar) {
        return page(context, "CustomEqActivity")
                .putExtra("pageType", pageType)
                .putExtra("editSoundEffectId", editSoundEffectId)
                .putExtra("sideBar", sideBar);
    }

    public static Intent createPlayerIntent(Context context, int pageType, int editSoundEffectId, boolean sideBar) {
        return createEffectIntent(context, pageType, editSoundEffectId, sideBar);
    }

    public static Intent createEqualizerIntent(Context context, int pageType, int editSoundEffectId, boolean sideBar) {
        return createEffectIntent(context, pageType, editSoundEffectId, sideBar);
    }

    public static Intent createSoundEffectIntent(Context context) {
        return page(context, "SoundEffectListActivity");
    }

    public static Intent createSoundEffectListIntent(Context context) {
        return createSoundEffectIntent(context);
    }

    /** The artwork and theme page; pageType picks its tab. */
    public static Intent createArtworkIntent(Context context, int pageType) {
        return page(context, "ArtworkActivity").putExtra("pageType", pageType);
    }

    public static Intent createListenTimeIntent(Context context, int type) {
        return page(context, "ListenTimeActivity").putExtra("type", type);
    }

    public static Intent create(Context context, int type) {
        return createListenTimeIntent(context, type);
    }
}
