/*
 * Drives the favourites screen (StarMarkActivity) and the history screen (HistoryActivity) under
 * Robolectric. Each test boots AppHost, seeds records with AppHost.store, and then reads the rows
 * back from the RecyclerView's laid-out children. Records reach the lists asynchronously, so every
 * check on a list first goes through AppHost.waitUntil. Results handed back to the caller are read
 * from Robolectric's shadow of the finishing activity. The private helpers read a row's source
 * text, detect speech from the voice icon's drawable, and click a child view by id.
 */
package com.cylerex.master

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.DatabaseProvider
import app.history.HistoryAdapter
import com.cylerex.master.AppHost.record
import com.cylerex.master.ui.history.HistoryActivity
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity
import com.cylerex.master.ui.mark.StarMarkActivity
import com.cylerex.translate.face.TranslateService
import com.hiservice.connect.HiServiceConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Favourites (job 8) and history (job 9): the two lists of stored records and their item actions. */
@RunWith(RobolectricTestRunner::class)
class FavouritesAndHistoryTest {
    /**
     * Walks childCount, the attached child views, not the adapter's items, so it returns only what
     * is laid out, in screen order.
     */
    private fun sources(list: RecyclerView) = (0 until list.childCount).map { text(list.getChildAt(it), R.id.tv_main_result_source) }
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * A row counts as speaking only while its voice icon holds an AnimationDrawable; any other
     * drawable counts as idle.
     */
    private fun playing(list: RecyclerView, i: Int) =
        list.getChildAt(i).findViewById<ImageView>(R.id.tv_main_result_voice).drawable is AnimationDrawable
    /**
     * performClick runs the view's click listener at once and returns whether one handled it.
     */
    private fun tap(row: View, id: Int) = row.findViewById<View>(id).performClick()

