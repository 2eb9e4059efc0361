/*
 * Holds the save-as dialog's views: the name field, the confirm and cancel texts, and a file-type
 * text. They are found once by findViewById in the private constructor, so any absent id yields a
 * null field. inflate inflates cutter_dialog_save_as without attaching, adds it to the parent on
 * request and wraps the result.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_dialog_save_as.xml. */
public final class DialogSaveAsBinding implements ViewBinding {
   private final View rootView;
   public final EditText etName;
   public final TextView tvConfirm;
   public final TextView btnCancel;
   public final TextView btnFileType;

   /**
    * Uses the same ids as DialogRenameBinding plus btnFileType; every lookup stays within this
    * dialog's own inflated tree.
    */
   private DialogSaveAsBinding(View root) {
      rootView = root;
      etName = root.findViewById(R.id.etName);
      tvConfirm = root.findViewById(R.id.tvConfirm);
      btnCancel = root.findViewById(R.id.btnCancel);
      btnFileType = root.findViewById(R.id.btnFileType);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static DialogSaveAsBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static DialogSaveAsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.cutter_dialog_save_as, parent, false);
      if (attachToParent) parent.addView(root);
      return new DialogSaveAsBinding(root);
   }
}
