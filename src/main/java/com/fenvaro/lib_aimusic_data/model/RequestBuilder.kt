/*
 * Collects key-value parameters and turns them into a Gson JsonObject; set returns the builder for
 * chaining.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.JsonObject

open class RequestBuilder {
    private val params = mutableMapOf<String, Any>()

    fun build(): JsonObject {
        val jsonObject = JsonObject()
        params.forEach { param ->
            val (key, value) = param
            // Only String, Number and Boolean values are written, so values of any other type are
            // left out; a repeated key keeps its last value.
            when (value) {
                is String -> jsonObject.addProperty(key, value as String)
                is Number -> jsonObject.addProperty(key, value as Number)
                is Boolean -> jsonObject.addProperty(key, value as Boolean)
            }
        }

        return jsonObject
    }

    fun set(key: String, value: Any): RequestBuilder {
        params[key] = value
        return this
    }

    fun setKxpw(): RequestBuilder {
        set("kxpw", "YOUR_KXPW")
        return this
    }
}
