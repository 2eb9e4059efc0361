/*
 * A floating button for shuffle play. It shows only when the position given to it is 0. Each tap
 * passes a random non-negative number to the library callback, which starts the shuffled play from
 * it.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Random;

import fenvaro.music.player.callback.LibraryCallback;

/**
 * The library's shuffle-all button. It shows on the songs tab (position 0) and hides elsewhere and
 * in select mode; a tap asks the callback for a shuffled play from a random start.
 */
public class AnimFab extends FloatingActionButton {
    /**
     * One Random instance is kept for the life of the view, not made anew on each tap.
     */
    private final Random random = new Random();
    private LibraryCallback callback;
    private FragmentManager fragmentManager;

    public AnimFab(Context context) {
        this(context, null);
    }

    public AnimFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // nextInt(Integer.MAX_VALUE) gives a value from 0 to Integer.MAX_VALUE - 1. With no
            // callback set, a tap does nothing.
            if (callback != null) callback.onShufflePlay(random.nextInt(Integer.MAX_VALUE));
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setCurrentPosition(int position) {
        // Any position other than 0 hides the button.
        if (position == 0) show();
        else hide();
    }

    public void setShaffleCallBack(LibraryCallback callback) {
        this.callback = callback;
    }
}
