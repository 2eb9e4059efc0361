/*
 * Holds one boolean query whose answer each implementing application decides.
 */
package ads

/** Implemented by an application that runs its ads in debug (test) mode. */
interface AdSettings {
    fun isDebugMode(): Boolean
}
