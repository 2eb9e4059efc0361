package com.fenvaro.lib_aimusic_data.utils

import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import com.google.gson.ToNumberPolicy

import converter.GsonConverters

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

object RetrofitFactory {

    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .c(10, TimeUnit.SECONDS)
            .H(60, TimeUnit.SECONDS)
            .I(15, TimeUnit.SECONDS)
            .build()
    }

    fun createRetrofit(baseUrl: String): Retrofit {
        val gson = GsonBuilder().setStrictness(Strictness.LENIENT)
            .disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .setNumberToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverters.create(gson))
            .client(buildHttpClient())
            .build()
    }
}
