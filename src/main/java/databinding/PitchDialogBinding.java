/*
 * Gives the pitch dialog typed fields for its CutterSeekBar, its value TextView and three
 * TextViews used as close, down and up controls, all looked up once in the private constructor.
 * Plain findViewById is used, so a missing id leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenvaro.basscutter.view.CutterSeekBar;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_dialog_pitch.xml. */
public final class PitchDialogBinding implements ViewBinding {
   private final View rootView;
   public final CutterSeekBar pitchSeekBar;
   public final TextView pitchText;
   public final TextView closeButton;
   public final TextView pitchDownButton;
   public final TextView pitchUpButton;

   private PitchDialogBinding(View root) {
      rootView = root;
      pitchSeekBar = root.findViewById(R.id.pitchSeekBar);
      pitchText = root.findViewById(R.id.pitchText);
      closeButton = root.findViewById(R.id.closeButton);
      pitchDownButton = root.findViewById(R.id.pitchDownButton);
      pitchUpButton = root.findViewById(R.id.pitchUpButton);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static PitchDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static PitchDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent only supplies layout params. A true attachToParent then adds the root by hand
      // and needs a non-null parent.
      View root = inflater.inflate(R.layout.cutter_dialog_pitch, parent, false);
      if (attachToParent) parent.addView(root);
      return new PitchDialogBinding(root);
   }
}
