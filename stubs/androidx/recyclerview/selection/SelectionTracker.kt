// Stand-in for androidx.recyclerview.selection (not on Maven Central): long-press starts selecting, taps then toggle.
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SelectionTracker<K : Any> private constructor(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val predicate: SelectionPredicate<K>,
) {
    val selection = Selection<K>()
    private val observers = ArrayList<SelectionObserver<K>>()

    init {
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Only a long press is handled. Taps never toggle items in this stub, unlike the
            // library, where a tap toggles an item once a selection exists.
            override fun onLongPress(e: MotionEvent) {
                detailsLookup.getItemDetails(e)?.getSelectionKey()?.let { select(it) }
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                return false
            }
        })
    }

    fun hasSelection() = !selection.isEmpty
    fun isSelected(key: K?) = selection.contains(key)

    fun select(key: K): Boolean = setItemsSelected(listOf(key), true)
    fun deselect(key: K): Boolean = setItemsSelected(listOf(key), false)

    fun setItemsSelected(keys: Iterable<K>, selected: Boolean): Boolean {
        var changed = false
        for (key in keys) {
            if (!predicate.canSetStateForKey(key, selected)) continue
            if (selected && !predicate.canSelectMultiple() && !selection.isEmpty) clearSelection()
            if (if (selected) selection.keys.add(key) else selection.keys.remove(key)) {
                changed = true
                notifyItem(key, selected)
            }
        }
        if (changed) observers.forEach { it.onSelectionChanged() }
        return changed
    }

    fun clearSelection(): Boolean {
        if (selection.isEmpty) return false
        val old = selection.keys.toList()
        selection.keys.clear()
        old.forEach { notifyItem(it, false) }
        observers.forEach { it.onSelectionChanged() }
        return true
    }

    private fun notifyItem(key: K, selected: Boolean) {
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) {
            observers.forEach { it.onItemStateChanged(key, selected) }
            recyclerView.adapter?.notifyItemChanged(position, SELECTION_CHANGED_MARKER)
        }
    }

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}
        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean
        abstract fun canSelectMultiple(): Boolean
    }

    class Builder<K : Any>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val storage: StorageStrategy<K>,
    ) {
        private var predicate: SelectionPredicate<K> = object : SelectionPredicate<K>() {
            override fun canSetStateForKey(key: K, nextState: Boolean) = true
            override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
            override fun canSelectMultiple() = true
        }

        fun withSelectionPredicate(predicate: SelectionPredicate<K>) = apply { this.predicate = predicate }

        /**
         * selectionId and storage are kept but never used. In the library they key the selection
         * saved to and restored from instance state.
         */
        fun build() = SelectionTracker(recyclerView, keyProvider, detailsLookup, predicate)
    }

    companion object {
        const val SELECTION_CHANGED_MARKER = "Selection-Changed"
    }
}
