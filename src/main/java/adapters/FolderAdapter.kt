/*
 * Lists folders for the scan filter, each row showing a checkbox, the path and the song count. The
 * adapter changes no selection itself: the checkbox is reset from Folder.isSelected on every bind,
 * and taps report the current list and position to the listeners. submitList replaces the list and
 * redraws every row.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.base.data.entity.Folder
import musicplayer.online.R

/** The scan filter's folders: a tap on a row toggles it, its count and arrow open its songs. */
class FolderAdapter(private var folders: List<Folder>) : RecyclerView.Adapter<FolderAdapter.Holder>() {
    private var onFolderToggled: ((List<Folder>, Int) -> Unit)? = null
    private var onFolderItemAction: ((Int, List<Folder>, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.folderCheck)
        val title: TextView = view.findViewById(R.id.folderTitle)
        val count: TextView = view.findViewById(R.id.count)
        val detailIcon: View = view.findViewById(R.id.detailIcon)
    }

    fun setOnFolderToggled(listener: (List<Folder>, Int) -> Unit) {
        onFolderToggled = listener
    }

    fun setOnFolderItemAction(listener: (Int, List<Folder>, Int) -> Unit) {
        onFolderItemAction = listener
    }

    fun submitList(list: List<Folder>) {
        folders = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter_folder, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = folders[position]
        holder.check.isChecked = folder.isSelected
        holder.title.text = folder.path
        holder.count.text = folder.songCount.toString()
        // The row and its checkbox report the same toggle. The list and position are read at tap
        // time, and the position may be RecyclerView.NO_POSITION when the row is no longer bound
        // to this adapter.
        holder.itemView.setOnClickListener { onFolderToggled?.invoke(folders, holder.bindingAdapterPosition) }
        holder.check.setOnClickListener { onFolderToggled?.invoke(folders, holder.bindingAdapterPosition) }
        for (view in listOf(holder.count, holder.detailIcon)) {
            // The tapped view's id tells the listener whether the count or the detail icon was
            // pressed.
            view.setOnClickListener { onFolderItemAction?.invoke(view.id, folders, holder.bindingAdapterPosition) }
        }
    }
}
