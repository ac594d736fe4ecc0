/*
 * Robolectric tests that use the app the way a user does, through AppHost. Each start resets the
 * process state and opens the launcher screen. A test then clicks real views and waits, because
 * the list is filled from the database off the main thread. It checks the rows as
 * AppHost.conversation renders them, "source | target", and the two language names in the header.
 */
package com.cylerex.master

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import com.cylerex.master.AppHost.app
import com.cylerex.master.AppHost.conversation
import com.cylerex.master.AppHost.dao
import com.cylerex.master.AppHost.say
import com.cylerex.master.AppHost.waitUntil
import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity
import helpers.LocaleUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** Jobs 1, 6, 7 and 11: the start, the languages, the item actions and a launch from another app. */
@RunWith(RobolectricTestRunner::class)
class ConversationTest {
    /**
     * The two rows a first launch shows, each as its two visible texts joined by " | ", with the
     * default target Estonian.
     */
    private val guides = listOf(
        "Welcome to Face to Face, click to button above to switch languages. | Tere tulemast Face to Face! Keelte vahetamiseks klõpsake ülaloleval nupul.",
        "Press the button below to speak. | Rääkimiseks vajutage allolevat nuppu.",
    )

    /**
     * Calling this twice in one test acts as a second run of the app: the singletons start again,
     * but stored records and preferences stay. Two tests below depend on that.
     */
    private fun start(intent: Intent? = null): CommunicationActivity {
        AppHost.boot()
        return AppHost.launch(intent)
    }

    private fun names(activity: CommunicationActivity) =
        listOf(activity.binding.sourceText.text.toString(), activity.binding.targetText.text.toString())

    /**
     * Opens the language list dialog and clicks the item whose label equals choice.
     */
    private fun choose(languageName: View, choice: String) {
        languageName.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = (0 until dialog.listView.count).map { dialog.listView.getItemAtPosition(it).toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(choice))
    }

    /**
     * These are the extras another app sends; content may be null for a launch that carries no
     * text.
     */
    private fun fromAnotherApp(source: String, target: String, content: String?) =
        Intent(app, CommunicationActivity::class.java).putExtra("_key_input_source_code", source)
            .putExtra("_key_input_target_code", target).putExtra("_key_input_source_content", content)

    @Test
    fun startShowsTheGuidesTheLanguagesAndThisRunsRecords() {
        val activity = start()
        assertEquals(guides, conversation(activity))
        assertEquals(listOf("English", "Estonian"), names(activity))
        // A record stored by the current process replaces the guides in the list. The wait is
        // needed because the list only changes once the database emits.
        AppHost.store(AppHost.record("Hi", mills = 10))
        waitUntil { conversation(activity) == listOf("Hi | [et] Hi") }
    }

    @Test
    fun aNewRunKeepsTheGuidesSeededOnce() {
        start()
        val activity = start()
        assertEquals(guides, conversation(activity))
        // The guides are stored as exactly two rows with pids Int.MAX_VALUE - 1 and Int.MAX_VALUE,
        // so the second run did not seed them again.
        assertEquals(listOf(Int.MAX_VALUE - 1, Int.MAX_VALUE), dao { it.getRecentHistories().blockingFirst().map { row -> row.pid } })
    }

    @Test
    fun theDefaultTargetIsTheDeviceLanguageWhenSupportedElseEstonian() {
        // "fr" is a supported target, so it is used; "ca" is not, so the target falls back to
        // Estonian. Preferences are cleared each round so that the previous round's saved choice
        // does not win.
        for ((device, target) in listOf("fr" to "fr", "ca" to "et")) {
            RuntimeEnvironment.setQualifiers(device)
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
            val activity = start()
            assertEquals(listOf("en", target).map { Locale(it).displayLanguage }, names(activity))
        }
    }

    @Test
    fun aTextInTheDeviceLanguageFollowsThatLanguageWhenTheDeviceHasARegion() {
        // With a region in the qualifier, the Estonian resource is still chosen; it is the same
        // text as the second guide's translation.
        RuntimeEnvironment.setQualifiers("et-rEE")
        assertEquals("Rääkimiseks vajutage allolevat nuppu.", LocaleUtil.getLocalizedString(R.string.v_guide_tip2, app, null))
    }

