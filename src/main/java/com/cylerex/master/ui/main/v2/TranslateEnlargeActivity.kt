/*
 * Shows one translated text in large print, with a button that reads it aloud. Launcher.launch
 * starts the screen with the text and a language code as extras. init reads both extras. It closes
 * the screen when there is no text. Otherwise it themes the views, binds a TranslateViewModel and
 * observes its speech state, which swaps the speech button between a static icon and a running
 * animation. onResume and onPause register and unregister the view model's progress callback, and
 * onPause also pauses playback.
 */
package com.cylerex.master.ui.main.v2

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.TypedValue
import android.widget.Toast
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import com.cylerex.lib.language.open.getAttrColor
import com.cylerex.lib.language.util.FoldUtils
import com.cylerex.master.R
import app.animation.isHiOS
import app.binding.BaseBindingActivity
import app.binding.FaceDialogBinding
import app.speech.TranslateViewModel

class TranslateEnlargeActivity : BaseBindingActivity<FaceDialogBinding>() {
    /**
     * Set from isHiOS in init. It chooses the theme, the icons, the text colour and the navigation
     * bar colour.
     */
    var lightTheme = true
    var content: String? = null
    var languageCode: String? = null
    /**
     * Starts as an empty drawable, so a stop call before any START state does nothing. Each START
     * replaces it with the button's current drawable.
     */
    var voiceAnimation = AnimationDrawable()

    object Launcher {
        fun launch(activity: Activity, msg: String, languageCode: String) {
            val intent = Intent(activity, TranslateEnlargeActivity::class.java).apply {
                putExtra("key_intent_content", msg)
                putExtra("key_intent_language_code", languageCode)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Also sets the orientation as a side effect. Tablets may rotate freely, and other devices are
     * held in landscape following the sensor. It always returns true.
     */
    override fun isLandscapeAllowed(): Boolean {
        if (FoldUtils.isTabletType(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        return true
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun getNavigationBarColor(): Int {
        // Returns a colour resource id, not a colour value.
        return if (lightTheme) R.color.mol_color_F8F8F8 else com.transsion.widgetslib.R.color.os_platform_basic_color_xos
    }

    override fun isDarkFont(): Boolean = true

    override fun getLayoutId() = R.layout.mol_fragment_translate_result

    override fun initViews() {
        binding.closeClickArea.setOnClickListener { onBackPressed() }
        binding.speechClickArea.setOnClickListener {
            // Nothing to read out: close the screen; no language yet: ignore the click
            if (content.isNullOrEmpty()) {
                finish()
                return@setOnClickListener
            }
            if (languageCode.isNullOrEmpty()) return@setOnClickListener
            // binding.result is only set when init found content, so the safe call skips speaking
            // otherwise.
            binding.result?.speak(content, languageCode)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.result?.registerProgressCallback()
    }

    override fun onPause() {
        super.onPause()
        binding.result?.run {
            pause()
            unregisterProgressCallback()
        }
    }

    override fun init() {
        lightTheme = isHiOS()
        if (lightTheme) setTheme(R.style.MolFullscreenHiOs)
        intent?.apply {
            content = getStringExtra("key_intent_content")
            languageCode = getStringExtra("key_intent_language_code")
        }
        // With no content, the screen finishes and the view model, observer and auto-size setup
        // are all skipped.
        if (content.isNullOrEmpty()) finish()
        else {
            applyTheme()
            val vm = ViewModelProvider(
                this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            )[TranslateViewModel::class.java]
            binding.result = vm
            observePlayState(vm)
            binding.contentText.text = content
            // The text shrinks or grows in 1 px steps between 21 px and 120 px to fill the view.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                binding.contentText, 21, 120, 1, TypedValue.COMPLEX_UNIT_PX
            )
        }
    }

    /**
     * Only the shown text is refreshed. The language code used by the speech button changes too,
     * and a missing extra becomes null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            content = getStringExtra("key_intent_content")
            languageCode = getStringExtra("key_intent_language_code")
        }
        binding.contentText.text = content
    }

    fun applyTheme() {
        if (lightTheme) {
            binding.closeButton.setImageResource(R.drawable.mol_face_enlarge_close)
            binding.contentText.setTextColor(Color.BLACK)
            binding.speechButton.setImageResource(R.drawable.face_left_play_horizontal)
            binding.rootLayout.setBackgroundResource(R.drawable.mol_face_enlarge_dialog_bg)
        } else {
            binding.closeButton.setImageResource(R.drawable.mol_face_enlarge_dialog_close)
            binding.contentText.setTextColor(Color.WHITE)
            binding.speechButton.setImageResource(R.drawable.mol_face_right_play_normal)
            binding.rootLayout.setBackgroundColor(
                getAttrColor(
                    this, com.transsion.widgetslib.R.attr.os_platform_basic_color
                ) ?: return
            )
        }
    }

    fun observePlayState(viewModel: TranslateViewModel) {
        viewModel.state.observe(this) { state ->
            if (state == TranslateViewModel.SpeechState.START) {
                if (lightTheme) binding.speechButton.setImageResource(R.drawable.mol_voice_start_anim)
                else binding.speechButton.setImageResource(R.drawable.mol_voice_start_anim_black)
                // The cast needs the two start resources to be animation drawables.
                voiceAnimation = binding.speechButton.drawable as AnimationDrawable
                voiceAnimation.start()
            } else {
                // Any state other than START, including ERROR, stops the animation and restores
                // the theme's static play icon.
                voiceAnimation.stop()
                if (lightTheme) binding.speechButton.setImageResource(R.drawable.face_left_play_horizontal)
                else binding.speechButton.setImageResource(R.drawable.mol_face_right_play_normal)
                if (state == TranslateViewModel.SpeechState.ERROR) {
                    // The toast uses the application context.
                    Toast.makeText(application, R.string.play_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
