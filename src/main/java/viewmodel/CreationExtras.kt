package viewmodel

/**
 * Holder of the extra information used for creating [ViewModel]s. Each object can use a unique key
 * to identify an entry in the extras.
 */
public abstract class CreationExtras internal constructor() {

    /**
     * Key for extras' values.
     */
    public interface Key<T>

    /**
     * Returns an element associated with the given key or `null` if there is no such an element.
     *
     * @param key the key of the element to return.
     * @return The element associated with the given key, or `null` if no such element exists.
     */
    public abstract operator fun <T> get(key: Key<T>): T?

    internal val extras = mutableMapOf<Key<*>, Any?>()

    /**
     * An empty [CreationExtras] instance that has no values at all.
     */
    internal object Empty : CreationExtras() {
        /**
         * Answers null for every key without reading the extras map.
         */
        override fun <T> get(key: Key<T>): T? = null
    }

    /**
     * Equality and hash use only the entries, not the subclass, so Empty equals any other instance
     * with no entries.
     */
    override fun equals(other: Any?): Boolean =
        other is CreationExtras && extras == other.extras

    override fun hashCode(): Int = this.extras.hashCode()

    override fun toString(): String = "CreationExtras(extras=$extras)"

    public companion object
}
