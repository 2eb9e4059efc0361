/*
 * A single-method callback, so Kotlin lambdas can stand in for it.
 */
package dialog

/** The result of a video dialog. */
fun interface OnResultListener<T> {
    fun onResult(result: T)
}
