/*
 * A mutable counter. add applies a signed delta, so negative values lower the count.
 */
package counter

data class DeltaCounter(
    var count: Int = 0
) {
    fun add(delta: Int) {
        count += delta
    }
}
