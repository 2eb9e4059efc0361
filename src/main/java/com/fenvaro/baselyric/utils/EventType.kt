/*
 * Enum of two event codes, also reachable under the HandlerResult alias.
 */
package com.fenvaro.baselyric.utils

/** Results passed to ResultHandler. */
enum class EventType {
    SearchOnWeb,
    Import
}

typealias HandlerResult = EventType
