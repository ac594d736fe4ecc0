/*
 * Base activity that paints a fixed background color on its window and forces font scale to 1
 * before the base context is attached, so text in subclasses ignores the user's font-size setting.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cylerex.master.R

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.background_base)
    }

    override fun attachBaseContext(newBase: Context?) {
        val configuration = newBase?.resources?.configuration
        if (configuration != null) {
            configuration.fontScale = 1F
        }
        super.attachBaseContext(newBase)
    }
}
