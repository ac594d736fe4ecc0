package com.cylerex.master

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.conversation.GuideManager
import app.core.DatabaseProvider
import app.entity.HistoryEntity
import app.history.dao.HistoryDao
import androidx.startup.AppInitializer
import androidx.lifecycle.ViewModelProvider
import com.hiservice.connect.HiServiceConnection
import com.cylerex.master.repository.AppDatabase
import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.translate.face.stt.STSEngine
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Plays the device and the user around the app under Robolectric. */
object AppHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * What the device does before the first screen: a new process (its singletons start empty),
     * the speech service installed, the microphone allowed, the manifest's providers created.
     */
    fun boot() {
        newProcess()
        // The app sees the speech service as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.cylerex.hiservice" })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // ContentProvider.attachInfo also calls the provider's onCreate.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
        for (provider in info.providers) {
            // As the process starts them: with the Application as their context.
            (Class.forName(provider.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, provider)
        }
    }

    private val initializers = HashMap<String, Any?>()

    /** The singletons of one process outlive a test's Application: start them again. */
    private fun newProcess() {
        // Kotlin's marker for a lazy that has no value yet. Putting it back makes the next access
        // run the initializer again.
        val unset = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        for (name in listOf("databaseLazy", "daoLazy")) {
            val lazy = field(DatabaseProvider, name).get(DatabaseProvider)!!
            val initializer = field(lazy, "initializer")
            val value = field(lazy, "_value")
            // Captured the first time only. Kotlin's lazy drops its initializer after computing,
            // so newProcess must run before the first access.
            initializers.getOrPut(name) { initializer.get(lazy) }
            (value.get(lazy) as? AppDatabase)?.close()
            value.set(lazy, unset)
            initializer.set(lazy, initializers[name])
        }
        GuideManager.instance.leftGuide = null
        GuideManager.instance.rightGuide = null
        STSEngine.hear(null)
        STSEngine.hearError(0)
        // Cleared so that the providers of the next boot initialize again.
        field(AppInitializer::class.java, "sInstance").set(null, null)
        // The view models' factory keeps the Application it was first made with.
        field(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance").set(null, null)
        HiServiceConnection.destroy()
    }

    /**
     * A Class stands for its static fields; any other owner for its instance fields.
     */
    private fun field(owner: Any, name: String) =
        (owner as? Class<*> ?: owner.javaClass).getDeclaredField(name).apply { isAccessible = true }

    fun launch(intent: Intent? = null): CommunicationActivity = open(intent).get()

    /** Opens the launcher screen as the user does; the controller moves it through its lifecycle. */
    fun open(intent: Intent? = null): ActivityController<CommunicationActivity> {
        val start = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = Robolectric.buildActivity(CommunicationActivity::class.java, start).setup()
        // Returns only once rows are listed, at least the guides.
        waitUntil { conversation(screen.get()).isNotEmpty() }
        return screen
    }

    /** A record as the app stores a translation into Estonian; starred at [starredAt] when that is not 0. */
    fun record(text: String, mills: Long, starredAt: Long = 0, pid: Int = Process.myPid()) = HistoryEntity(
        sourceResult = text, targetResult = "[et] $text", mills = mills, endMills = starredAt,
        isStarMark = starredAt != 0L, targetLanguageTag = "et", isVoicePlay = true, pid = pid,
    )

    /** Stores [records] as the app does, off the main thread. */
    fun store(vararg records: HistoryEntity) = offMain { records.forEach { DatabaseProvider.historyDao.insertHistory(it) } }

    /** Runs [work] on a background thread (DAO calls must not run on the main thread) and returns its result. */
    fun <T> offMain(work: () -> T): T {
        var result: Result<T>? = null
        // join runs before reading result. runCatching carries the thread's exception back to the
        // caller.
        Thread { result = runCatching(work) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** Lets the main looper and the app's background threads run until [done] holds. */
    fun waitUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
        // timeoutMs is wall time. Each round idles 20 ms of main looper time, then sleeps 10 ms so
        // background threads progress.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Checked after done(), so a condition met on the last round still passes.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The user says [text] into [mic]; waits until the list's last row is [row]. */
    fun say(activity: CommunicationActivity, text: String, row: String, mic: android.view.View = activity.binding.sourceMicIcon) {
        // Queued before the click, so the engine hears it when the mic starts.
        STSEngine.hear(text)
        mic.performClick()
        waitUntil { conversation(activity).lastOrNull() == row }
    }

    /** Runs [query] on the history DAO off the main thread (Room refuses the main thread) and returns its result. */
    fun <T> dao(query: (HistoryDao) -> T): T = offMain { query(DatabaseProvider.historyDao) }

    /** The texts of the conversation list's rows, top to bottom. */
    fun conversation(activity: CommunicationActivity): List<String> {
        val list = activity.binding.recyclerView
        // Rows with no visible text are dropped.
        return (0 until list.childCount).map { row(list, it) }.filter { it.isNotBlank() }
    }

    private fun row(list: RecyclerView, index: Int): String {
        val texts = ArrayList<String>()
        fun collect(view: android.view.View) {
            // An invisible view hides its whole subtree.
            if (view.visibility != android.view.View.VISIBLE) return
            // The words under the action icons (labels for another view) are not the row's content.
            if (view is TextView && view.labelFor == android.view.View.NO_ID && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(list.getChildAt(index))
        // Example row: "Hi | [et] Hi".
        return texts.joinToString(" | ")
    }
}
