/*
 * Calls HiServiceConnection.destroy() from a suspending entry point.
 */
package app.speech

import com.hiservice.connect.HiServiceConnection

suspend fun destroyConnection() {
    HiServiceConnection.destroy()
}
