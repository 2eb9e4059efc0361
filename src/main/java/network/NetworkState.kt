/*
 * Four kinds of network state, from WIFI to NONE.
 */
package network

/** The kind of network the device is on. */
enum class NetworkState {
    WIFI, MOBILE, OTHER, NONE
}
