/*
 * Subclasses Gson's TypeToken so that its captured type is Any?.
 */
package com.fenvaro.music.base.net.api

import com.google.gson.reflect.TypeToken

class ObjectTypeToken internal constructor() : TypeToken<Any?>()
