/*
 * Loads and holds two fixed guide rows in the history table: the left guide under pid
 * Int.MAX_VALUE and the right guide under pid Int.MAX_VALUE - 1. seedGuides runs on the IO
 * dispatcher. It first reads both rows, and it inserts a localized row only for a side whose held
 * field is still null. After each insert, the seed methods read the row back by pid, so each held
 * field is the stored entity. syncCollected later refreshes only the star mark of the held objects
 * from the stored rows.
 */
package app.conversation

import android.content.Context
import app.core.DatabaseProvider
import app.entity.HistoryEntity
import com.cylerex.master.R
import helpers.LocaleUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 引导数据管理器（单例）
 * 负责从数据库加载固定引导数据，并管理左右两条引导项的状态。
 */
class GuideManager {
    companion object {
        /**
         * Exposes the shared instance as a static field for Java callers; getInstance returns the
         * same object.
         */
        @JvmField
        val instance = GuideManager()

        fun getInstance(): GuideManager = instance
    }

    /**
     * Null until seedGuides finds or inserts the row with pid Int.MAX_VALUE; rightGuide pairs with
     * pid Int.MAX_VALUE - 1.
     */
    var leftGuide: HistoryEntity? = null
    var rightGuide: HistoryEntity? = null

    suspend fun seedGuides(
        context: Context,
        sourceLocale: String,
        targetLocale: String,
        packageName: String
    ) = withContext(Dispatchers.IO) {
        // A stored row replaces the held value, and a missing row leaves the field as it was.
        DatabaseProvider.historyDao.getHistoryByPid(Int.MAX_VALUE)?.let {
            leftGuide = it
        }
        DatabaseProvider.historyDao.getHistoryByPid(Int.MAX_VALUE - 1)?.let {
            rightGuide = it
        }

        // Seeding happens only when neither the table nor an earlier call supplied a value for
        // that side.
        if (leftGuide == null) {
            seedLeftGuide(this@GuideManager, context, sourceLocale, targetLocale, packageName)
        }
        if (rightGuide == null) {
            seedRightGuide(this@GuideManager, context, sourceLocale, targetLocale)
        }
    }

    /**
     * Runs the DAO queries on the caller's thread. A side is left untouched when its row is
     * missing or its held field is null, and every field except isStarMark keeps its loaded value.
     */
    fun syncCollected() {
        val freshRight = DatabaseProvider.historyDao.getHistoryByPid(Int.MAX_VALUE - 1)
        if (freshRight != null) {
            rightGuide?.isStarMark = freshRight.isStarMark
        }

        val freshLeft = DatabaseProvider.historyDao.getHistoryByPid(Int.MAX_VALUE)
        if (freshLeft != null) {
            leftGuide?.isStarMark = freshLeft.isStarMark
        }
    }

    fun seedLeftGuide(
        guideManager: GuideManager,
        context: Context,
        sourceLocale: String,
        targetLocale: String,
        packageName: String
    ) {
        // Tip 1 is resolved once per locale with a fallback text, and its '*' placeholder is
        // swapped for packageName below, so "Welcome to *" becomes "Welcome to <packageName>".
        val left1 = LocaleUtil.getLocalizedString(R.string.v_guide_tip1, context, sourceLocale, "Welcome to *, click to button above to switch languages.", packageName)
        val right1 = LocaleUtil.getLocalizedString(R.string.v_guide_tip1, context, targetLocale, "Tere tulemast *! Keelte vahetamiseks klõpsake ülaloleval nupul.", packageName)
        val source1 = left1.replace("*", packageName)
        val target1 = right1.replace("*", packageName)
        // displayName is rendered in the device's default locale, not in the tag's own language.
        val sourceDisplay = Locale.forLanguageTag(sourceLocale).displayName
        val targetDisplay = Locale.forLanguageTag(targetLocale).displayName

        val guide = HistoryEntity(
            sourceResult = source1,
            targetResult = target1,
            displayType = 0,
            mills = 1L,
            endMills = 1L,
            sourceLanguageTag = sourceLocale,
            sourceLanguageName = sourceDisplay,
            targetLanguageTag = targetLocale,
            targetLanguageName = targetDisplay,
            pid = Int.MAX_VALUE,
            isVoicePlay = true
        )
        // Reading the row back after the insert makes leftGuide the stored row rather than the
        // local object; if the read returns null, the field stays null and the next seedGuides
        // inserts again.
        DatabaseProvider.historyDao.insertHistory(guide)
        DatabaseProvider.historyDao.getHistoryByPid(Int.MAX_VALUE)?.let {
            guideManager.leftGuide = it
        }
    }

    fun seedRightGuide(
        guideManager: GuideManager,
        context: Context,
        sourceLocale: String,
        targetLocale: String
    ) {
        // Tip 2 has no '*' substitution and passes no packageName, using only the named fallback
        // text.
        val left2 = LocaleUtil.getLocalizedString(R.string.v_guide_tip2, context, sourceLocale, defaultValue = "Press the button below to speak.")
        val right2 = LocaleUtil.getLocalizedString(R.string.v_guide_tip2, context, targetLocale, defaultValue = "Rääkimiseks vajutage allolevat nuppu.")
        val sourceDisplay = Locale.forLanguageTag(sourceLocale).displayName
        val targetDisplay = Locale.forLanguageTag(targetLocale).displayName

        val guide = HistoryEntity(
            sourceResult = left2,
            targetResult = right2,
            displayType = 1,
            mills = 2L,
            endMills = 2L,
            sourceLanguageTag = sourceLocale,
            sourceLanguageName = sourceDisplay,
            targetLanguageTag = targetLocale,
            targetLanguageName = targetDisplay,
            pid = Int.MAX_VALUE - 1,
            isVoicePlay = true
        )
        DatabaseProvider.historyDao.insertHistory(guide)
        DatabaseProvider.historyDao.getHistoryByPid(Int.MAX_VALUE - 1)?.let {
            guideManager.rightGuide = it
        }
    }
}
