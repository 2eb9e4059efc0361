/*
 * Derives a stable device identifier by hashing the ANDROID_ID setting with MD5 into 32 upper-case
 * hex digits; a null setting is hashed as an empty string.
 */
package device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale

object DeviceIdUtils {
    /** The device's ANDROID_ID as an upper-case MD5 hex string, the form consent test devices are named by. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getHashedDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val digest = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
        // Each of the 16 digest bytes becomes two hex digits, negative bytes included: -1 gives
        // ff. The whole string is then upper-cased to FF under a fixed locale.
        return digest.joinToString("") { "%02x".format(it) }.uppercase(Locale.US)
    }
}
