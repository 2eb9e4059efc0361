/*
 * Computes MD5 hex digests for request signing through a String extension and a wrapper object.
 */
package com.fenvaro.lib_aimusic_data.utils

import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest

// Lowercase hex MD5 of this string, zero-padded to 32 characters.
fun String.md5Hex(charset: Charset = Charsets.UTF_8): String {
    val digest = MessageDigest.getInstance("MD5")
    val bytes = digest.digest(toByteArray(charset))
    val bigInt = BigInteger(1, bytes)
    val hex = bigInt.toString(16)
    // BigInteger drops leading zero nibbles, so padding restores the full 32 characters.
    return hex.padStart(32, '0')
}

object Md5Utils {
    fun md5Hex(text: String): String = text.md5Hex()
}
