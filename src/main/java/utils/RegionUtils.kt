/*
 * Reports whether the default locale's country code is Russia's; an empty country yields false.
 */
package utils

import java.util.Locale

object RegionUtils {

    @JvmStatic
    fun isRussiaRegion(): Boolean {
        val country = Locale.getDefault().country.uppercase(Locale.getDefault())
        return when (country.isEmpty()) {
            true -> false
            else -> "RU" == country
        }
    }
}
