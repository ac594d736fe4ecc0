/*
 * Tests for the enlarged translation screen, started directly with a text and a language code.
 * open waits until the screen's progress callback is registered with the speech service
 * connection. It skips that wait when the screen is already finishing. Playing is seen through the
 * speech button, whose drawable is an AnimationDrawable only while playing.
 */
package com.cylerex.master

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity
import com.cylerex.translate.face.TranslateService
import com.hiservice.connect.HiServiceConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The enlarged translation (job 10). */
@RunWith(RobolectricTestRunner::class)
class EnlargeTest {
    /**
     * The same extras that the conversation's enlarge action sends.
     */
    private fun message(content: String?, language: String) =
        Intent().putExtra("key_intent_content", content).putExtra("key_intent_language_code", language)

    /**
     * A screen that is already finishing is returned without waiting, which the no-content case
     * below needs.
     */
    private fun open(content: String?, language: String) = Robolectric.buildActivity(
        TranslateEnlargeActivity::class.java, message(content, language),
    ).setup().get().also { screen ->
        // onResume hands the progress callback to the speech service in the background
        if (!screen.isFinishing) AppHost.waitUntil { screen.binding.result!!.progressCallback in HiServiceConnection.callbacks }
    }

    @Test
    fun showsTheTextLargePlaysItWhileTheIconAnimatesAndCloses() {
        // Booting first gives the screen the installed speech service and the manifest's
        // providers.
        AppHost.boot()
        val screen = open("[et] tere", "et")
        assertEquals("[et] tere", screen.binding.contentText.text.toString())
        screen.binding.speechClickArea.performClick()
        AppHost.waitUntil { screen.binding.speechButton.drawable is AnimationDrawable }
        assertTrue(TranslateService.getInstance().isSpeaking())
        AppHost.waitUntil { screen.binding.speechButton.drawable !is AnimationDrawable }
        screen.binding.closeClickArea.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun playErrorShowsTheToastAndNoContentClosesTheScreen() {
        AppHost.boot()
        // The unknown code "xx" makes playback fail, which shows up only as the play_error toast.
        val screen = open("[xx] tere", "xx")
        screen.binding.speechClickArea.performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.play_error) }
        // Without content, the screen closes right after setup.
        assertTrue(open(null, "et").isFinishing)
    }

    @Test
    fun aNewMessageForTheOpenScreenReplacesTheShownText() {
        AppHost.boot()
        // The controller is kept so the second message goes to the same screen through
        // onNewIntent.
        val screen = Robolectric.buildActivity(TranslateEnlargeActivity::class.java, message("[et] tere", "et")).setup()
        screen.newIntent(message("[en] hello", "en"))
        assertEquals("[en] hello", screen.get().binding.contentText.text.toString())
    }
}
