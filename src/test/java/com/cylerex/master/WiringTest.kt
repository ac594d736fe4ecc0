/*
 * Checks the app's start-up wiring: the providers run by AppHost.boot, the receiver that reacts to
 * a locale change, Room's migration of a version-2 database file, and the clean-up of old records
 * on launch. It reads Utils' private static sApp by reflection and checks TranslateService's log
 * and the androidx.startup AppInitializer. Database reads go off the main thread through
 * AppHost.offMain with blockingFirst.
 */
package com.cylerex.master

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Process
import androidx.startup.AppInitializer
import app.core.DatabaseProvider
import com.blankj.utilcode.util.Utils
import com.cylerex.master.AppHost.app
import com.cylerex.master.AppHost.record
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException

/** Wiring (job 12): the start-up providers, the locale receiver, the database migration, the clean-up at start. */
@RunWith(RobolectricTestRunner::class)
class WiringTest {
    @Test
    fun providersInitialiseUtilitiesRxServiceAndStartup() {
        // Clears any Rx handler left by an earlier test, so the one checked below must be
        // installed by boot.
        RxJavaPlugins.reset()
        AppHost.boot()
        // Reflection reads the static field; assertSame requires the very same application
        // instance.
        assertSame(app, Utils::class.java.getDeclaredField("sApp").apply { isAccessible = true }.get(null))
        assertTrue(ShadowLog.getLogsForTag("TranslateService").any { it.msg.startsWith("init") })
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(FaceInitializer::class.java))
        // An error nobody receives is handled (logged), not thrown at the thread.
        val thread = Thread.currentThread()
        val uncaught = thread.uncaughtExceptionHandler
        val thrown = ArrayList<Throwable>()
        // The swap catches anything thrown to this thread, and finally puts the old handler back
        // even if onError throws. An empty list means the error never reached the thread's
        // handler.
        thread.setUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try { RxJavaPlugins.onError(IOException("connection lost")) } finally { thread.uncaughtExceptionHandler = uncaught }
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun localeChangeSetsTheLanguageChangedFlag() {
        AppHost.boot()
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        // idle runs the broadcast receiver on the main looper before the preference is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(app.getSharedPreferences("com.cylerex.master", Context.MODE_PRIVATE).getBoolean("is_change_language", false))
    }

    @Test
    fun version2DatabaseMigratesKeepingItsRowsWithPid0() {
        AppHost.boot()
        // The directory may not exist yet, so it is created before the file is opened.
        val file = app.getDatabasePath("master").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source_result` TEXT NOT NULL, `target_result` TEXT NOT NULL, `display_type` INTEGER NOT NULL, `mills` INTEGER NOT NULL, `end_mills` INTEGER NOT NULL, `sourcelanguage_tag` TEXT NOT NULL, `sourcelanguage_name` TEXT NOT NULL, `targetlanguage_tag` TEXT NOT NULL, `targetlanguage_name` TEXT NOT NULL, `start_marker` INTEGER NOT NULL, `voice_play` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE `languageList` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, `resource` TEXT NOT NULL, `recently_time` INTEGER NOT NULL, `flag_asset` TEXT NOT NULL, `name_ch` TEXT NOT NULL, `name_en` TEXT NOT NULL, `selected` INTEGER NOT NULL, `languageType` INTEGER NOT NULL, PRIMARY KEY(`key`))")
            db.execSQL("INSERT INTO history VALUES (7, 'kept', '[et] kept', 0, 5, 6, 'en', 'English', 'et', 'Estonian', 1, 1)")
            db.version = 2
        }
        val rows = AppHost.offMain { DatabaseProvider.historyDao.getRecentHistories().blockingFirst() }
        // After migration, row 7 keeps its id and text and has pid 0.
        assertEquals(listOf(Triple(7, "kept", 0)), rows.map { Triple(it.id, it.sourceResult, it.pid) })
    }

    @Test
    fun startDeletesOtherRunsUnstarredRecordsKeepingGuidesAndStars() {
        AppHost.boot()
        // A pid different from this process's, marking records from another run.
        val other = Process.myPid() + 1
        AppHost.store(
            record("guide left", 1, pid = Int.MAX_VALUE), record("guide right", 2, pid = Int.MAX_VALUE - 1),
            record("other run", 3, pid = other), record("other run starred", 4, starredAt = 9, pid = other),
        )
        AppHost.launch()
        val left = AppHost.offMain { DatabaseProvider.historyDao.getRecentHistories().blockingFirst() }
        assertEquals(setOf("guide left", "guide right", "other run starred"), left.map { it.sourceResult }.toSet())
    }
}
