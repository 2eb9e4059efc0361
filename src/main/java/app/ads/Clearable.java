/*
 * Single-method contract shared by the ad interfaces here, so callers can treat them alike through
 * clear().
 */
package app.ads;

public interface Clearable {
    void clear();
}
