/*
 * Binds lyric entries to two-line rows: the title, then either the file path or the artist plus a
 * minutes:seconds length. The adapter keeps its own copy of the entries, updateItems replaces all
 * of them and redraws the whole list, and a row tap hands its entry to the listener.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lyric.LyricEntry
import musicplayer.online.R
import java.util.Locale

/**
 * Lyric search results: local files (mode 0) show title and path, online results show title,
 * artist and length.
 */
class SearchResultAdapter(list: List<LyricEntry>?, private val mode: Int) :
    RecyclerView.Adapter<SearchResultAdapter.Holder>() {

    /**
     * A null list starts the adapter empty.
     */
    private val items = mutableListOf<LyricEntry>().apply { list?.let { addAll(it) } }
    private var onItemClick: ((LyricEntry) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.lyric_title)
        val subtitle: TextView = view.findViewById(R.id.lyric_subtitle)
    }

    fun setOnItemClickListener(listener: (LyricEntry) -> Unit) {
        onItemClick = listener
    }

    fun updateItems(list: List<LyricEntry>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_lyric_search, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = items[position]
        holder.title.text = entry.title
        holder.subtitle.text = if (mode == 0) entry.path else buildString {
            append(entry.artist)
            // time is in milliseconds and is shown only when positive. 185000 gives "  03:05", and
            // minutes don't wrap at an hour, so 3725000 gives "  62:05".
            if (entry.time > 0) append(String.format(Locale.ROOT, "  %02d:%02d", entry.time / 60000, entry.time / 1000 % 60))
        }
        // The listener is read at tap time, so one set after binding still applies. With no
        // listener set, a tap does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(entry) }
    }
}
