/*
 * Builds the two values a NetEase weapi request sends: the form text encrypted twice with AES-CBC,
 * and the RSA-encrypted second key. Callers pass presetKey and then iv to encrypt in turn, and
 * send secKey unchanged with every request, since it depends only on constants.
 */
package com.fenvaro.music.base.netease.lyric.script

import android.util.Base64
import java.math.BigInteger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * NetEase "weapi" request encryption: the form text is AES-CBC encrypted with [presetKey], then
 * again with the second key [iv]; [secKey] is that second key, reversed and RSA encrypted with the
 * server's public key, as the server expects it in "encSecKey".
 */
object WyyCrypto {
    const val presetKey = "0CoJUm6Qyw8W8jud"
    const val iv = "FFFFFFFFFFFFFFFF"
    /**
     * The same fixed IV is used for both AES passes.
     */
    private const val AES_IV = "0102030405060708"
    private const val PUBLIC_EXPONENT = "010001"
    private const val MODULUS = "00e0b509f6259df8642dbc35662901477df22677ec152b5ff68ace615bb7b725152b3ab17a876aea8a5aa76d2e417629ec4ee341f56135fccf695280104e0312ecbda92557c93870114af6c9d05c4f7f0c3685b7a46bee255932575cce10b424d813cfe4875d3e82047b97ddef52741d546b8e289dc6935b3ece0462db0a22b8e7"

    /**
     * Computed once on first use. The reversed key bytes are read as an unsigned big integer and
     * raised to the public exponent modulo the modulus, with no padding scheme, then written as
     * hex and left-padded with zeros to 256 digits (128 bytes).
     */
    val secKey: String by lazy {
        val text = BigInteger(1, iv.reversed().toByteArray())
        text.modPow(BigInteger(PUBLIC_EXPONENT, 16), BigInteger(MODULUS, 16)).toString(16).padStart(256, '0')
    }

    /** AES-CBC of [text] with [key], Base64 without line breaks. */
    fun encrypt(text: String, key: String): String {
        // The key string's bytes are used directly, so a key must encode to 16, 24 or 32 bytes or
        // init throws; the two 16-character keys give AES-128.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(AES_IV.toByteArray()))
        // Kotlin's toByteArray encodes as UTF-8; NO_WRAP keeps the Base64 on a single line so it
        // can be put into a form field as is.
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
