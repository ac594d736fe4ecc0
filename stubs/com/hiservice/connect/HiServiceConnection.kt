// Stand-in for the connection to the device speech service (com.hiservice.connect): it keeps the
// progress callbacks that speech output (TranslateService.startSpeak) reports to.
package com.hiservice.connect

import com.hiservice.aidl.UtteranceProgressCallback
import java.util.concurrent.CopyOnWriteArraySet

object HiServiceConnection {
    internal val callbacks = CopyOnWriteArraySet<UtteranceProgressCallback>()

    /** Disconnects: the registered callbacks are dropped. */
    fun destroy() = callbacks.clear()
}

fun HiServiceConnection.registerUtteranceProgress(callback: UtteranceProgressCallback) {
    callbacks.add(callback)
}

fun HiServiceConnection.unregisterUtteranceProgress(callback: UtteranceProgressCallback) {
    callbacks.remove(callback)
}
