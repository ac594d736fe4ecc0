package com.cylerex.master

import org.robolectric.RobolectricTestRunner
import com.cylerex.translate.face.stt.STSEngine
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The app's start: the launcher screen opens as a user opens it, the user says one sentence
 * into the source microphone, and the conversation list is printed as it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        AppHost.boot()
        val activity = AppHost.launch()
        println("The conversation at start:")
        AppHost.conversation(activity).forEach { println("  $it") }
        // The sentence is queued before the tap, so the recogniser returns it once listening
        // starts.
        STSEngine.hear("Good morning, how are you?")
        activity.binding.sourceMicIcon.performClick()
        // The bracket appears only in the translated line, so this waits past the bare heard text.
        AppHost.waitUntil { AppHost.conversation(activity).any { it.contains("Good morning") && it.contains("[") } }
        println("After the source side said a sentence:")
        AppHost.conversation(activity).forEach { println("  $it") }
    }
}
