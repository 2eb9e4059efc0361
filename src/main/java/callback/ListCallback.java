/*
 * The whole outcome arrives in one call with ok first, so an implementer should check ok before
 * using path.
 */
package callback;

/** The result of an artwork choice for a list item (ok, item id, new artwork path, page type, position). */
public interface ListCallback {
    void onArtworkSelected(boolean ok, long id, String path, int pageType, int position);
}
