/*
 * Wraps one MutableStateFlow, which starts at None, so Java and Kotlin code can read and write the
 * lyric state as a plain property.
 */
package com.fenvaro.lyriclibrary.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Carries the lyric state of the playing song to the lyric pages. */
object LyricStateBus {

    @JvmField
    val state = StateChannel()

    class StateChannel {
        // A StateFlow keeps only the latest value. Setting the same value again emits nothing, and
        // an observer that falls behind sees only the newest state.
        private val flow = MutableStateFlow(LyricState.None)

        var value: LyricState
            get() = flow.value
            set(value) { flow.value = value }

        /** Calls [block] with the current state and each later one while [scope] is active. */
        fun observe(scope: CoroutineScope, block: (LyricState) -> Unit): Job =
            scope.launch { flow.collect { block(it) } }
    }
}