    @Test
    fun chosenLanguagesAreShownUsedAndSavedAndTheSwapExchangesThem() {
        var activity = start()
        choose(activity.binding.sourceText, "French")
        choose(activity.binding.targetText, "German")
        assertEquals(listOf("French", "German"), names(activity))
        activity.binding.swapIcon.performClick()
        assertEquals(listOf("German", "French"), names(activity))
        // After the swap German is the source, so speech on the source mic is shown with its
        // French translation.
        say(activity, "Guten Tag", "Guten Tag | [fr] Guten Tag")
        // The last STSEngine log line shows that recognition listened in the source language.
        assertEquals("listening in de", ShadowLog.getLogsForTag("STSEngine").last().msg)
        // The codes are saved in the background, hence the wait. containsAll is used because a set
        // has no order.
        waitUntil { app.getSharedPreferences("sp_language_src_dst", 0).getStringSet("key_src", null)!!.containsAll(listOf("fr", "de")) }
        activity = start()
        assertEquals(listOf("German", "French"), names(activity))
    }

    @Test
    fun itemActionsExpandOneRowStarCopyEnlargeAndPlay() {
        val activity = start()
        // Speech on the source mic is translated into the target ([et]); speech on the target mic
        // goes the other way ([en]).
        say(activity, "One", "One | [et] One")
        say(activity, "Two", "Two | [en] Two", activity.binding.targetMicIcon)
        fun row(position: Int) = activity.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        fun icons() = (0..1).map { row(it).findViewById<View>(R.id.rl_icons).visibility }
        // Expanding one row collapses the other, so at most one row shows its icons.
        row(0).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), icons())
        row(1).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), icons())

        // The star is checked in the database: only "Two" becomes marked.
        row(1).findViewById<View>(R.id.mol_face_collect_icon_click).performClick()
        waitUntil { dao { it.getMarkedHistories().blockingFirst() }.map { it.sourceResult } == listOf("Two") }
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast())

        row(1).findViewById<View>(R.id.mol_face_copy_icon_click).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy action puts the translated text on the clipboard, not the spoken one.
        assertEquals("[en] Two", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())

        row(1).findViewById<View>(R.id.mol_face_enlarge_icon_click).performClick()
        val enlarge = shadowOf(activity).nextStartedActivity
        assertEquals(TranslateEnlargeActivity::class.java.name, enlarge.component!!.className)
        // The enlarge screen gets the translation and its language, "en" here because this row was
        // spoken on the target side.
        assertEquals(listOf("[en] Two", "en"), listOf(enlarge.getStringExtra("key_intent_content"), enlarge.getStringExtra("key_intent_language_code")))

        // The play icon counts as playing while its drawable is a running AnimationDrawable.
        fun playing() = (row(1).findViewById<ImageView>(R.id.mol_face_play_icon).drawable as? AnimationDrawable)?.isRunning == true
        row(1).findViewById<View>(R.id.mol_face_play_icon_click).performClick()
        waitUntil { playing() }
        // Moves the main looper one second of fake time forward so playback can end and the
        // animation stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { !playing() }
    }

    @Test
    fun aSecondStarClickUnstars() {
        val activity = start()
        say(activity, "One", "One | [et] One")
        // The view is looked up again on each call, since the row can be rebound after the
        // database changes.
        fun star() = activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mol_face_collect_icon_click)
        star().performClick()
        waitUntil { dao { it.getMarkedHistories().blockingFirst() }.size == 1 }
        star().performClick()
        waitUntil { dao { it.getMarkedHistories().blockingFirst() }.isEmpty() }
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast())
        // Unstarring also clears the stored record's flag, not just the marked list.
        assertFalse(dao { it.getLatestHistory() }.isStarMark)
    }

    @Test
    fun anotherAppsLaunchAppliesItsLanguagesAndTranslatesItsText() {
        val activity = start(fromAnotherApp("fr", "de", "Bonjour"))
        waitUntil { conversation(activity) == listOf("Bonjour | [de] Bonjour") }
        assertEquals(listOf("French", "German"), names(activity))
    }

    @Test
    fun unsupportedLaunchCodesAreIgnored() {
        // The unknown source "xx" is ignored and English stays, while "ja" is applied. With no
        // content, no row is added and the guides remain.
        val activity = start(fromAnotherApp("xx", "ja", null))
        waitUntil { names(activity) == listOf("English", "Japanese") }
        assertEquals(guides, conversation(activity))
    }
}
