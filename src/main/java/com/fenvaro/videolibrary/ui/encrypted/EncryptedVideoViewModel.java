/*
 * Holds two screen flags, locked and visible, in a ViewModel so they outlive configuration changes
 * of the owner; locked starts false, visible true.
 */
package com.fenvaro.videolibrary.ui.encrypted;

import androidx.lifecycle.ViewModel;

public final class EncryptedVideoViewModel extends ViewModel {

    private boolean locked;
    private boolean visible = true;

    public final boolean getLocked() {
        return locked;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
