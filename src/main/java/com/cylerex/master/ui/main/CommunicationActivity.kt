/*
 * Receives a source text and a pair of language codes through intent extras and passes them to the
 * inherited face-to-face translation screen. onCreate and onNewIntent copy the three extras into
 * fields. initViews then starts applyInputParams on the main thread. That method waits until the
 * view model has a target language, applies each code that the IO check reports as supported, and
 * finally launches the translation of the text. finish logs a stack trace of its caller.
 */
package com.cylerex.master.ui.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.speech.FaceToFaceActivity
import app.speech.FaceToFaceViewModel
import app.speech.translateInput
import app.speech.isLanguageSupported

class CommunicationActivity : FaceToFaceActivity() {
    enum class Role {
        SOURCE, TARGET
    }

    enum class PlaybackStatus {
        LISTENER,
        RECORD_TIMEOUT,
        NETWORK_ERROR,
        EMPTY,
        COMPLATE
    }

    var sourceContent: String? = null
    var sourceCode: String? = null
    var targetCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already set when the base
        // class's own onCreate runs. A missing extra gives null.
        intent?.let {
            sourceContent = it.getStringExtra("_key_input_source_content")
            sourceCode = it.getStringExtra("_key_input_source_code")
            targetCode = it.getStringExtra("_key_input_target_code")
        }

        Log.i(
            "FaceToFace",
            "input param:srcCode:${sourceCode}, dstCode:${targetCode}, content:${sourceContent}"
        )
        super.onCreate(savedInstanceState)
    }

    /**
     * A new intent replaces all three fields, and an extra it lacks becomes null. When the intent
     * itself is null, the old values stay.
     */
    override fun onNewIntent(intent: Intent?) {
        intent?.let {
            sourceContent = it.getStringExtra("_key_input_source_content")
            sourceCode = it.getStringExtra("_key_input_source_code")
            targetCode = it.getStringExtra("_key_input_target_code")
        }

        Log.i(
            "FaceToFace",
            "input param:srcCode:${sourceCode}, dstCode:${targetCode}, content:${sourceContent}"
        )
        super.onNewIntent(intent)
    }

    override fun initViews() {
        super.initViews()
        // Runs in lifecycleScope, so the wait and the language checks stop when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            applyInputParams()
        }
    }

    /**
     * Applies the passed source and target language codes when they are available,
     * then hands the passed content on.
     */
    suspend fun applyInputParams() {
        // The saved languages are restored first, or they would overwrite the passed ones.
        while (viewModel.targetLanguageName.value == null) delay(10)
        // The var fields are copied into locals so they can be smart-cast after the null check,
        // and so a concurrent onNewIntent cannot change them mid-check.
        val srcCode = sourceCode
        if (!srcCode.isNullOrEmpty()) {
            // The support check runs on the IO dispatcher. An unsupported or empty code leaves the
            // restored language in place.
            val available = withContext(Dispatchers.IO) { isLanguageSupported(this@CommunicationActivity, srcCode) }
            if (available) {
                FaceToFaceViewModel.applySourceLanguage(viewModel, srcCode)
            }
        }
        val dstCode = targetCode
        if (!dstCode.isNullOrEmpty()) {
            val available = withContext(Dispatchers.IO) { isLanguageSupported(this@CommunicationActivity, dstCode) }
            if (available) {
                FaceToFaceViewModel.applyTargetLanguage(viewModel, dstCode)
            }
        }
        val content = sourceContent
        if (!content.isNullOrEmpty()) {
            // Runs as a separate coroutine, so applyInputParams returns without waiting for the
            // translation.
            lifecycleScope.launch(Dispatchers.Main) {
                translateInput(this@CommunicationActivity, content)
            }
        }
    }

    override fun finish() {
        super.finish()
        // A new Throwable records the call stack that led to finish, and that stack is written to
        // the log.
        Log.i("MOL_SDK", "face_finish:" + Log.getStackTraceString(Throwable()))
    }
}
