/*
 * Shows a full-height dialog at the top of the screen for typing a search query. It opens and
 * closes with a circular reveal from the search icon. The reveal starts on the first pre-draw,
 * once the icon has a size, and the keyboard opens when the show animation ends. Closing by back,
 * tapping outside or submitting runs the hide animation, and its end clears the text and dismisses
 * the dialog. A non-empty query is passed to the OnSearchListener before hiding.
 */
package com.fenvaro.video.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.video.R;
import com.fenvaro.video.ui.widget.CircularRevealAnimator;
import com.fenvaro.video.utils.KeyboardUtils;

public class SearchFragment extends DialogFragment implements View.OnClickListener,
        CircularRevealAnimator.AnimListener, DialogInterface.OnKeyListener, ViewTreeObserver.OnPreDrawListener {
    public static final String TAG = SearchFragment.class.getSimpleName();

    private View rootView;
    private AppCompatImageView searchImageView;
    private AppCompatEditText searchEditText;
    private Activity activity;
    private CircularRevealAnimator animator;
    private OnSearchListener onSearchListener;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 2: dialog without frame
        setStyle(2, R.style.AppTheme_SearchDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The animator and all listeners are wired here, and the root view is kept because both
        // reveal calls animate it.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        View outsideView = rootView.findViewById(R.id.view_outside);
        ImageView backImageView = rootView.findViewById(R.id.iv_back);
        searchImageView = rootView.findViewById(R.id.iv_search);
        searchEditText = rootView.findViewById(R.id.et_search);
        animator = new CircularRevealAnimator();
        animator.setAnimListener(this);
        getDialog().setOnKeyListener(this);
        // Waits for layout so the reveal can use the icon's measured position.
        searchImageView.getViewTreeObserver().addOnPreDrawListener(this);
        outsideView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The width is 98% of the screen, so 1080 px gives 1058.4, cut to 1058.
            window.setLayout((int) ((double) (getResources().getDisplayMetrics().widthPixels) * 0.98), ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.AppTheme_SearchDialog_Animation);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the keyboard calls and cleared in onDetach.
        this.activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back || v.getId() == R.id.view_outside) {
            hideAnim();
        } else if (v.getId() == R.id.iv_search) {
            search();
        }
    }

    private void search() {
        String query = searchEditText.getText().toString();
        // An empty query does nothing and leaves the dialog open.
        if (!TextUtils.isEmpty(query)) {
            if (onSearchListener != null) {
                onSearchListener.onSearch(query);
            }
            hideAnim();
        }
    }

    @Override
    public void onShowAnimationEnd() {
        // The keyboard opens only if the dialog is still visible when the show animation ends.
        if (isVisible()) {
            KeyboardUtils.openKeyboard(activity, searchEditText);
        }
    }

    @Override
    public void onHideAnimationEnd() {
        // The text is cleared before the dismiss; the state-loss variant lets the dismiss run even
        // after state has been saved.
        searchEditText.setText("");
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back acts on key-up and enter on key-down, so each press fires once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            hideAnim();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            search();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own handling still
        // runs.
        return false;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the reveal runs only on the first draw.
        searchImageView.getViewTreeObserver().removeOnPreDrawListener(this);
        animator.show(searchImageView, rootView);
        return true;
    }

    private void hideAnim() {
        KeyboardUtils.closeKeyboard(activity, searchEditText);
        animator.hide(searchImageView, rootView);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener {
        void onSearch(String query);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
