/*
 * Shows translation history in a list and drives text-to-speech playback for its rows through the
 * shared HistoryViewModel. initViews takes an optional selected id from the intent, sets up the
 * RecyclerView and its HistoryAdapter, requests audio focus and stops any speech. init loads the
 * history and observes LiveData to refresh rows. Playback state flows from speakState into
 * ttsState and into row updates chosen from previousPlayPosition and playPosition. Leaving through
 * the toolbar or back returns RESULT_OK with viewModel.selected under IS_STAR_MARK, while onPause
 * and onDestroy stop speech, release the progress callback and abandon audio focus.
 */
package com.cylerex.master.ui.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.HistoryActivityBinding
import app.binding.BaseBindingActivity
import app.history.HistoryAdapter
import app.history.StopSpeakTask
import app.speech.FaceToFaceViewModel.SpeechState
import com.blankj.utilcode.util.SizeUtils
import com.cylerex.master.R
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity
import com.cylerex.translate.face.TranslateService
import kotlinx.coroutines.launch

class HistoryActivity : BaseBindingActivity<HistoryActivityBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.mol_activity_history
    }

    /**
     * Created lazily through HistoryViewModel.factory() on first access and scoped to this
     * activity.
     */
    private val viewModel: HistoryViewModel by lazy {
        ViewModelProvider(
            this, HistoryViewModel.factory()
        ).get(HistoryViewModel::class.java)
    }


    override fun initViews() {
        // Without the extra, selectedId keeps whatever value the view model already holds.
        val historyId = intent.getStringExtra("HISTORY_ID")
        if (historyId != null) {
            viewModel.selectedId = historyId
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Change animations are turned off next, so the per-row notifyItemChanged calls for play
        // state redraw in place without a cross-fade.
        binding.recyclerView.adapter = HistoryAdapter(viewModel, "HISTORY_LIST")
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // A gap of 16 dp is converted to pixels for the spacing between items.
        binding.recyclerView.addItemDecoration(
            HistoryAdapter.SpacingItemDecoration(
                SizeUtils.dp2px(16F),
            )
        )

        val isNightMode = app.animation.isNightMode(applicationContext)
        // postValue delivers the value later on the main thread, so nightMode.value does not hold
        // it right after this call.
        viewModel.nightMode.postValue(isNightMode)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.toolbar.navigationContentDescription = null
        // The up button returns the same result as onBackPressed, so the caller gets the star-mark
        // state either way.
        binding.toolbar.setNavigationOnClickListener { view ->
            val intent = Intent().apply {
                putExtra("IS_STAR_MARK", viewModel.selected)
            }
            setResult(Activity.RESULT_OK, intent)
            lifecycleScope.launch { StopSpeakTask().invoke() }
            finish()
        }

        viewModel.registerProgressCallback()
        initAudioFocus()
        // The state is reset to END so that no row shows as playing when the screen opens.
        viewModel.speakState.value = SpeechState.END
        lifecycleScope.launch {
            TranslateService.getInstance().stopSpeak()
        }
    }

    override fun init() {
        binding.viewModel = viewModel

        viewModel.loadHistory()

        viewModel.historyList.observe(
            this
        ) {
            // Any change to the list redraws every row.
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        viewModel.speakState.observe(this) {
            viewModel.ttsState = it
            // If the positions are equal, only one row is refreshed. Otherwise both are: for
            // example, with previous 2 and play 5, row 2 drops its playing indicator and row 5
            // shows it.
            if (viewModel.previousPlayPosition == viewModel.playPosition) {
                binding.recyclerView.adapter?.notifyItemChanged(viewModel.playPosition)
            } else {
                binding.recyclerView.adapter?.notifyItemChanged(viewModel.previousPlayPosition)
                binding.recyclerView.adapter?.notifyItemChanged(viewModel.playPosition)
            }
        }
        viewModel.enlargeEvent.observe(this) {
            // The launch runs only when consume() returns a payload, so an event already handled
            // does not reopen the enlarge screen.
            it.consume()?.run {
                TranslateEnlargeActivity.Launcher.launch(this@HistoryActivity, targetResult, targetLanguageTag)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // ttsState is set directly instead of through speakState, so the speakState observer does
        // not run and only the current play row is redrawn.
        viewModel.ttsState = SpeechState.END
        binding.recyclerView.adapter?.notifyItemChanged(viewModel.playPosition)
        lifecycleScope.launch {
            TranslateService.getInstance().stopSpeak()
        }
    }

    override fun onDestroy() {
        viewModel.unregisterProgressCallback()
        animation.stop()
        // audioManager stays null if initAudioFocus never ran, so the safe call skips it.
        audioManager?.abandonAudioFocus(focusListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        val intent = Intent().apply {
            putExtra("IS_STAR_MARK", viewModel.selected)
        }
        setResult(Activity.RESULT_OK, intent)
        lifecycleScope.launch { StopSpeakTask().invoke() }
        super.onBackPressed()
    }

    private fun initAudioFocus() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only transient focus loss stops speech; every other focus change is ignored.
        focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d(
                        "FaceToFace",
                        "init: 音頻焦點——————————AUDIOFOCUS_LOSS_TRANSIENT"
                    )
                    viewModel.stopSpeaking()
                }
            }
        }
        // The listener stays registered until onDestroy abandons focus with the same listener.
        audioManager!!.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    var audioManager: AudioManager? = null
    var focusListener: AudioManager.OnAudioFocusChangeListener? = null


    var animation = AnimationDrawable()

}
