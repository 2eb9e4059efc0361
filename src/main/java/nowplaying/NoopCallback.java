/*
 * Implements ImageLoadCallback without declaring any members of its own.
 */
package nowplaying;

import fenvaro.music.player.callback.ImageLoadCallback;

public final class NoopCallback implements ImageLoadCallback {
}
