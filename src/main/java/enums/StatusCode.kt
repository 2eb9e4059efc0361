/*
 * Maps a status string to its constant by exact, case-sensitive name; null or an unmatched string
 * gives OTHER.
 */
package enums

/** AVTransport CurrentTransportStatus values; anything unknown is OTHER. */
enum class StatusCode {
    OK, ERROR_OCCURRED, OTHER;

    companion object {
        fun fromValue(value: String?): StatusCode = entries.find { it.name == value } ?: OTHER
    }
}
