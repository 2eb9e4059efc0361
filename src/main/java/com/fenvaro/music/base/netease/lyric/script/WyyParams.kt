/*
 * Builds the two request fields for a search query. The query goes into a fixed JSON search
 * request, which is encrypted twice through WyyCrypto and paired with WyyCrypto.secKey.
 */
package com.fenvaro.music.base.netease.lyric.script

import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class WyyParams {

    var encSecKey: String = ""

    var encText: String = ""

    companion object {

        @JvmStatic
        @Throws(
            UnsupportedEncodingException::class,
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun getParams(query: String): WyyParams {
            // Underscores in the query become spaces before it is inserted. The request always
            // asks for offset 0 and at most 10 results.
            val s = query.replace("_", " ")
            val text = String.format(
                "{\"s\":\"%s\",\"type\":1,\"offset\":0,\"total\":true,\"limit\":10}",
                s
            )
            val firstPass = WyyCrypto.encrypt(text, WyyCrypto.presetKey)

            val params = WyyParams().apply {
                encSecKey = WyyCrypto.secKey
                // This second pass encrypts the first pass's output, so the two encrypt calls must
                // run in this order.
                encText = WyyCrypto.encrypt(firstPass, WyyCrypto.iv)
            }
            return params
        }
    }
}
