package app.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * Returns whether the app has the [Manifest.permission.RECORD_AUDIO] permission.
 */
fun Activity.hasRecordAudioPermission(): Boolean {
    val result = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
    return result == PackageManager.PERMISSION_GRANTED
}
