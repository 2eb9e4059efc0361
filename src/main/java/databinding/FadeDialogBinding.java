/*
 * Gives the fade dialog typed fields for its fade-in and fade-out CutterSeekBars, their two
 * TextViews and a close TextView, all looked up once in the private constructor. Both inflate
 * overloads end there. Plain findViewById is used, so a missing id leaves its field null instead
 * of throwing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenvaro.basscutter.view.CutterSeekBar;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_dialog_fade.xml. */
public final class FadeDialogBinding implements ViewBinding {
   private final View rootView;
   public final CutterSeekBar fadeInSeekBar;
   public final CutterSeekBar fadeOutSeekBar;
   public final TextView fadeInText;
   public final TextView fadeOutText;
   public final TextView closeButton;

   private FadeDialogBinding(View root) {
      rootView = root;
      fadeInSeekBar = root.findViewById(R.id.fadeInSeekBar);
      fadeOutSeekBar = root.findViewById(R.id.fadeOutSeekBar);
      fadeInText = root.findViewById(R.id.fadeInText);
      fadeOutText = root.findViewById(R.id.fadeOutText);
      closeButton = root.findViewById(R.id.closeButton);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static FadeDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FadeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent is passed with false so the root gets layout params from it without the
      // inflater attaching it. A true attachToParent then needs a non-null parent for the addView
      // below.
      View root = inflater.inflate(R.layout.cutter_dialog_fade, parent, false);
      if (attachToParent) parent.addView(root);
      return new FadeDialogBinding(root);
   }
}
