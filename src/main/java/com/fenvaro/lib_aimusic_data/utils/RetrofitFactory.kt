/*
 * Builds Retrofit instances for a given base URL, each with its own OkHttp client and a lenient
 * Gson converter.
 */
package com.fenvaro.lib_aimusic_data.utils

import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import com.google.gson.ToNumberPolicy


import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    fun createRetrofit(baseUrl: String): Retrofit {
        // Lenient parsing accepts malformed JSON, and lazily parsed numbers keep numeric values as
        // their source text instead of forcing them to Double.
        val gson = GsonBuilder().setStrictness(Strictness.LENIENT)
            .disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .setNumberToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create()

        // Each call builds a new client, so separate Retrofit instances share no connection pool.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(buildHttpClient())
            .build()
    }
}
