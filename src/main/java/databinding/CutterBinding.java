/*
 * Holds references to the cutter_activity screen's views, each looked up once in the constructor.
 * They cover the toolbar, the waveform with its start and end markers, the playback, trim,
 * marker-nudge, zoom and effect buttons, and the position labels. Each field is a plain
 * findViewById result with no check, so an id absent from the inflated layout leaves that field
 * null instead of throwing. inflate is the only way in: it inflates detached, attaches on request
 * and wraps the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenvaro.basscutter.view.CutterWaveformView;
import androidx.viewbinding.ViewBinding;
import musicplayer.online.R;

/** View binding of layout/cutter_activity.xml. */
public final class CutterBinding implements ViewBinding {
   /**
    * Typed as plain View, so the layout's top element may be any view type.
    */
   private final View rootView;
   public final TextView titleText;
   public final ImageView toolbarGift;
   public final FrameLayout adLayout;
   public final ImageView backButton;
   public final TextView saveButton;
   public final CutterWaveformView waveformView;
   public final ImageView startMarkerView;
   public final ImageView endMarkerView;
   public final TextView trimOnButton;
   public final TextView trimOffButton;
   public final ImageView playButton;
   public final TextView startMinusButton;
   public final TextView startPlusButton;
   public final TextView endMinusButton;
   public final TextView endPlusButton;
   public final TextView setStartButton;
   public final TextView setEndButton;
   public final TextView zoomInButton;
   public final TextView zoomOutButton;
   public final TextView volumeButton;
   public final TextView tempoButton;
   public final TextView pitchButton;
   public final TextView fadeButton;
   public final TextView offsetLabel;
   public final TextView startLabel;
   public final TextView endLabel;

   /**
    * Each lookup searches the whole subtree under root and yields null when the id is absent; the
    * field keeps that null.
    */
   private CutterBinding(View root) {
      rootView = root;
      titleText = root.findViewById(R.id.titleText);
      toolbarGift = root.findViewById(R.id.toolbarGift);
      adLayout = root.findViewById(R.id.adLayout);
      backButton = root.findViewById(R.id.backButton);
      saveButton = root.findViewById(R.id.saveButton);
      waveformView = root.findViewById(R.id.waveformView);
      startMarkerView = root.findViewById(R.id.startMarkerView);
      endMarkerView = root.findViewById(R.id.endMarkerView);
      trimOnButton = root.findViewById(R.id.trimOnButton);
      trimOffButton = root.findViewById(R.id.trimOffButton);
      playButton = root.findViewById(R.id.playButton);
      startMinusButton = root.findViewById(R.id.startMinusButton);
      startPlusButton = root.findViewById(R.id.startPlusButton);
      endMinusButton = root.findViewById(R.id.endMinusButton);
      endPlusButton = root.findViewById(R.id.endPlusButton);
      setStartButton = root.findViewById(R.id.setStartButton);
      setEndButton = root.findViewById(R.id.setEndButton);
      zoomInButton = root.findViewById(R.id.zoomInButton);
      zoomOutButton = root.findViewById(R.id.zoomOutButton);
      volumeButton = root.findViewById(R.id.volumeButton);
      tempoButton = root.findViewById(R.id.tempoButton);
      pitchButton = root.findViewById(R.id.pitchButton);
      fadeButton = root.findViewById(R.id.fadeButton);
      offsetLabel = root.findViewById(R.id.offsetLabel);
      startLabel = root.findViewById(R.id.startLabel);
      endLabel = root.findViewById(R.id.endLabel);
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static CutterBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static CutterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing false makes inflate return the inflated layout rather than parent, so the
      // constructor searches the cutter layout itself; attachToParent true requires a non-null
      // parent.
      View root = inflater.inflate(R.layout.cutter_activity, parent, false);
      if (attachToParent) parent.addView(root);
      return new CutterBinding(root);
   }
}
