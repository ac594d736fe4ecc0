/*
 * Drives voice input on CommunicationActivity. STSEngine.hear or hearError sets what the
 * recogniser reports next, a mic icon is clicked, and the conversation list is read back. Before
 * each test, the Rx computation scheduler is replaced by the TestScheduler field, so the listening
 * countdown moves only when a test calls advanceTimeBy. After each test, both scheduler hooks are
 * cleared, so later tests get the default schedulers. Some tests also route the main-thread
 * scheduler to trampoline, so countdown emissions update the views inline. shown forces a layout
 * pass to read the list without draining queued main-looper tasks.
 */
package com.cylerex.master

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import app.conversation.LeftTextViewHolder
import app.conversation.MessageHolder
import com.cylerex.master.AppHost.app
import com.cylerex.master.AppHost.conversation
import com.cylerex.master.AppHost.dao
import com.cylerex.master.AppHost.say
import com.cylerex.master.AppHost.waitUntil
import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.master.widget.RecordTextView
import com.cylerex.translate.face.TranslateService
import com.hiservice.aidl.UtteranceProgressCallback
import com.hiservice.connect.HiServiceConnection
import com.cylerex.translate.face.stt.STSEngine
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs 2, 3 and 4: voice input on both sides, the recogniser's errors and the checks before listening. */
@RunWith(RobolectricTestRunner::class)
class VoiceInputTest {
    /** The countdown's clock: it moves only when a test advances it. */
    private val clock = TestScheduler()

