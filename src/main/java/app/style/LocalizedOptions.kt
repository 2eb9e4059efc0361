/*
 * Pairs two string-array resources into key and label options for each style category, one object
 * per category. lookupLabel reloads both arrays on every call and maps a key to its label. When
 * the key is absent, it falls back to the style_auto string.
 */
package app.style

import android.content.Context
import musicplayer.online.R.array as ArrayIds
import musicplayer.online.R.string as StringIds

sealed class LocalizedOptions(private val keyResId: Int, private val valueResId: Int) {

    fun loadOptions(context: Context): List<Pair<String, String>> {
        val keys = context.resources.getStringArray(keyResId)
        val values = context.resources.getStringArray(valueResId)
        // zip pairs entries by index and drops the surplus of the longer array, so both arrays
        // must list entries in the same order.
        return keys.zip(values)
    }

    fun lookupLabel(context: Context, key: String): String {
        val options = loadOptions(context).toMap()
        return options[key] ?: context.getString(StringIds.style_auto)
    }

    data object Explore : LocalizedOptions(ArrayIds.explore_keys, ArrayIds.explore_values)
    data object Gender : LocalizedOptions(ArrayIds.gender_keys, ArrayIds.gender_values)
    data object Timbre : LocalizedOptions(ArrayIds.timbre_keys, ArrayIds.timbre_values)
    data object Genre : LocalizedOptions(ArrayIds.genre_keys, ArrayIds.genre_values)
    data object Emotion : LocalizedOptions(ArrayIds.emotion_keys, ArrayIds.emotion_values)
    data object Instrument : LocalizedOptions(ArrayIds.instrument_keys, ArrayIds.instrument_values)
}
