/*
 * Reads one integer setting from the app's preferences DataStore synchronously and reports whether
 * it equals 1.
 */
package settings

import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import com.fenvaro.videolibrary.utils.getDataStore2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object FolderModeHelper {
    /** Whether the video tab last showed its folders (current_show_function 1). */
    @JvmStatic
    fun getFolderMode(context: Context): Boolean = runBlocking {
        // Blocks the caller until DataStore's first snapshot arrives; an absent key reads null, so
        // the answer is false.
        context.getDataStore2().data.first()[intPreferencesKey("current_show_function")] == 1
    }
}
