/*
 * Pairs a session id and timestamp with optional extra custom keys.
 */
package event

data class EventMetadata @JvmOverloads constructor(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any> = emptyMap()
)
