package app.state

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A saved state store that keeps its state in a map, which can be
 * initialized with an existing state.
 */
class SavedStateStore(initialState: Map<String, Any?> = mapOf()) {

    private val initialState: MutableMap<String, Any?> = initialState.toMutableMap()
    private val pendingValues = mutableMapOf<String, SavedStateRegistry.SavedStateProvider>()
    private val observers = mutableMapOf<String, MutableStateFlow<Any?>>()

    /**
     * Flows whose current values are written back into the state in createBundle().
     */
    private val changedValues = mutableMapOf<String, MutableStateFlow<Any?>>()

    val bundleProvider = SavedStateRegistry.SavedStateProvider {
        createBundle()
    }

    /**
     * Changed flows are written first and providers second, so a key present in both ends up with
     * the provider's saved value.
     */
    private fun createBundle(): Bundle {

        // Iterates a copy because setValue writes back into these maps while the loop runs.
        changedValues.toMap().forEach {
            setValue(it.key, it.value.value)
        }

        pendingValues.toMap().forEach {
            setValue(it.key, it.value.saveState())
        }

        // Every entry, including null values, becomes a key in the bundle; bundleOf rejects value
        // types a Bundle cannot hold.
        val bundle =  bundleOf(*initialState.map { it.key to it.value }.toTypedArray())

        return bundle
    }

    /**
     * Works for both new and existing keys.
     */
    fun setValue(key: String, value: Any?) {
        // Also updates any observer or changed flow for the key, so they stay equal to the stored
        // value.
        initialState[key] = value
        observers[key]?.value = value
        changedValues[key]?.value = value
    }
}
