/*
 * Writable CreationExtras. Both constructors copy the initial entries into the inherited map. get
 * casts each stored value back to the key's type, and set adds or replaces one entry.
 */
package viewmodel

internal class MutableCreationExtras(initialExtras: Map<CreationExtras.Key<*>, Any?>) : CreationExtras() {

    @JvmOverloads
    internal constructor(initialExtras: CreationExtras = CreationExtras.Empty) : this(initialExtras.extras)

    init {
        extras.putAll(initialExtras)
    }

    override fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }

    internal operator fun <U> set(key: Key<U>, value: U?) {
        extras[key] = value
    }
}
