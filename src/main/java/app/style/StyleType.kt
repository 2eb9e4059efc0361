/*
 * Names the style categories that StyleLabels.labelFor maps to localized options.
 */
package app.style

enum class StyleType {
    Explore,
    Gender,
    Timbre,
    Genre,
    Emotion,
    Instrument
}
