/*
 * Gson type token for Any, constructible only inside this module.
 */
package com.fenvaro.music.base.net.repository

class ObjectTypeToken internal constructor() :
    com.google.gson.reflect.TypeToken<Any>()
