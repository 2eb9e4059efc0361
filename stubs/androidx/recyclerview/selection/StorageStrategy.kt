// Stand-in for androidx.recyclerview.selection (not on Maven Central): the key type a selection holds.
package androidx.recyclerview.selection

import android.os.Parcelable

/**
 * Holds only the key type. The library's strategies also turn a selection into a Bundle and back.
 */
class StorageStrategy<K : Any> private constructor(val type: Class<K>) {
    companion object {
        @JvmStatic
        fun <K : Parcelable> createParcelableStorage(type: Class<K>) = StorageStrategy(type)

        @JvmStatic
        fun createLongStorage() = StorageStrategy(java.lang.Long::class.java)
    }
}
