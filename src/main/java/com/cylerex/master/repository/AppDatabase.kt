/*
 * Declares the Room database holding language and history tables, exposing only a history DAO.
 */
package com.cylerex.master.repository

import androidx.room.Database
import androidx.room.RoomDatabase
import app.entity.HistoryEntity
import app.entity.LanguageEntity
import app.history.dao.HistoryDao

@Database(
    entities = [LanguageEntity::class, HistoryEntity::class],
    version = 3,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
}
