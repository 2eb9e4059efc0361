/*
 * Binds the lyric copy dialog layout: a LinearLayout root holding cancel and import TextViews and
 * an EditText for input. A caller either inflates the layout with inflate or wraps an existing
 * view with bind, and both paths end in bind. bind looks up each child by id and fails fast,
 * naming the first missing one, so a binding is only built when every public field is non-null.
 */
package app.lyric.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lyric.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LyricCopyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView importButton;

  @NonNull
  public final EditText inputText;

  private LyricCopyDialogBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView cancelButton, @NonNull final TextView importButton,
      @NonNull final EditText inputText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.importButton = importButton;
    this.inputText = inputText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyricCopyDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyricCopyDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params but is not attached here; attaching happens below by hand,
    // and parent must be non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.base_lyric_copy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyricCopyDialogBinding bind(@NonNull final View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      final TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_import;
      final TextView importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.et_input;
      final EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new LyricCopyDialogBinding((LinearLayout) rootView, cancelButton, importButton,
          inputText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
