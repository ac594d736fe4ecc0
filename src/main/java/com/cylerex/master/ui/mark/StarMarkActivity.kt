/*
 * Shows the favorited history entries from HistoryViewModel in a RecyclerView through
 * HistoryAdapter, and swaps to an empty-state Lottie animation when the list is empty. init
 * registers LiveData observers for the list, the speech state and night mode, while initViews sets
 * up the toolbar and adapter, requests audio focus and resets playback to END. Leaving through the
 * toolbar or Back returns viewModel.selected as "IS_STAR_MARK" with RESULT_OK and stops speech.
 * onPause and onDestroy stop playback and release the progress callback and audio focus.
 */
package com.cylerex.master.ui.mark

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.animation.isNightMode
import app.binding.BaseBindingActivity
import app.binding.StarMarkActivityBinding
import app.history.HistoryAdapter
import app.speech.FaceToFaceViewModel
import app.speech2.stopSpeakCoroutine
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.SizeUtils
import com.cylerex.lib.language.util.FoldUtils
import com.cylerex.master.R
import com.cylerex.master.ui.history.HistoryViewModel
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity
import com.cylerex.translate.face.TranslateService
import com.transsion.effectengine.bounceeffect.OverScrollDecorHelper
import kotlinx.coroutines.launch

class StarMarkActivity : BaseBindingActivity<StarMarkActivityBinding>() {
    /**
     * Created lazily on first access, through HistoryViewModel.factory(), and scoped to this
     * activity.
     */
    val viewModel: HistoryViewModel by lazy {
        ViewModelProvider(this, HistoryViewModel.factory())[HistoryViewModel::class.java]
    }
    /**
     * Kept as fields so that onDestroy can abandon focus with the same listener instance that
     * requestAudioFocus registered.
     */
    var audioManager: AudioManager? = null
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    override fun getLayoutId(): Int = R.layout.mol_activity_star_mark

    override fun init() {
        binding.viewModel = viewModel
        viewModel.loadFavorites()
        viewModel.historyList.observe(this) {
            // An empty list hides the RecyclerView and shows cl_empty; a non-empty list switches
            // the views back only if the list was hidden, then rebinds every row.
            if (it.size == 0) {
                binding.root.findViewById<ConstraintLayout>(R.id.cl_empty).visibility =
                    View.VISIBLE
                binding.recyclerView.visibility =
                    View.GONE
            } else {
                if (binding.recyclerView.visibility == View.GONE) {
                    binding.recyclerView.visibility =
                        View.VISIBLE
                    binding.root.findViewById<ConstraintLayout>(R.id.cl_empty).visibility =
                        View.GONE
                }
                binding.recyclerView.adapter?.notifyDataSetChanged()
            }

        }
        viewModel.speakState.observe(this) {
            // ttsState is copied before the rebind so the adapter reads the new state. With
            // previous position 2 and play position 5, rows 2 and 5 are redrawn; with equal
            // positions, only one row is.
            viewModel.ttsState = it
            if (viewModel.previousPlayPosition == viewModel.playPosition) {
                binding.recyclerView.adapter?.notifyItemChanged(viewModel.playPosition)
            } else {
                binding.recyclerView.adapter?.notifyItemChanged(viewModel.previousPlayPosition)
                binding.recyclerView.adapter?.notifyItemChanged(viewModel.playPosition)
            }
        }
        viewModel.nightMode.observe(this) { isDark ->
            val lottieView = binding.root.findViewById<LottieAnimationView>(R.id.no_image)
            val tv = binding.root.findViewById<TextView>(R.id.no_text)
            val basePath = "favorites/"
            val isHiOS = app.animation.isHiOS()
            // Builds the asset folder from platform and theme: HiOS in dark mode gives
            // favorites/hios/dark, which loads favorites/hios/dark/data.json with images from
            // favorites/hios/dark/images.
            val platformFolder = if (isHiOS) "${basePath}hios" else "${basePath}xos"
            val fullPath = if (isDark) {
                tv.setTextColor(resources.getColor(R.color.text_color_dark))
                "$platformFolder/dark"
            } else {
                tv.setTextColor(resources.getColor(R.color.text_color_light))
                "$platformFolder/light"
            }
            // Stops the running animation before the assets are swapped, then restarts the new one
            // looping without end.
            lottieView.cancelAnimation()
            lottieView.setImageAssetsFolder("$fullPath/images")
            lottieView.setAnimation("$fullPath/data.json")
            lottieView.repeatCount = LottieDrawable.INFINITE
            lottieView.repeatMode = LottieDrawable.RESTART
            lottieView.playAnimation()
            // getDimension returns pixels as a float, which toInt truncates; reassigning
            // layoutParams makes the view lay out again at the platform size.
            if (isHiOS) {
                val layoutParams = lottieView.layoutParams
                layoutParams.width = resources.getDimension(R.dimen.face_favorites_empty_lottie_hios_width).toInt()
                layoutParams.height = resources.getDimension(R.dimen.face_favorites_empty_lottie_hios_height).toInt()
                lottieView.layoutParams = layoutParams
            } else {
                val layoutParams = lottieView.layoutParams
                layoutParams.width = resources.getDimension(R.dimen.face_favorites_empty_lottie_xos_width).toInt()
                layoutParams.height = resources.getDimension(R.dimen.face_favorites_empty_lottie_xos_height).toInt()
                lottieView.layoutParams = layoutParams
            }
        }

    }

