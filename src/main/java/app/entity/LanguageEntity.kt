/*
 * Defines the Room row for the languageList table: one language per key, with display names, a
 * flag asset, a selection flag, a type code and a last-use time.
 */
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
    var flagAsset: String = "",
    @ColumnInfo(name = "name_ch")
    var nameCh: String = "",
    @ColumnInfo(name = "name_en")
    var nameEn: String = "",
    @ColumnInfo(name = "selected")
    var isSelected: Boolean = false,
    @ColumnInfo(name = "languageType")
    var languageType: Int = 0,
)
