package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import com.cylerex.master.R

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    final override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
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
