/*
 * Defines the Room row for the history table: one stored translation, with its source and target
 * text, languages, times and flags. Each row records the id of the process that built it, and the
 * history queries use that id to pick or keep rows.
 */
package app.entity

import android.os.Process
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The pid default is computed when the object is built, so copy() keeps the old pid. isStarMark
 * and endMills are mutable, so a row can be starred and then updated.
 */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int = 0,
    @ColumnInfo(name = "source_result")
    val sourceResult: String = "",
    @ColumnInfo(name = "target_result")
    val targetResult: String = "",
    @ColumnInfo(name = "display_type")
    val displayType: Int = 0,
    @ColumnInfo(name = "mills")
    val mills: Long = 0,
    @ColumnInfo(name = "end_mills")
    var endMills: Long = 0,
    @ColumnInfo(name = "sourcelanguage_tag")
    val sourceLanguageTag: String = "",
    @ColumnInfo(name = "sourcelanguage_name")
    val sourceLanguageName: String = "",
    @ColumnInfo(name = "targetlanguage_tag")
    val targetLanguageTag: String = "",
    @ColumnInfo(name = "targetlanguage_name")
    val targetLanguageName: String = "",
    @ColumnInfo(name = "start_marker")
    var isStarMark: Boolean = false,
    @ColumnInfo(name = "voice_play")
    val isVoicePlay: Boolean = false,
    @ColumnInfo(name = "_pid")
    val pid: Int = Process.myPid(),
)
