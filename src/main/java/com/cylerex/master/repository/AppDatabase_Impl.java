/*
 * Room database for two tables, languageList and history, at schema version 3. createOpenHelper
 * wraps a RoomOpenHelper whose delegate creates, drops and validates tables from the TABLES array.
 * The delegate also writes the identity-hash row that Room checks on open. Change notifications
 * cover both tables, clearAllTables empties both in one transaction, and historyDao lazily builds
 * one shared HistoryDaoImpl.
 */
package com.cylerex.master.repository;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.history.dao.HistoryDao;
import app.history.dao.HistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each row pairs a table name with its CREATE statement. createAllTables, dropAllTables and
   * expectedTable all read from here, so a table added to this array is created, dropped and
   * validated without further edits.
   */
  private static final String[][] TABLES = {
    {"languageList", "CREATE TABLE IF NOT EXISTS `languageList` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, `resource` TEXT NOT NULL, `recently_time` INTEGER NOT NULL, `flag_asset` TEXT NOT NULL, `name_ch` TEXT NOT NULL, `name_en` TEXT NOT NULL, `selected` INTEGER NOT NULL, `languageType` INTEGER NOT NULL, PRIMARY KEY(`key`))"},
    {"history", "CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source_result` TEXT NOT NULL, `target_result` TEXT NOT NULL, `display_type` INTEGER NOT NULL, `mills` INTEGER NOT NULL, `end_mills` INTEGER NOT NULL, `sourcelanguage_tag` TEXT NOT NULL, `sourcelanguage_name` TEXT NOT NULL, `targetlanguage_tag` TEXT NOT NULL, `targetlanguage_name` TEXT NOT NULL, `start_marker` INTEGER NOT NULL, `voice_play` INTEGER NOT NULL, `_pid` INTEGER NOT NULL)"}
  };

  private static final String IDENTITY_HASH = "c0a5b1f3e2d4c6b8a9f0e1d2c3b4a596";

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        for (String[] table : TABLES) {
          db.execSQL(table[1]);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash, which RoomOpenHelper compares with IDENTITY_HASH on
        // open to detect a schema that changed without a version bump.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        for (String[] table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Keeps the open database and starts the invalidation tracker on it, so change
        // notifications begin once the database is open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        for (String[] table : TABLES) {
          final TableInfo _existing = TableInfo.read(db, table[0]);
          final TableInfo _expected = expectedTable(table);
          if (!_expected.equals(_existing)) {
            // Stops at the first table whose columns differ, putting the expected and found
            // schemas in the message.
            return new RoomOpenHelper.ValidationResult(false, table[0] + "(" + table[0] + ").\n Expected:\n" + _expected + "\n Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build());
  }

  // The columns each entity declares, read from its CREATE statement.
  private static TableInfo expectedTable(String[] table) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
    // Takes the text between the first '(' and the last ')' and splits it on ', '. For
    // languageList, the part "`key` TEXT NOT NULL" gives name key, type TEXT, notNull true and
    // primaryKey 1, because the statement contains PRIMARY KEY(`key`). The trailing PRIMARY
    // KEY(...) part itself is skipped.
    final String _body = table[1].substring(table[1].indexOf('(') + 1, table[1].lastIndexOf(')'));
    for (String _part : _body.split(", ")) {
      if (_part.startsWith("PRIMARY KEY")) {
        continue;
      }
      final String[] _words = _part.split(" ");
      final String _name = _words[0].replace("`", "");
      // In history, `id` is marked because its own definition contains PRIMARY KEY; every other
      // column there gets 0.
      final int _primaryKey = _part.contains("PRIMARY KEY") || table[1].contains("PRIMARY KEY(" + _words[0] + ")") ? 1 : 0;
      _columns.put(_name, new TableInfo.Column(_name, _words[1], _part.contains("NOT NULL"), _primaryKey, null, TableInfo.CREATED_FROM_ENTITY));
    }
    return new TableInfo(table[0], _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, so both maps are empty; the two names are the observed
    // tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "languageList", "history");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. Both deletes share one transaction, and endTransaction in
    // finally rolls back if either DELETE throws before setTransactionSuccessful.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `languageList`");
      _db.execSQL("DELETE FROM `history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked locking on a volatile field: the fast path skips the lock once the DAO is
    // built, and the check inside the lock keeps two threads from creating separate DAOs.
    if (_historyDao != null) {
      return _historyDao;
    }
    synchronized(this) {
      if (_historyDao == null) {
        _historyDao = new HistoryDaoImpl(this);
      }
      return _historyDao;
    }
  }
}
