/*
 * PermissionUtils calls one of these once per check, or once per answered request.
 */
package ij;

/** The media permission is held (set up the screen), or was refused (ask again or explain). */
public interface PermissionCheckListener {
    void onSetupRequired();

    void onPermissionCheck();
}
