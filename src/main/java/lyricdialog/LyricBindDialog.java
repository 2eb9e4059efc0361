/*
 * Builds a dialog fragment in code, not from a layout resource. It shows a title, a tip line and
 * three tappable text rows, and sends each row's tap to the one BindDialogListener set through
 * setListener. All texts, colours and window options come in through the constructor and are kept
 * in final fields. onCreateView draws the content from those fields, and onStart applies the
 * window options once the dialog exists. The text, button and dp helpers give sizes in dp or sp
 * and turn them into pixels for the current screen.
 */
package lyricdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Offers three ways to get lyrics for a song without any: search online, choose a local file, or
 * bind a lyric to the song. The texts and colours come from the caller.
 */
public class LyricBindDialog extends DialogFragment {

    /**
     * Receives the three row taps. Which method runs depends only on the row tapped, and no value
     * is passed along.
     */
    public interface BindDialogListener {
        void onChooseLocal();

        void onSearchOnline();

        void onBindLyric();
    }

    private final String searchText;
    private final String localText;
    private final String bindText;
    private final String title;
    private final String tip;
    private final int accentColor;
    private final int textColor;
    private final int backgroundColor;
    /**
     * When true, onStart widens the dialog window to the full screen width while its height
     * follows the content.
     */
    private final boolean fullWidth;
    private final boolean cancelOnTouchOutside;
    /**
     * Used only as the fill of the bind row; the search and local rows get no background of their
     * own.
     */
    private final int primaryColor;
    /**
     * Not final and not set by either constructor, so it stays null until setListener runs. Each
     * click handler checks for null, so a tap before then does nothing.
     */
    private BindDialogListener listener;

    public LyricBindDialog(Context context, String searchText, String localText, String bindText, String title,
                           String tip, int accentColor, int textColor, int backgroundColor, boolean fullWidth,
                           boolean cancelOnTouchOutside, int primaryColor) {
        this.searchText = searchText;
        this.localText = localText;
        this.bindText = bindText;
        this.title = title;
        this.tip = tip;
        this.accentColor = accentColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.fullWidth = fullWidth;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.primaryColor = primaryColor;
    }

    /** For the fragment manager, which re-creates a shown dialog through a no-argument constructor. */
    public LyricBindDialog() {
        // The fragment manager supplies no arguments here, so a re-created dialog has every colour
        // 0, fullWidth and cancelOnTouchOutside false, and a null listener until setListener runs
        // again.
        this(null, "", "", "", "", "", 0, 0, 0, false, false, 0);
    }

    public void setListener(BindDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // One 20 dp padding on all four sides; at a density of 2 this is 40 px.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(backgroundColor);
        // Children are added top to bottom in this order: title, tip, then the search, local and
        // bind rows.
        TextView titleView = text(context, title, textColor, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        root.addView(text(context, tip, textColor, 14));
        root.addView(button(context, searchText, accentColor, 0, v -> {
            if (listener != null) listener.onSearchOnline();
        }));
        root.addView(button(context, localText, accentColor, 0, v -> {
            if (listener != null) listener.onChooseLocal();
        }));
        // Unlike the two rows above, the bind row draws its label in textColor on a primaryColor
        // fill, so it stands apart from the accent-coloured rows.
        root.addView(button(context, bindText, textColor, primaryColor, v -> {
            if (listener != null) listener.onBindLyric();
        }));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown as a plain view rather than as a dialog;
        // the window check guards the same calls.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            // The window gets the same colour as the root view, so the area around the padded
            // content matches it.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            if (fullWidth) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private static TextView text(Context context, String value, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Every text row gets 12 dp of space below it; button clears this padding again.
        view.setPadding(0, 0, 0, dp(context, 12));
        return view;
    }

    private static TextView button(Context context, String value, int color, int background, View.OnClickListener click) {
        TextView view = text(context, value, color, 16);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(context, 48));
        // Removes the 12 dp bottom padding set by text, so the centred label sits in the middle of
        // its 48 dp minimum height.
        view.setPadding(0, 0, 0, 0);
        // A colour of 0 means "leave unfilled", so this helper cannot set a fully transparent
        // colour as a background.
        if (background != 0) view.setBackgroundColor(background);
        view.setOnClickListener(click);
        return view;
    }

    private static int dp(Context context, int value) {
        // Converts dp to whole pixels by the screen density, rounding to nearest: 48 dp at density
        // 2.625 is 126 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
