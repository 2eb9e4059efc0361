/*
 * Maps a stream of DataStore Preferences to the stored encrypted password string. Collecting this
 * flow collects the upstream through a wrapping collector, which reads the "encrypt_pwd" key and
 * emits it downstream. An absent key yields an empty string, so each upstream emission produces
 * exactly one downstream emission.
 */
package com.fenvaro.videolibrary.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 加密密码读取Flow
 * 从DataStore中提取加密密码字符串
 */
class EncryptPwdFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(EncryptPwdCollector(collector))
    }

    /**
     * 密码收集器 - 从Preferences中提取密码字符串
     */
    class EncryptPwdCollector(
        private val downstream: FlowCollector<String>
    ) : FlowCollector<Preferences> {

        override suspend fun emit(value: Preferences) {
            // The key name matches the one PreferenceWriter.savePassword writes.
            val encryptPwd = value[stringPreferencesKey("encrypt_pwd")] ?: ""
            downstream.emit(encryptPwd)
        }
    }
}
