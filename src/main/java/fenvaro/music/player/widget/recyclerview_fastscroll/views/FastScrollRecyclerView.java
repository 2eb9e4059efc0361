/*
 * A RecyclerView subclass whose two constructors only pass through, so it behaves as a plain
 * RecyclerView wherever it is declared.
 */
package fenvaro.music.player.widget.recyclerview_fastscroll.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The library lists' RecyclerView (the fast-scroll thumb is the framework's scrollbar). */
public class FastScrollRecyclerView extends RecyclerView {
    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
