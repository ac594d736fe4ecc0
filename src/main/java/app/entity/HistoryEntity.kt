package app.entity

import android.os.Process
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int = 0,
    @ColumnInfo(name = "source_result")
    val source_result: String = "",
    @ColumnInfo(name = "target_result")
    val target_result: String = "",
    @ColumnInfo(name = "display_type")
    val display_type: Int = 0,
    @ColumnInfo(name = "mills")
    val mills: Long = 0,
    @ColumnInfo(name = "end_mills")
    var end_mills: Long = 0,
    @ColumnInfo(name = "sourcelanguage_tag")
    val sourcelanguage_tag: String = "",
    @ColumnInfo(name = "sourcelanguage_name")
    val sourcelanguage_name: String = "",
    @ColumnInfo(name = "targetlanguage_tag")
    val targetlanguage_tag: String = "",
    @ColumnInfo(name = "targetlanguage_name")
    val targetlanguage_name: String = "",
    @ColumnInfo(name = "start_marker")
    var isStartMarker: Boolean = false,
    @ColumnInfo(name = "voice_play")
    val isVoicePlay: Boolean = false,
    @ColumnInfo(name = "_pid")
    val pid: Int = Process.myPid(),
)