    @Test
    fun starIconOpensFavouritesNewestStarredFirstAndBackReportsTheMark() {
        AppHost.boot()
        // The expected order puts starredAt 30 before starredAt 20, even though the second
        // argument gives 1 and 2 the other way round, so favourites are ordered by star time,
        // newest first. The unstarred "plain" record must not appear.
        AppHost.store(record("starred first", 2, starredAt = 20), record("starred last", 1, starredAt = 30), record("plain", 3))
        val conversation = AppHost.launch()
        conversation.binding.starIcon.performClick()
        // The intent the conversation started for a result is reused to build the favourites
        // screen, so that screen sees the same extras.
        val started = shadowOf(conversation).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        val screen = Robolectric.buildActivity(StarMarkActivity::class.java, started.intent).setup().get()
        // Waits for exactly two rows, because the list fills in after the screen is set up.
        AppHost.waitUntil { sources(screen.binding.recyclerView).size == 2 }
        assertEquals(listOf("starred last", "starred first"), sources(screen.binding.recyclerView))
        // Backing out must finish with RESULT_OK and carry the IS_STAR_MARK extra.
        screen.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.hasExtra("IS_STAR_MARK"))
    }

    @Test
    fun favouritesWithoutStarsShowTheEmptyPlaceholder() {
        AppHost.boot()
        AppHost.store(record("plain", 1))
        // Built without an intent, so there is no HISTORY_ID extra.
        val screen = Robolectric.buildActivity(StarMarkActivity::class.java).setup().get()
        val empty = screen.binding.root.findViewById<View>(R.id.cl_empty)
        // With no starred record, the cl_empty placeholder becomes visible and the list stays
        // GONE.
        AppHost.waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.binding.recyclerView.visibility)
        val lottie = screen.binding.root.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.no_image)
        // Passes only once the Lottie view has loaded a composition for the placeholder animation.
        AppHost.waitUntil { lottie.composition != null }
    }

    @Test
    fun favouriteItemActionsAndUnstarRemovesTheItemAndStopsSpeech() {
        AppHost.boot()
        val long = "hello ".repeat(50) // spoken for longer than any wait here
        AppHost.store(record(long, 1, starredAt = 5), record("bye", 2, starredAt = 4))
        // Opened for the record "bye" (id 2): the result reports whether it is still starred.
        val screen = Robolectric.buildActivity(StarMarkActivity::class.java, Intent().putExtra("HISTORY_ID", "2")).setup().get()
        val list = screen.binding.recyclerView
        AppHost.waitUntil { sources(list).size == 2 }
        // Row 0 is the long record, because starredAt 5 sorts before 4.
        val row = list.getChildAt(0)
        val group = row.findViewById<View>(R.id.mol_face_control_group)
        // Clicking a row shows its control group, and clicking another row hides it again, so only
        // one row is expanded at a time.
        row.performClick()
        assertEquals(View.VISIBLE, group.visibility)
        list.getChildAt(1).performClick()
        AppHost.waitUntil { group.visibility == View.GONE }

        // The copy action puts the row's translated text, "[et] " plus the source, on the
        // clipboard and shows the copy-complete toast.
        tap(row, R.id.tv_main_result_copy)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("[et] $long", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(screen.getString(R.string.text_copy_complete), ShadowToast.getTextOfLatestToast())

        for (i in listOf(1, 0, 1, 0)) { // playing another item stops the one before, this one speaks
            tap(list.getChildAt(i), R.id.tv_main_result_voice)
            // Because there are two rows, 1 - i is always the other row; this index is only valid
            // for a two-row list.
            AppHost.waitUntil { playing(list, i) && !playing(list, 1 - i) }
            assertTrue(TranslateService.getInstance().isSpeaking())
        }
        // On the favourites screen the start icon unstars the record, so its row leaves the list
        // and the speech it was playing stops.
        tap(list.getChildAt(0), R.id.tv_main_result_start)
        AppHost.waitUntil { sources(list) == listOf("bye") && !TranslateService.getInstance().isSpeaking() }

        // After the removal, "bye" has moved up to row 0.
        tap(list.getChildAt(0), R.id.mol_face_enlarge_icon)
        val enlarge = shadowOf(screen).nextStartedActivity
        assertEquals(TranslateEnlargeActivity::class.java.name, enlarge.component!!.className)
        // The enlarge screen receives the translated text and the target language code as extras.
        assertEquals("[et] bye", enlarge.getStringExtra("key_intent_content"))
        assertEquals("et", enlarge.getStringExtra("key_intent_language_code"))
        screen.onBackPressed()
        // The screen was opened for id 2 ("bye"), which is still starred, so the flag is true;
        // only the long record was unstarred.
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("IS_STAR_MARK", false))
    }

    @Test
    fun historyListsThe30NewestStoresTheStarAndEnlarges() {
        AppHost.boot()
        // Creates 31 records named r0 to r30 with mills 1 to 31, so r30 is the newest and r0 the
        // oldest.
        AppHost.store(*Array(31) { record("r$it", mills = it + 1L) })
        val screen = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = screen.binding.recyclerView
        // The adapter stops at 30 items, so the oldest record, r0, is left out. The childCount
        // check makes sure rows are laid out before they are read.
        AppHost.waitUntil { list.adapter!!.itemCount == 30 && list.childCount > 0 }
        assertEquals("r30", sources(list)[0])

        // On the history screen the start icon stars the record instead of removing it.
        tap(list.getChildAt(0), R.id.tv_main_result_start)
        // Reads the starred records through the DAO off the main thread; blockingFirst takes the
        // first emitted list.
        AppHost.waitUntil { AppHost.offMain { DatabaseProvider.historyDao.getMarkedHistories().blockingFirst() }.map { it.sourceResult } == listOf("r30") }
        // Starring leaves the history list at 30 items, unlike unstarring on the favourites
        // screen, which removes the row.
        assertEquals(30, list.adapter!!.itemCount)

        tap(list.getChildAt(0), R.id.mol_face_enlarge_icon)
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call below
        // can still take it.
        AppHost.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("[et] r30", shadowOf(screen).nextStartedActivity.getStringExtra("key_intent_content"))
    }

    @Test
    fun emptyHistoryShowsThePlaceholderAndClosingItReleasesTheSpeechCallback() {
        AppHost.boot()
        // The controller is kept so the lifecycle can be driven to destroy later.
        val screen = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        val list = screen.get().binding.recyclerView
        // An empty history shows a single child, the EmptyViewHolder. The test also waits for a
        // callback to be registered with HiServiceConnection.
        AppHost.waitUntil { list.childCount == 1 && HiServiceConnection.callbacks.isNotEmpty() }
        assertTrue(list.findViewHolderForAdapterPosition(0) is HistoryAdapter.EmptyViewHolder)
        screen.pause().stop().destroy()
        // After destroy, the callbacks must be gone; the larger argument 2000 is passed to
        // waitUntil here.
        AppHost.waitUntil(2000) { HiServiceConnection.callbacks.isEmpty() }
    }
}
