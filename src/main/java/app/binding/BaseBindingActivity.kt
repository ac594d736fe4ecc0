/*
 * Base activity for screens whose layout is inflated through data binding. onCreate picks a theme
 * unless the screen is TranslateEnlargeActivity, then calls super.onCreate. It then reads the lazy
 * binding, which inflates getLayoutId() and sets it as the content view, and calls initViews
 * before init. Last it applies the status-bar hooks and locks the screen to portrait unless the
 * subclass allows landscape. Subclasses supply the layout id and the two init hooks, and may
 * override the colour, font and orientation hooks.
 */
package app.binding

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.animation.isHiOS
import app.ui.BaseActivity
import com.cylerex.master.R
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity

abstract class BaseBindingActivity<VDB : ViewDataBinding> : BaseActivity() {
    /**
     * The first read inflates the layout and makes it the content view; onCreate makes that first
     * read, so the same instance is returned for the rest of the activity's life.
     */
    private val mBinding: VDB by lazy {
        DataBindingUtil.setContentView(this, getLayoutId())
    }

    /**
     * Defaults to false, so every subclass is forced to portrait in onCreate unless it overrides
     * this.
     */
    protected open fun isLandscapeAllowed(): Boolean {
        return false
    }

    val binding: VDB
        get() = mBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and before the binding inflates, so the views are
        // inflated with it; TranslateEnlargeActivity keeps whatever theme it already has.
        if(this !is TranslateEnlargeActivity) {
            if (isHiOS()) {
                setTheme(R.style.Theme_Translate)
            } else {
                setTheme(R.style.XOSTheme_Translate)
            }
        }
        super.onCreate(savedInstanceState)
        // This read triggers the lazy inflation; with the lifecycle owner set, LiveData bound in
        // the layout updates only while this activity is active.
        mBinding.setLifecycleOwner(this)
        // Both hooks run after the binding exists, so either may use binding; initViews always
        // runs first.
        initViews()
        init()
        setupStatusBar(getStatusBarColor(), getNavigationBarColor(), isDarkFont())
        if (!isLandscapeAllowed()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    protected open fun getStatusBarColor(): Int {
        return R.color.mol_face_page_bg
    }

    protected open fun getNavigationBarColor(): Int {
        return R.color.mol_face_page_bg
    }

    /**
     * By default a dark status-bar font follows isLightMode() from BaseActivity.
     */
    protected open fun isDarkFont(): Boolean {
        return isLightMode()
    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun init()

    override fun onRestart() {
        super.onRestart()
        println("onRestart=================")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * set font scale to 1.0f
     */
    override fun attachBaseContext(newBase: Context?) {
        // The incoming context's configuration is changed in place before attaching, so text
        // ignores the system font scale; a null newBase makes the ?. chain do nothing.
        newBase?.resources?.configuration?.fontScale = 1.0f
        super.attachBaseContext(newBase)
    }

}
