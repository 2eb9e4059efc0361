/*
 * Callback interface with one method for closing and one for showing.
 */
package config;

public interface VisibilityListener {
    void onClose();
    void onShow();
}
