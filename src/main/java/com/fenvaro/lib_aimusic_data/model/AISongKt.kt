@file:JvmName("AISongKt")

package com.fenvaro.lib_aimusic_data.model

// Returns this same list instance when no element matched
inline fun <E> List<E>.update(
    predicate: E.() -> Boolean,
    transform: E.() -> E
): List<E> {
    var updated = false
    // A flag set inside map records whether any element matched.
    val newList = map { if (predicate(it)) transform(it).also { updated = true } else it }
    // Callers can use reference equality to see that nothing changed.
    return if (updated) newList else this
}
