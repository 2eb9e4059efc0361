/*
 * A vertical, centred LinearLayout that builds its icon, title, reason text and allow button in
 * code, in that order, and exposes setters for each plus a hook for the button.
 */
package fenvaro.musiclibrary.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The permission prompt: an icon, a title, the reason and an allow button. */
public class PermissionRequestDetailView extends LinearLayout {
    /** Told when the allow button is tapped. */
    public interface OnAllowPermissionListener {
        void onAllow();
    }

    private final ImageView icon;
    private final TextView title;
    private final TextView detail;
    private final Button allowButton;

    /**
     * The only constructor takes attributes, as layout inflation uses.
     */
    public PermissionRequestDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        detail = new TextView(context);
        allowButton = new Button(context);
        addView(icon);
        addView(title);
        addView(detail);
        addView(allowButton);
    }

    /**
     * Pass a View visibility constant such as GONE to drop the title from the layout.
     */
    public void setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
    }

    /**
     * Takes a string resource id; setAllowButtonText and setIcon also take resource ids.
     */
    public void setDetail(int textRes) {
        detail.setText(textRes);
    }

    public void setAllowButtonText(int textRes) {
        allowButton.setText(textRes);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setViewBg(Drawable background) {
        setBackground(background);
    }

    public void setAllowPermissionListener(OnAllowPermissionListener listener) {
        // Each call replaces the button's click handler, so only the latest listener hears taps.
        allowButton.setOnClickListener(v -> listener.onAllow());
    }
}
