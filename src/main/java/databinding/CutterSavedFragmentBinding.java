/*
 * Wraps the cutter_saved_fragment layout: title and status texts, toolbar icons, an ad container,
 * a CutterSeekBar with its progress text and play button, and the share, delete, info, rename and
 * set-as actions. The private constructor fills every field with one findViewById each, so a field
 * is null when its id is absent from the inflated tree. inflate, the only entry point, inflates
 * detached, attaches when asked and builds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenvaro.basscutter.view.CutterSeekBar;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_saved_fragment.xml. */
public final class CutterSavedFragmentBinding implements ViewBinding {
   private final View rootView;
   public final TextView titleText;
   public final TextView statusText;
   public final ImageView backButton;
   public final ImageView toolbarGift;
   public final ImageView toolbarCreation;
   public final ImageView toolbarHome;
   public final FrameLayout adLayout;
   public final CutterSeekBar progressView;
   public final TextView progressText;
   public final ImageView playButton;
   public final TextView shareButton;
   public final TextView deleteButton;
   public final TextView infoButton;
   public final TextView renameButton;
   public final TextView setAsButton;
   public final LinearLayout setAsLayout;

   /**
    * The lookups do not depend on each other; each searches the entire subtree under root, so an
    * id may sit at any depth.
    */
   private CutterSavedFragmentBinding(View root) {
      rootView = root;
      titleText = root.findViewById(R.id.titleText);
      statusText = root.findViewById(R.id.statusText);
      backButton = root.findViewById(R.id.backButton);
      toolbarGift = root.findViewById(R.id.toolbarGift);
      toolbarCreation = root.findViewById(R.id.toolbarCreation);
      toolbarHome = root.findViewById(R.id.toolbarHome);
      adLayout = root.findViewById(R.id.adLayout);
      progressView = root.findViewById(R.id.progressView);
      progressText = root.findViewById(R.id.progressText);
      playButton = root.findViewById(R.id.playButton);
      shareButton = root.findViewById(R.id.shareButton);
      deleteButton = root.findViewById(R.id.deleteButton);
      infoButton = root.findViewById(R.id.infoButton);
      renameButton = root.findViewById(R.id.renameButton);
      setAsButton = root.findViewById(R.id.setAsButton);
      setAsLayout = root.findViewById(R.id.setAsLayout);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static CutterSavedFragmentBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static CutterSavedFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot false keeps the inflated view as the root; passing true here would return
      // parent, and the lookups would then search the parent's whole tree.
      View root = inflater.inflate(R.layout.cutter_saved_fragment, parent, false);
      if (attachToParent) parent.addView(root);
      return new CutterSavedFragmentBinding(root);
   }
}
