package yi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

/**
 * The app's three-button dialog (title, message; negative, positive and an optional neutral
 * button). An empty button text hides that button.
 */
public class ConfirmDeleteDialog extends DialogFragment {
    public interface OnActionListener {
        void onNegative();

        void onPositive();

        void onNeutral();
    }

    private final String neutralText, negativeText, positiveText, title, message;
    private final int positiveColor, negativeColor, neutralColor, backgroundColor;
    private final boolean cancelableOutside;
    private OnActionListener listener;

    public ConfirmDeleteDialog() {
        this(null, "", "", "", "", "", 0, 0, 0, false, true, 0);
    }

    public ConfirmDeleteDialog(Context context, String neutralText, String negativeText, String positiveText,
                               String title, String message, int positiveColor, int negativeColor,
                               int neutralColor, boolean cancelableOutside, boolean cancelable, int backgroundColor) {
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.title = title;
        this.message = message;
        this.positiveColor = positiveColor;
        this.negativeColor = negativeColor;
        this.neutralColor = neutralColor;
        this.cancelableOutside = cancelableOutside;
        this.backgroundColor = backgroundColor;
        setCancelable(cancelable);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) builder.setNegativeButton(negativeText, (d, w) -> {
            if (listener != null) listener.onNegative();
        });
        if (!TextUtils.isEmpty(positiveText)) builder.setPositiveButton(positiveText, (d, w) -> {
            if (listener != null) listener.onPositive();
        });
        if (!TextUtils.isEmpty(neutralText)) builder.setNeutralButton(neutralText, (d, w) -> {
            if (listener != null) listener.onNeutral();
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        dialog.setOnShowListener(d -> {
            if (backgroundColor != 0 && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            tint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveColor);
            tint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeColor);
            tint(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), neutralColor);
        });
        return dialog;
    }

    private static void tint(Button button, int color) {
        if (button != null && color != 0) button.setTextColor(color);
    }
}
