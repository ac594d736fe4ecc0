// Stand-in for the AIDL callback of the device speech service (com.hiservice.aidl): plain Kotlin, no Binder.
package com.hiservice.aidl

interface UtteranceProgressCallback {
    fun onStart(utteranceId: String?)
    fun onDone(utteranceId: String?)
    fun onError(utteranceId: String?)

    abstract class Stub : UtteranceProgressCallback
}