    @Before
    fun holdTheClock() {
        // Every computation-scheduled timer in the test, including the countdown, now runs on
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun resetSchedulers() {
        // A null handler restores the default scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        // This is cleared in every test, because only some tests set it.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null)
    }

    private fun start(): CommunicationActivity {
        AppHost.boot()
        return AppHost.launch()
    }

    /** The list as the next frame draws it, without running what waits on the main looper. */
    private fun shown(activity: CommunicationActivity): List<String> {
        val list = activity.binding.recyclerView
        // Measures with EXACTLY at the list's current size and lays it out at its current bounds.
        // This makes the RecyclerView apply pending adapter changes now without changing its size.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return conversation(activity)
    }

    @Test
    fun sourceMicShowsTheHeardTextTranslatingThenTranslatedAndSavesItOnTheLeft() {
        val activity = start()
        STSEngine.hear("Good morning")
        activity.binding.sourceMicIcon.performClick()
        // While the source side listens, its title reads "Tap to translate" and the other mic is
        // disabled. After the result, lines below expect "English" and an enabled target mic
        // again.
        assertEquals("Tap to translate", activity.binding.sourceTitle.text.toString())
        assertFalse(activity.binding.targetMicIcon.isEnabled)
        // Frame by frame until the heard text waits for its translation.
        repeat(20) { if (shown(activity).last() != "Good morning | Translating…") shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals("Good morning | Translating…", shown(activity).last())
        waitUntil { conversation(activity) == listOf("Good morning | [et] Good morning") }
        val saved = dao { it.getLatestHistory() }
        // A source-side record is saved with displayType 0 and en to et. The target-side test
        // below expects displayType 1, et to en, and a MessageHolder instead of a
        // LeftTextViewHolder.
        assertEquals(listOf("Good morning", "[et] Good morning", 0, "en", "et"),
            listOf(saved.sourceResult, saved.targetResult, saved.displayType, saved.sourceLanguageTag, saved.targetLanguageTag))
        assertTrue(activity.binding.recyclerView.findViewHolderForAdapterPosition(0) is LeftTextViewHolder)
        assertTrue(activity.binding.targetMicIcon.isEnabled)
        assertEquals("English", activity.binding.sourceTitle.text.toString())
    }

    @Test
    fun targetMicListensInTheTargetLanguageAndSavesOnTheRight() {
        val activity = start()
        STSEngine.hear("Tere hommikust")
        activity.binding.targetMicIcon.performClick()
        assertFalse(activity.binding.sourceMicIcon.isEnabled)
        waitUntil { conversation(activity) == listOf("Tere hommikust | [en] Tere hommikust") }
        // The STSEngine log shows the recogniser was started in the target language, "et".
        assertEquals("listening in et", ShadowLog.getLogsForTag("STSEngine").last().msg)
        val saved = dao { it.getLatestHistory() }
        assertEquals(listOf(1, "et", "en"), listOf(saved.displayType, saved.sourceLanguageTag, saved.targetLanguageTag))
        assertTrue(activity.binding.recyclerView.findViewHolderForAdapterPosition(0) is MessageHolder)
    }

    @Test
    fun eachRecogniserErrorShowsItsMessageInThePendingItemAndError9Nothing() {
        val activity = start()
        // say first puts one finished exchange in the list, so the error rows below are checked
        // after it.
        say(activity, "Hello", "Hello | [et] Hello")
        // Each entry sets an error code, the mic to tap and the expected last row. Codes 7 and 2
        // both lead to the same "not recognized" message.
        for ((code, mic, message) in listOf(
            Triple(6, activity.binding.sourceMicIcon, "No speech detected"),
            Triple(8, activity.binding.targetMicIcon, "Speech recognition is busy, please try again later"),
            Triple(7, activity.binding.targetMicIcon, "Speech not recognized, please try again"),
            Triple(2, activity.binding.sourceMicIcon, "Speech not recognized, please try again"),
        )) {
            STSEngine.hearError(code)
            mic.performClick()
            waitUntil { conversation(activity).last() == message }
        }
        // By the end of the loop, the latest toast is the network message.
        assertEquals("Network unavailable, please check your connection", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // The toast record is cleared first, so the zero-count check below covers only code 9.
        STSEngine.hearError(9)
        activity.binding.targetMicIcon.performClick()
        // idle runs every queued main-looper task, so anything code 9 triggers has already
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Code 9 is only logged under EventListener: the pending row stays at "Listening...", and
        // no toast is shown.
        assertEquals("CALLBACK_ERROR  error=9", ShadowLog.getLogsForTag("EventListener").last().msg)
        assertTrue(conversation(activity).last().startsWith("Listening..."))
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aFailedTranslationAsksToTryAgainLater() {
        AppHost.boot()
        // The preferences are written before launch, so the activity starts with target "xx". The
        // translation then fails, the row shows "Please try again later", and nothing is saved for
        // this process id.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sourceLocaleKey", "en").putString("targetLocaleKey", "xx").commit()
        val activity = AppHost.launch()
        STSEngine.hear("Hello")
        activity.binding.sourceMicIcon.performClick()
        waitUntil { conversation(activity) == listOf("Hello | Please try again later") }
        assertTrue(dao { it.getHistoriesByPid(Process.myPid()).blockingFirst() }.isEmpty())
    }

    @Test
    fun whileListeningTheLanguagesKeyboardAndSwapOnlySayListening() {
        val activity = start()
        STSEngine.hear("Hello")
        activity.binding.sourceMicIcon.performClick()
        // While listening, the target language text, the keyboard icon and the swap icon each only
        // show the "Listening" toast. No dialog opens, the container stays GONE, and the source
        // language stays English.
        for (control in listOf(activity.binding.targetText, activity.binding.keyboardIcon, activity.binding.swapIcon)) {
            ShadowToast.reset()
            control.performClick()
            assertEquals("Listening", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(View.GONE, activity.binding.container.visibility)
        assertEquals("English", activity.binding.sourceText.text.toString())
    }

    @Test
    fun aRecordTheListAlreadyShowsStillClosesThePendingItem() {
        // Room's Flowable may list a new record before the translation hands it to the list.
        val activity = start()
        say(activity, "Hello", "Hello | [et] Hello")
        // This tap is not preceded by hear, and it ends with "No speech detected" as the pending
        // row.
        activity.binding.targetMicIcon.performClick()
        waitUntil { conversation(activity).last() == "No speech detected" }
        // The record already in the list is passed in again. The list must end with just that one
        // row: the pending error row is closed, and the record is not added twice.
        activity.showHistoryItem(dao { it.getLatestHistory() })
        waitUntil { conversation(activity) == listOf("Hello | [et] Hello") }
    }

    @Test
    fun micDoesNotListenWithoutPermissionNetworkSpeechServiceOrAFreeMicrophone() {
        val activity = start()
        // The rows before any attempt. They are compared at the end to show that no check added a
        // pending item.
        val guides = conversation(activity)
        // With RECORD_AUDIO denied, the tap requests that permission instead of listening.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        activity.binding.sourceMicIcon.performClick()
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val network = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val connected = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // A null active network makes the tap show the network toast. The connection is restored
        // afterwards for the next check.
        network.setActiveNetworkInfo(null)
        activity.binding.targetMicIcon.performClick()
        assertEquals("Network unavailable, please check your connection", ShadowToast.getTextOfLatestToast())
        network.setActiveNetworkInfo(connected)

        val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        // A recording by another package makes the tap report the microphone as busy.
        audio.setActiveRecordingConfigurations(listOf(audio.createActiveRecordingConfiguration(0, 1, "other.app")), false)
        activity.binding.sourceMicIcon.performClick()
        assertEquals("The microphone is busy", ShadowToast.getTextOfLatestToast())
        audio.setActiveRecordingConfigurations(emptyList(), false)

        // Removing the com.cylerex.hiservice package makes the tap report the speech service as
        // unavailable. This is the last check, so the package is not restored.
        shadowOf(app.packageManager).removePackage("com.cylerex.hiservice")
        activity.binding.sourceMicIcon.performClick()
        assertEquals("Speech service is not available", ShadowToast.getTextOfLatestToast())

        waitUntil { true }
        assertEquals(guides, conversation(activity))
        // An empty STSEngine log proves that none of the four failed checks started the
        // recogniser.
        assertTrue(ShadowLog.getLogsForTag("STSEngine").isEmpty())
    }

    @Test
    fun countdownCountsDownFrom20SecondsThenTheRecordingEnds() {
        val activity = start()
        say(activity, "Hello", "Hello | [et] Hello")
        // With trampoline, each countdown tick updates the views on the thread that advances
        // clock.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        STSEngine.hear("Slow words")
        activity.binding.sourceMicIcon.performClick()
        // The countdown starts at 20 seconds. 5 seconds later it reads 15, and 15 seconds more
        // bring it to 0. The recording then ends, and the result set by hear is translated.
        assertEquals("Listening... | ( 20s )", shown(activity).last())
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals("Listening... | ( 15s )", shown(activity).last())
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        assertEquals("Listening... | ( 0s )", shown(activity).last())
        waitUntil { conversation(activity).last() == "Slow words | [et] Slow words" }
    }

    @Test
    fun theFirstMicTapReplacesTheGuidesWithThePendingItem() {
        val activity = start()
        // No hear result is set, and the first tap replaces the guide rows with a single pending
        // item.
        activity.binding.sourceMicIcon.performClick()
        assertEquals(listOf("Listening... | ( 20s )"), shown(activity))
    }

    @Test
    fun anEmptyFinalResultStillShowsTheTipAndAnErrorAfterItIsIgnored() {
        val activity = start()
        activity.binding.sourceMicIcon.performClick()
        activity.sttEngine.cancelSpeech() // the test plays the recogniser from here
        // These three events are fed straight to onEvent, in order.
        activity.onEvent(101, null)
        activity.onEvent(104, Bundle().apply { putString("extra_stt_partial", "") })
        activity.onEvent(108, Bundle().apply { putInt("extra_error_code", 7) })
        // The list holds only "Translating…", so the error event after the final result did not
        // replace the pending row.
        assertEquals(listOf("Translating…"), shown(activity))
    }

    @Test
    fun closingTheScreenWhileListeningEndsTheCountdownAndTheSpeechConnection() {
        AppHost.boot()
        val screen = AppHost.open()
        val activity = screen.get()
        // Registers an extra progress callback with TranslateService. After destroy, the test
        // waits for HiServiceConnection.callbacks to be empty.
        TranslateService.getInstance().addProgressCallback(object : UtteranceProgressCallback.Stub() {
            override fun onStart(utteranceId: String?) {}
            override fun onDone(utteranceId: String?) {}
            override fun onError(utteranceId: String?) {}
        })
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        activity.binding.sourceMicIcon.performClick()
        screen.pause().stop().destroy()
        // The clock is advanced after destroy, and the row still reads 20s, so the countdown no
        // longer updates the list.
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals("Listening... | ( 20s )", shown(activity).last())
        waitUntil(2000) { HiServiceConnection.callbacks.isEmpty() }
    }

    @Test
    fun aTapOnARecordTextViewStartsRecording() {
        val calls = ArrayList<String>()
        // Built directly with no attribute set, outside any activity.
        val view = RecordTextView(app, null)
        view.setOnRecordListener(object : RecordTextView.OnRecordListener {
            override fun onRecordStart() { calls.add("start") }
            override fun onRecordStop() { calls.add("stop") }
        })
        // A down at time 1000 and an up at time 1050: a 50 ms tap on the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1050, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // The listener records onRecordStop before onRecordStart for this tap.
        assertEquals(listOf("stop", "start"), calls)
    }

    @Test
    fun tappingTheMicAgainWhileListeningStopsIt() {
        val activity = start()
        say(activity, "Hello", "Hello | [et] Hello")
        STSEngine.hear("Quick")
        activity.binding.targetMicIcon.performClick()
        // A second tap while listening stops the recording. The row shows "Recognizing…", and the
        // result set by hear is still translated to "en".
        activity.binding.targetMicIcon.performClick()
        assertEquals("Recognizing…", shown(activity).last())
        waitUntil { conversation(activity).last() == "Quick | [en] Quick" }
    }
}
