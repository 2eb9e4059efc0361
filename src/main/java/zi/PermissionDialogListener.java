/*
 * Callbacks for the confirm and cancel buttons, each passed the dialog.
 */
package zi;

import android.content.DialogInterface;

/** The permission rationale dialog's two buttons. */
public interface PermissionDialogListener {
    void onConfirm(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
