/*
 * Turns a style key into its localized label for a StyleType by delegating to the matching
 * LocalizedOptions object. It also offers one shortcut per category and a getter for the
 * style_auto fallback text. The two part lists hold bracketed section names taken from SongPart
 * display names.
 */
package app.style

import android.content.Context
import musicplayer.online.R.string as StringIds

object StyleLabels {

    /**
     * Every SongPart's bracketed name, such as "[intro]" or "[pre-chorus]", in this order.
     */
    private val allParts = listOf(
        SongPart.Intro.displayName,
        SongPart.Inst.displayName,
        SongPart.Outro.displayName,
        SongPart.Verse.displayName,
        SongPart.Chorus.displayName,
        SongPart.Bridge.displayName,
        SongPart.PreChorus.displayName,
    )

    /**
     * Only the sung sections, leaving out intro, inst and outro.
     */
    private val mainParts = listOf(
        SongPart.Verse.displayName,
        SongPart.Chorus.displayName,
        SongPart.Bridge.displayName,
        SongPart.PreChorus.displayName,
    )

    fun getAutoLabel(context: Context): String =
        context.getString(StringIds.style_auto)

    fun getEmotionLabel(context: Context, key: String): String =
        labelFor(context, key, StyleType.Emotion)

    fun getGenderLabel(context: Context, key: String): String =
        labelFor(context, key, StyleType.Gender)

    fun getGenreLabel(context: Context, key: String): String =
        labelFor(context, key, StyleType.Genre)

    fun getInstrumentLabel(context: Context, key: String): String =
        labelFor(context, key, StyleType.Instrument)

    fun getTimbreLabel(context: Context, key: String): String =
        labelFor(context, key, StyleType.Timbre)

    /**
     * The when covers every enum value, so a new StyleType will not compile until it gets a branch
     * here. An unknown key yields the style_auto text instead of an error.
     */
    fun labelFor(context: Context, key: String, type: StyleType): String = when (type) {
        StyleType.Explore -> LocalizedOptions.Explore.lookupLabel(context, key)
        StyleType.Genre -> LocalizedOptions.Genre.lookupLabel(context, key)
        StyleType.Emotion -> LocalizedOptions.Emotion.lookupLabel(context, key)
        StyleType.Gender -> LocalizedOptions.Gender.lookupLabel(context, key)
        StyleType.Instrument -> LocalizedOptions.Instrument.lookupLabel(context, key)
        StyleType.Timbre -> LocalizedOptions.Timbre.lookupLabel(context, key)
    }
}