    override fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            // Same result as onBackPressed; here the progress callback is released later in
            // onDestroy.
            val intent = Intent()
            intent.putExtra("IS_STAR_MARK", viewModel.selected)
            setResult(RESULT_OK, intent)
            lifecycleScope.launch { stopSpeakCoroutine() }
            finish()
        }
        binding.toolbar.navigationContentDescription = null
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // selectedId changes only when the caller passes HISTORY_ID; otherwise the view model
        // keeps its current value.
        intent.getStringExtra("HISTORY_ID")?.let {
            viewModel.selectedId = it
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Also stored in the adapter field so that the selectionState observer can refresh it.
        adapter = HistoryAdapter(viewModel, "STARMARK_LIST").apply {
                binding.recyclerView.adapter = this
        }
        binding.recyclerView.addItemDecoration(HistoryAdapter.SpacingItemDecoration(SizeUtils.dp2px(16f)))
        OverScrollDecorHelper.setUpOverScroll(binding.recyclerView, 0)
        // postValue delivers the current theme on a later main-thread pass, which triggers the
        // nightMode observer that picks the Lottie assets.
        viewModel.nightMode.postValue(isNightMode(applicationContext))
        viewModel.registerProgressCallback()
        requestAudioFocus()
        // Starts in END and stops any ongoing speech, so that no row opens showing a playing
        // state.
        viewModel.speakState.value = FaceToFaceViewModel.SpeechState.END
        lifecycleScope.launch { TranslateService.getInstance().stopSpeak() }
        viewModel.enlargeEvent.observe(this) {
            // Only a non-null result of consume() opens TranslateEnlargeActivity, with that
            // result's targetResult and targetLanguageTag.
            it.consume()?.run {
                TranslateEnlargeActivity.Launcher.launch(
                    this@StarMarkActivity,
                    targetResult,
                    targetLanguageTag
                )
            }
        }
        viewModel.selectionState.observe(this) {
            // A null selection state is ignored; any other value rebinds the whole list.
            if (it != null) {
                adapter?.notifyDataSetChanged()
            }
        }
    }
    var adapter: HistoryAdapter? = null
    override fun onPause() {
        super.onPause()
        // Marks TTS as ended and redraws the playing row before speech is stopped, so the row does
        // not still show playback when the screen returns.
        viewModel.ttsState = FaceToFaceViewModel.SpeechState.END
        binding.recyclerView.adapter?.notifyItemChanged(viewModel.playPosition)
        lifecycleScope.launch { TranslateService.getInstance().stopSpeak() }
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // receives it.
        val intent = Intent()
        intent.putExtra("IS_STAR_MARK", viewModel.selected)
        setResult(RESULT_OK, intent)
        lifecycleScope.launch { stopSpeakCoroutine() }
        viewModel.unregisterProgressCallback()
        super.onBackPressed()
    }

    override fun isLandscapeAllowed(): Boolean {
        // Tablets may rotate freely and other devices are locked to portrait; the method returns
        // true in both cases.
        if (FoldUtils.isTabletType(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        return true
    }

    override fun onDestroy() {
        viewModel.unregisterProgressCallback()
        // Uses the same listener instance that was passed to requestAudioFocus.
        audioManager?.abandonAudioFocus(audioFocusListener)
        super.onDestroy()
    }

    fun requestAudioFocus() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Stop playback when another app takes audio focus for a short time
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // Only transient loss is handled; other focus changes leave playback as it is.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d("FaceToFace", "init: 音頻焦點————AUDIOFOCUS_LOSS_TRANSIENT")
                    viewModel.stopSpeaking()
                }
            }
        }
        // The !! holds because audioManager is assigned just above; the request asks for full gain
        // on the music stream.
        audioManager!!.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }
}
