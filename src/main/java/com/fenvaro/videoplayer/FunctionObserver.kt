/*
 * Wraps a lambda as a LiveData Observer. Equality compares the wrapped function, so two wrappers
 * of the same lambda count as one observer, for example in removeObserver.
 */
package com.fenvaro.videoplayer

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(obj: Any?) = function(obj)

    override fun equals(other: Any?) = other is Observer<*>
            && other is FunctionAdapter
            && functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
}
