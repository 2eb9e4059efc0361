// Own copy of the forked MaterialSearchView (not on Maven Central): a search bar over the title that opens and closes, with the fork's setPlayDismissListener.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import fenvaro.music.player.callback.PlayDismissListener;

public class MaterialSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText input;
    private boolean open;
    private PlayDismissListener playDismissListener;
    private OnQueryTextListener queryListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) queryListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener((v, actionId, event) ->
                queryListener != null && queryListener.onQueryTextSubmit(input.getText().toString()));
        setVisibility(GONE);
    }

    public void setEllipsize(boolean ellipsize) {
        input.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setPlayDismissListener(PlayDismissListener listener) {
        playDismissListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void showSearch() {
        if (open) return;
        open = true;
        setVisibility(VISIBLE);
        input.requestFocus();
        if (playDismissListener != null) playDismissListener.onSearchShown();
    }

    public void closeSearch() {
        if (!open) return;
        open = false;
        input.setText(null);
        setVisibility(GONE);
        if (playDismissListener != null) playDismissListener.onSearchDismissed();
    }

    public boolean isSearchOpen() {
        return open;
    }
}
