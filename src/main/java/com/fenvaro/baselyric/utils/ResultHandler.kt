/*
 * A process-wide singleton that passes each HandlerResult synchronously to one handler function,
 * which starts as a no-op.
 */
package com.fenvaro.baselyric.utils

class ResultHandler {
    // 空实现，避免出现空处理器
    private var handler: (HandlerResult) -> Unit = { }
    companion object {

        // 使用 @Volatile 确保 instance 在多线程环境下可见性
        @Volatile
        private var instance: ResultHandler? = null

        // Double-Check Locking (DCL)
        fun getInstance(): ResultHandler = instance ?: synchronized(this) {
            // The second null check inside the lock stops racing threads from each creating an
            // instance.
            instance ?: ResultHandler().also { instance = it }
        }
    }


    fun dispatch(result: HandlerResult) {
        handler(result)
    }
}
