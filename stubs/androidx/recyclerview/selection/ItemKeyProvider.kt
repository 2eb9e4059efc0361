// Stand-in for androidx.recyclerview.selection (not on Maven Central): maps adapter positions to selection keys.
package androidx.recyclerview.selection

abstract class ItemKeyProvider<K : Any>(private val scope: Int) {
    abstract fun getKey(position: Int): K?
    abstract fun getPosition(key: K): Int

    companion object {
        const val SCOPE_MAPPED = 0
        const val SCOPE_CACHED = 1
    }
}
