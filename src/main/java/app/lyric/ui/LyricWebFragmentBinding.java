/*
 * Binds the lyric web fragment layout: a ConstraintLayout root with back and close ImageViews, a
 * ProgressBar, a LinearLayout tool bar and a WebView. inflate creates the view and passes it to
 * bind. bind finds each child by id in a fixed order and throws with the resource name of the
 * first one missing, so a finished binding holds every view.
 */
package app.lyric.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import lyric.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LyricWebFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout toolLayout;

  @NonNull
  public final WebView webView;

  private LyricWebFragmentBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView backButton, @NonNull final ImageView closeButton,
      @NonNull final ProgressBar progressBar, @NonNull final LinearLayout toolLayout,
      @NonNull final WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.toolLayout = toolLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyricWebFragmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing the parent without attaching gives the root the parent's layout params; attaching
    // happens below and needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.base_lyric_web_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyricWebFragmentBinding bind(@NonNull final View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Labelled block: any failed lookup breaks out to the throw while id still holds that view's
    // id; for example, if btn_close is absent, the error names it even when later views are
    // missing too.
    missingId: {
      id = R.id.btn_back;
      final ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_close;
      final ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tool_layout;
      final LinearLayout toolLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolLayout == null) {
        break missingId;
      }

      id = R.id.web_view;
      final WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new LyricWebFragmentBinding((ConstraintLayout) rootView, backButton, closeButton,
          progressBar, toolLayout, webView);
    }
    // getResourceName turns the missing numeric id into its full resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
