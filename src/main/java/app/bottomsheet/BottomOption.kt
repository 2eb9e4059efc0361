/*
 * Holds one option's label and icon resource id; an id of 0 means no icon.
 */
package app.bottomsheet

class BottomOption(val label: String, val iconRes: Int)
