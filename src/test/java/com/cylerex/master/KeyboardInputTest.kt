/*
 * Exercises the keyboard input dialog that CommunicationActivity puts into binding.container, with
 * binding.overlay shown behind it. shown returns both visibilities as one list, so a single
 * assertion covers the dialog and its overlay. input and tap look views up inside the container
 * and throw if the dialog's views are absent. Tests type text, choose a side, send, wait for the
 * expected conversation row, and then read the latest saved history through AppHost.dao.
 */
package com.cylerex.master

import android.view.View
import android.widget.EditText
import com.cylerex.master.AppHost.app
import com.cylerex.master.AppHost.conversation
import com.cylerex.master.AppHost.dao
import com.cylerex.master.AppHost.waitUntil
import com.cylerex.master.ui.main.CommunicationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5: the keyboard input dialog over the conversation. */
@RunWith(RobolectricTestRunner::class)
class KeyboardInputTest {
    private fun shown(activity: CommunicationActivity) =
        listOf(activity.binding.container.visibility, activity.binding.overlay.visibility)

    /**
     * The !! fails the test at once if the dialog has not been inflated into the container.
     */
    private fun input(activity: CommunicationActivity) = activity.binding.container.findViewById<EditText>(R.id.dialog_input)!!

    private fun tap(activity: CommunicationActivity, id: Int) = activity.binding.container.findViewById<View>(id)!!.performClick()

    @Test
    fun typedTextIsSentForTheChosenSideTranslatedSavedAndListed() {
        AppHost.boot()
        val activity = AppHost.launch()
        activity.binding.keyboardIcon.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), shown(activity))
        input(activity).setText("How are you")
        // Choosing the target side makes the typed text count as "et" and be translated to "en".
        // The saved record is checked for displayType 1 and that et-to-en pair.
        tap(activity, R.id.dialog_target_side)
        tap(activity, R.id.dialog_send)
        // Sending closes the dialog and its overlay before the translation arrives.
        assertEquals(listOf(View.GONE, View.GONE), shown(activity))
        waitUntil { conversation(activity) == listOf("How are you | [en] How are you") }
        val saved = dao { it.getLatestHistory() }
        assertEquals(listOf(1, "et", "en"), listOf(saved.displayType, saved.sourceLanguageTag, saved.targetLanguageTag))
    }

    @Test
    fun theTextLineOpensItTooTheInputStopsAt200CharactersAndBackClosesIt() {
        AppHost.boot()
        val activity = AppHost.launch()
        activity.binding.inputHintText.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), shown(activity))
        // 250 characters go in but only 200 remain, so the field caps input at 200.
        input(activity).setText("a".repeat(250))
        assertEquals(200, input(activity).text.length)
        activity.onBackPressed()
        assertEquals(listOf(View.GONE, View.GONE), shown(activity))
        // Back removes the dialog's views from the container rather than only hiding them, and it
        // does not finish the activity.
        assertEquals(0, activity.binding.container.childCount)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theDialogKeepsItsTextAndSideAcrossAConfigurationChange() {
        AppHost.boot()
        // Built from the package's launch intent, as the launcher would open it.
        val controller = Robolectric.buildActivity(CommunicationActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        controller.get().binding.keyboardIcon.performClick()
        input(controller.get()).setText("Bis bald")
        tap(controller.get(), R.id.dialog_target_side)
        // recreate destroys and rebuilds the activity. The dialog must come back visible, with the
        // same text and side; the side is proven by displayType 1 on the saved record below.
        val activity = controller.recreate().get()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), shown(activity))
        assertEquals("Bis bald", input(activity).text.toString())
        tap(activity, R.id.dialog_send)
        waitUntil { conversation(activity).lastOrNull() == "Bis bald | [en] Bis bald" }
        assertEquals(1, dao { it.getLatestHistory() }.displayType)
    }
}
