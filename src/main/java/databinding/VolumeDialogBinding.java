/*
 * Binds the five views of the cutter volume dialog layout. Both inflate overloads inflate the
 * layout detached and add the root to the parent only when asked. The private constructor then
 * looks each view up by ID once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenvaro.basscutter.view.CutterSeekBar;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_dialog_volume.xml. */
public final class VolumeDialogBinding implements ViewBinding {
   private final View rootView;
   public final CutterSeekBar progressView;
   public final TextView valueText;
   public final TextView closeButton;
   public final TextView decreaseButton;
   public final TextView increaseButton;

   /**
    * Nothing here throws: a view absent from the layout simply leaves its field null.
    */
   private VolumeDialogBinding(View root) {
      rootView = root;
      progressView = root.findViewById(R.id.progressView);
      valueText = root.findViewById(R.id.valueText);
      closeButton = root.findViewById(R.id.closeButton);
      decreaseButton = root.findViewById(R.id.decreaseButton);
      increaseButton = root.findViewById(R.id.increaseButton);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static VolumeDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static VolumeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent only supplies layout params; with attachToParent true it must be non-null.
      View root = inflater.inflate(R.layout.cutter_dialog_volume, parent, false);
      if (attachToParent) parent.addView(root);
      return new VolumeDialogBinding(root);
   }
}
