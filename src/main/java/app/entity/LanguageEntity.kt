package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "languageList")
data class LanguageEntity(
    @PrimaryKey
    @ColumnInfo(name = "key")
    var languageKey: String = "",
    @ColumnInfo(name = "name")
    var name: String = "",
    @ColumnInfo(name = "resource")
    var resource: String = "",
    @ColumnInfo(name = "recently_time")
    var recentlyTime: Long = 0,
    @ColumnInfo(name = "flag_asset")
    var flag_asset: String = "",
    @ColumnInfo(name = "name_ch")
    var name_ch: String = "",
    @ColumnInfo(name = "name_en")
    var name_en: String = "",
    @ColumnInfo(name = "selected")
    var isSelected: Boolean = false,
    @ColumnInfo(name = "languageType")
    var languageType: Int = 0,
)
