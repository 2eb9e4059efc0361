/*
 * The List is raw, so the element type is not checked and implementers cast each skin.
 */
package callback;

import java.util.List;

/** Told the skins a SkinLoadTask found. */
public interface SkinLoadCallback {
    void onSkinsLoaded(List skins);
}
