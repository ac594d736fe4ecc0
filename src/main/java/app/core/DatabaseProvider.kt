/*
 * Keeps one Room database named "master", plus its history DAO, for the whole app, and builds both
 * only when they are first read. init must run with the Application before database or historyDao
 * is read, because the lazy builder reads mApplication. Versions 1→2 and 2→3 have explicit
 * migrations, and any other version gap drops and recreates the database.
 */
package app.core

import android.app.Application
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.history.dao.HistoryDao
import com.cylerex.master.repository.AppDatabase

object DatabaseProvider {

    private lateinit var mApplication: Application

    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // no schema change for this version
        }
    }

    private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing history rows get 0 for _pid, since SQLite needs a default when a NOT NULL
            // column is added.
            database.execSQL("ALTER TABLE `history` ADD COLUMN `_pid` INTEGER NOT NULL DEFAULT 0")
        }
    }

    private val databaseLazy = lazy {
        Room.databaseBuilder(mApplication, AppDatabase::class.java, "master")
            .fallbackToDestructiveMigration()
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build()
    }

    /**
     * Reading historyDao also forces the database to be built.
     */
    private val daoLazy = lazy {
        database.historyDao()
    }

    val database: AppDatabase
        get() = databaseLazy.value

    val historyDao: HistoryDao
        get() = daoLazy.value

    fun init(application: Application) {
        mApplication = application
    }

}
