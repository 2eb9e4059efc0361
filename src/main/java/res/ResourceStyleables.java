package res;

import musicplayer.online.R;

/** Styleables of the music module's own views. */
public final class ResourceStyleables {
    public static final int[] SignKeyWordTextView = R.styleable.SignKeyWordTextView;
    public static final int SignKeyWordTextView_signText = R.styleable.SignKeyWordTextView_signText;
    public static final int SignKeyWordTextView_signTextColor = R.styleable.SignKeyWordTextView_signTextColor;
}
