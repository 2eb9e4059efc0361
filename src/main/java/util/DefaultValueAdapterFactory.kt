/*
 * Builds a Moshi factory that claims only unannotated types whose raw class is the given one, and
 * wraps the adapter Moshi would otherwise use. Reading buffers the whole value, tries that adapter
 * on it and substitutes the default on a data error; writing goes straight to that adapter.
 */
package util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/** Moshi factory: a value of [type] that does not parse reads as [defaultValue] instead of failing. */
object DefaultValueAdapterFactory {
    @JvmStatic
    fun <T> create(type: Class<T>, defaultValue: T): JsonAdapter.Factory =
        object : JsonAdapter.Factory {
            override fun create(requested: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
                // Returning null lets Moshi try the next factory; matching by raw type means
                // List<String> and List<Int> are both claimed when type is List.
                if (Types.getRawType(requested) != type || annotations.isNotEmpty()) return null
                // nextAdapter skips this factory, so the delegate is the adapter that would have
                // applied without it.
                val delegate = moshi.nextAdapter<T>(this, requested, annotations)
                return object : JsonAdapter<T>() {
                    override fun fromJson(reader: JsonReader): T? {
                        // The value is read fully first, so after a failed parse the reader has
                        // still consumed it and stays at the next token.
                        val value = reader.readJsonValue()
                        return try {
                            delegate.fromJsonValue(value)
                        } catch (e: JsonDataException) {
                            defaultValue
                        }
                    }

                    override fun toJson(writer: JsonWriter, value: T?) = delegate.toJson(writer, value)
                }
            }
        }
}
