/*
 * Hands out ids by atomically incrementing a counter started at the clock, so no two threads ever
 * get the same id.
 */
package ids

import java.util.concurrent.atomic.AtomicLong

/**
 * Ids for items made on this device from server data; seeded from the clock so ids from an
 * earlier run do not come back.
 */
object IdGenerator {
    private val last = AtomicLong(System.currentTimeMillis())

    fun nextId(): Long = last.incrementAndGet()
}
