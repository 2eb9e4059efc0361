/*
 * Holds one chosen value per style category plus a tempo, where the AUTO sentinel means nothing
 * was chosen. isEmpty and toStyle ignore bpm; toStyle joins the raw chosen values, while
 * toStyleValue maps each one through StyleLabels for display.
 */
package com.fenvaro.lib_aimusic_data.model

import android.content.Context

import app.style.StyleLabels

data class DescriptionValue(
    val gender: String = AUTO,
    val timbre: String = AUTO,
    val genre: String = AUTO,
    val emotion: String = AUTO,
    val instrument: String = AUTO,
    val bpm: Int = 0
) {
    companion object {
        const val AUTO = "Auto"
    }

    /**
     * bpm is not checked, so a value with only a tempo set still counts as empty.
     */
    fun isEmpty(): Boolean = gender == AUTO
            && timbre == AUTO
            && genre == AUTO
            && emotion == AUTO
            && instrument == AUTO

    /**
     * Keeps category order; e.g. gender Female, genre Pop and the rest Auto gives "Female, Pop",
     * while all Auto gives an empty string.
     */
    fun toStyle(): String {
        val values = arrayListOf<String>().apply {
            if (gender != AUTO) {
                add(gender)
            }
            if (timbre != AUTO) {
                add(timbre)
            }
            if (genre != AUTO) {
                add(genre)
            }
            if (emotion != AUTO) {
                add(emotion)
            }
            if (instrument != AUTO) {
                add(instrument)
            }
        }
        return values.joinToString(", ")
    }

    // Localized labels of the chosen values; falls back to the auto label when none is chosen.
    fun toStyleValue(context: Context): String {
        val values = arrayListOf<String>()
        val autoText = StyleLabels.getAutoLabel(context)
        val displayValues = arrayListOf<String>()
        displayValues.add(StyleLabels.getGenderLabel(context, gender))
        displayValues.add(StyleLabels.getTimbreLabel(context, timbre))
        displayValues.add(StyleLabels.getGenreLabel(context, genre))
        displayValues.add(StyleLabels.getEmotionLabel(context, emotion))
        displayValues.add(StyleLabels.getInstrumentLabel(context, instrument))
        for (index in displayValues.indices) {
            // Compares localized labels, so a category whose label equals the auto text is
            // dropped.
            if (displayValues[index] != autoText) {
                values.add(displayValues[index])
            }
        }
        // Ensures the display string is never empty.
        if (values.isEmpty()) {
            values.add(autoText)
        }
        return values.joinToString(", ")
    }

}
