/*
 * Keeps one ad view. destroy detaches it from its current ViewGroup parent and does nothing when
 * the view is null or unattached, so repeated calls are harmless.
 */
package adholder;

import android.view.View;

/** A shown native ad's view, destroyed with its container. */
public class AdViewHolder {
    private final View view;

    public AdViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
