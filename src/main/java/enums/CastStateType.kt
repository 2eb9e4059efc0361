/*
 * A plain enum with no attached values; NONE is declared first.
 */
package enums

/** What is being cast: nothing, an image, a video or audio. */
enum class CastStateType {
    NONE, IMAGE, VIDEO, AUDIO
}
