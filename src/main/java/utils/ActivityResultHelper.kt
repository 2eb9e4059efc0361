/*
 * Registers one StartActivityForResult launcher at construction and keeps a single pending
 * callback. launch stores the callback and starts the intent; the result handler calls it once and
 * clears it.
 */
package utils

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Starts activities for a result and hands each result to the callback given with its launch.
 * Must be created before the caller is started, as registerForActivityResult requires.
 */
open class ActivityResultHelper(caller: ActivityResultCaller) {

    private var callback: ((ActivityResult) -> Unit)? = null
    private val launcher: ActivityResultLauncher<Intent> =
        caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            callback?.invoke(result)
            // Cleared so a result that arrives without a new launch is not delivered to the old
            // callback; a second launch before the first result replaces the callback.
            callback = null
        }

    fun launch(intent: Intent, callback: (ActivityResult) -> Unit) {
        this.callback = callback
        launcher.launch(intent)
    }

    object LauncherFactory {
        fun create(caller: ActivityResultCaller): ActivityResultHelper = ActivityResultHelper(caller)
    }
}
