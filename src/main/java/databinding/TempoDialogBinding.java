/*
 * Gives the tempo dialog typed fields for its CutterSeekBar, a value TextView and three TextViews
 * used as done, slower and faster controls, all looked up once in the private constructor. Plain
 * findViewById is used, so a missing id leaves its field null instead of throwing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenvaro.basscutter.view.CutterSeekBar;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_dialog_tempo.xml. */
public final class TempoDialogBinding implements ViewBinding {
   private final View rootView;
   public final CutterSeekBar seekBar;
   public final TextView tempoValueText;
   public final TextView doneButton;
   public final TextView slowerButton;
   public final TextView fasterButton;

   private TempoDialogBinding(View root) {
      rootView = root;
      seekBar = root.findViewById(R.id.seekBar);
      tempoValueText = root.findViewById(R.id.tempoValueText);
      doneButton = root.findViewById(R.id.doneButton);
      slowerButton = root.findViewById(R.id.slowerButton);
      fasterButton = root.findViewById(R.id.fasterButton);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static TempoDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static TempoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent lends layout params without attaching. A true attachToParent needs a non-null
      // parent for the addView below.
      View root = inflater.inflate(R.layout.cutter_dialog_tempo, parent, false);
      if (attachToParent) parent.addView(root);
      return new TempoDialogBinding(root);
   }
}
