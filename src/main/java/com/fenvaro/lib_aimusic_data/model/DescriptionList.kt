/*
 * Option lists for each music style category a user can pick.
 */
package com.fenvaro.lib_aimusic_data.model

data class DescriptionList(
    val genders: List<String>,
    val timbres: List<String>,
    val genres: List<String>,
    val emotions: List<String>,
    val instruments: List<String>
)
