/*
 * Looks up the system Vibrator once from the application context and exposes a fixed short pulse
 * through it.
 */
package helpers

import android.Manifest
import android.content.Context
import android.os.Vibrator
import androidx.annotation.RequiresPermission
import com.cylerex.master.MoLContentProvider

object VibrateUtil {
    /**
     * Fetched once, when VibrateUtil initializes.
     */
    private var vibrator: Vibrator? = MoLContentProvider.mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    object ShortVibrate{
        @RequiresPermission(Manifest.permission.VIBRATE)
        fun vibrate(){
            vibrator?.run {
                // One-shot duration in milliseconds.
                val millis = 100L
                this.vibrate(millis)
            }
        }
    }
}
