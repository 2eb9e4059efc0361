// Stand-in for androidx.recyclerview.selection (not on Maven Central): the selected keys in selection order.
package androidx.recyclerview.selection

open class Selection<K : Any> internal constructor() : Iterable<K> {
    internal val keys = LinkedHashSet<K>()
    fun size() = keys.size
    val isEmpty: Boolean get() = keys.isEmpty()
    fun contains(key: K?) = key != null && keys.contains(key)
    override fun iterator(): Iterator<K> = keys.iterator()
}
