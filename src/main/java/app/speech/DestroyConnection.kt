package app.speech

import com.hiservice.connect.HiServiceConnection

suspend fun DestroyConnection() {
    HiServiceConnection.destroy()
}
