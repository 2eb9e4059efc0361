// Own copy of the forked MaterialSearchView (not on Maven Central): a search bar over the title that opens and closes, with the fork's setPlayDismissListener.
// Typing a word lists the library's songs whose title or artist holds it; a tap plays that song, closes the search and tells the play-dismiss listener.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;

import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.ui.utils.MusicUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.banner.EffectSettings;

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
    private final List<Music> results = new ArrayList<>();
    private final ArrayAdapter<Music> resultAdapter;
    private final ListPopupWindow resultList;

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
                // Each keystroke rescans the whole music library through showResults, unlike the
                // public MaterialSearchView, which filters the suggestions set on it.
                showResults(s.toString());
                if (queryListener != null) queryListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Submit only reports to the listener, and the search stays open whatever it returns,
        // unlike the public library, which closes the search when no listener handles the query.
        input.setOnEditorActionListener((v, actionId, event) ->
                queryListener != null && queryListener.onQueryTextSubmit(input.getText().toString()));
        resultAdapter = new ArrayAdapter<Music>(context, android.R.layout.simple_list_item_1, results) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                android.widget.TextView row = (android.widget.TextView) super.getView(position, convertView, parent);
                row.setText(results.get(position).getTitle() + " - " + results.get(position).getArtist());
                return row;
            }
        };
        resultList = new ListPopupWindow(context);
        resultList.setAnchorView(this);
        resultList.setAdapter(resultAdapter);
        resultList.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        // A tap passes a copy of the current results and the row's position to playback, then
        // closes; the public library instead puts a tapped suggestion into the query box.
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            EffectSettings.playAt(position, new ArrayList<>(results));
            closeSearch();
            if (playDismissListener != null) playDismissListener.onPlayDismiss();
        });
        setVisibility(GONE);
    }

    /** The library's songs whose title or artist holds word; none for an empty word. */
    private void showResults(String word) {
        results.clear();
        String key = word.trim().toLowerCase(Locale.ROOT);
        if (!key.isEmpty()) {
            for (Music music : MusicUiUtils.queryAllMusic(getContext())) {
                if (holds(music.getTitle(), key) || holds(music.getArtist(), key)) results.add(music);
            }
        }
        resultAdapter.notifyDataSetChanged();
        if (results.isEmpty()) resultList.dismiss();
        else if (open) resultList.show();
    }

    private static boolean holds(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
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
        resultList.dismiss();
        setVisibility(GONE);
        if (playDismissListener != null) playDismissListener.onSearchDismissed();
    }

    public boolean isSearchOpen() {
        return open;
    }
}
