/*
 * Reads and writes rows of the history table through one Room database, turning each row into a
 * HistoryEntity built from thirteen column values. Insert, update and a four-argument delete each
 * run in their own transaction on the calling thread, using helper objects built once in the
 * constructor and shared by all calls. Two single-row lookups return an entity or null
 * synchronously. Three list queries instead return Flowables that run again whenever Room reports
 * a change to the history table, so each keeps its bound query alive until its callback object is
 * finalized. Every read turns integer flag columns into booleans and keeps NULL text columns as
 * null.
 */
package app.history.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.HistoryEntity;

import com.cylerex.master.repository.AppDatabase;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes go through the helper fields set in the constructor, while each read builds a fresh
 * RoomSQLiteQuery per call and runs it against __db.
 */
public final class HistoryDaoImpl implements HistoryDao {
  /**
   * Shared by every method here; the helpers built in the constructor are given the same database,
   * so writes and reads act on one database.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused by every insertHistory call; the insert SQL and its binding of entity
   * fields live in HistoryInsertionAdapter.
   */
  public final HistoryInsertionAdapter __insertionAdapterOfHistoryEntity;

  /**
   * Used by updateHistory through handle(); which row an entity matches is decided inside
   * HistoryUpdateAdapter.
   */
  public final HistoryUpdateAdapter __updateAdapterOfHistoryEntity;

  /**
   * Used by deleteOldHistory, which must pair each acquire with a release; it does so in its
   * finally block.
   */
  public final HistoryDeleteStatement __preparedStmtOfDeleteOldHistory;

  /**
   * Takes the concrete AppDatabase and passes it to each helper, so all helpers work on the same
   * database as the queries below.
   */
  public HistoryDaoImpl(AppDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new HistoryInsertionAdapter(__db);
    new HistoryDeletionAdapter(__db);
    this.__updateAdapterOfHistoryEntity = new HistoryUpdateAdapter(__db);
    this.__preparedStmtOfDeleteOldHistory = new HistoryDeleteStatement(__db);
  }

  /**
   * Inserts one entity in its own transaction. If the adapter throws, setTransactionSuccessful is
   * skipped, so endTransaction rolls the insert back and the exception reaches the caller.
   */
  @Override
  public void insertHistory(final HistoryEntity history) {
    // Room's guard that fails fast when this blocking call is made from a suspending transaction's
    // context; it runs before beginTransaction, so nothing is opened if it throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // How the entity's fields are bound and how a clash with an existing row is handled are both
      // decided inside HistoryInsertionAdapter.
      __insertionAdapterOfHistoryEntity.insert(history);
      // Marking success must stay the last step in the try block; anything placed after it that
      // threw would still be committed by endTransaction.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, committing when success was marked and rolling back otherwise, so no
      // transaction is left open.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertHistory. Whatever handle returns is ignored, so the caller
   * learns nothing about how many rows changed.
   */
  @Override
  public void updateHistory(final HistoryEntity history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHistoryEntity.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the prepared delete with four bound values in one transaction. The SQL lives in
   * HistoryDeleteStatement, so the binding order here must match its four placeholders: star flag,
   * pid, leftGuidePid, then rightGuidePid.
   */
  @Override
  public void deleteOldHistory(final boolean isStarMark, final int pid, final int leftGuidePid,
      final int rightGuidePid) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction begins; only the executeUpdateDelete call itself sits
    // inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldHistory.acquire();
    int _argIndex = 1;
    // SQLite has no boolean type, so true binds as 1 and false as 0, matching the reads below that
    // treat any nonzero value as true.
    final int _tmp = isStarMark ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // The int widens to long for bindLong without changing its value, so a pid of -1 binds as -1.
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, leftGuidePid);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, rightGuidePid);
    // The transaction wraps the single delete so that a failure during it is rolled back by
    // endTransaction.
    __db.beginTransaction();
    try {
      // The count of deleted rows that this returns is dropped, so deleting nothing is not treated
      // as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and even when the delete throws, so the statement always
      // goes back to HistoryDeleteStatement.
      __preparedStmtOfDeleteOldHistory.release(_stmt);
    }
  }

  /**
   * Returns the row with the largest mills, or null when the table is empty. Runs synchronously on
   * the calling thread with the cursor opened outside any transaction.
   */
  @Override
  public HistoryEntity getLatestHistory() {
    // The fixed column order lets the index constants below skip name lookup. For rows with mills
    // 100, 250 and 180 only the 250 row comes back; on a tie in mills the chosen row is left to
    // SQLite.
    final String _sql = "SELECT `history`.`id` AS `id`, `history`.`source_result` AS `source_result`, `history`.`target_result` AS `target_result`, `history`.`display_type` AS `display_type`, `history`.`mills` AS `mills`, `history`.`end_mills` AS `end_mills`, `history`.`sourcelanguage_tag` AS `sourcelanguage_tag`, `history`.`sourcelanguage_name` AS `sourcelanguage_name`, `history`.`targetlanguage_tag` AS `targetlanguage_tag`, `history`.`targetlanguage_name` AS `targetlanguage_name`, `history`.`start_marker` AS `start_marker`, `history`.`voice_play` AS `voice_play`, `history`.`_pid` AS `_pid` FROM history ORDER BY mills DESC LIMIT 1";
    // Acquired with zero bind arguments because the SQL has no placeholders; the finally block
    // releases it after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Opened after the assertion; this cursor and _statement are the two resources the finally
    // block has to free.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are read by their position in the explicit SELECT list
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfSourceResult = 1;
      final int _cursorIndexOfTargetResult = 2;
      final int _cursorIndexOfDisplayType = 3;
      final int _cursorIndexOfMills = 4;
      final int _cursorIndexOfEndMills = 5;
      final int _cursorIndexOfSourcelanguageTag = 6;
      final int _cursorIndexOfSourcelanguageName = 7;
      final int _cursorIndexOfTargetlanguageTag = 8;
      final int _cursorIndexOfTargetlanguageName = 9;
      final int _cursorIndexOfStartMarker = 10;
      final int _cursorIndexOfVoicePlay = 11;
      final int _cursorIndexOfPid = 12;
      final HistoryEntity _result;
      // moveToFirst is false only for an empty cursor, which is the one path that yields a null
      // result.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSource_result;
        // Text columns are tested with isNull first so a SQL NULL reaches the entity as null; the
        // int and long columns are read without that test.
        if (_cursor.isNull(_cursorIndexOfSourceResult)) {
          _tmpSource_result = null;
        } else {
          _tmpSource_result = _cursor.getString(_cursorIndexOfSourceResult);
        }
        final String _tmpTarget_result;
        if (_cursor.isNull(_cursorIndexOfTargetResult)) {
          _tmpTarget_result = null;
        } else {
          _tmpTarget_result = _cursor.getString(_cursorIndexOfTargetResult);
        }
        final int _tmpDisplay_type;
        _tmpDisplay_type = _cursor.getInt(_cursorIndexOfDisplayType);
        final long _tmpMills;
        _tmpMills = _cursor.getLong(_cursorIndexOfMills);
        final long _tmpEnd_mills;
        _tmpEnd_mills = _cursor.getLong(_cursorIndexOfEndMills);
        final String _tmpSourcelanguage_tag;
        if (_cursor.isNull(_cursorIndexOfSourcelanguageTag)) {
          _tmpSourcelanguage_tag = null;
        } else {
          _tmpSourcelanguage_tag = _cursor.getString(_cursorIndexOfSourcelanguageTag);
        }
        final String _tmpSourcelanguage_name;
        if (_cursor.isNull(_cursorIndexOfSourcelanguageName)) {
          _tmpSourcelanguage_name = null;
        } else {
          _tmpSourcelanguage_name = _cursor.getString(_cursorIndexOfSourcelanguageName);
        }
        final String _tmpTargetlanguage_tag;
        if (_cursor.isNull(_cursorIndexOfTargetlanguageTag)) {
          _tmpTargetlanguage_tag = null;
        } else {
          _tmpTargetlanguage_tag = _cursor.getString(_cursorIndexOfTargetlanguageTag);
        }
        final String _tmpTargetlanguage_name;
        if (_cursor.isNull(_cursorIndexOfTargetlanguageName)) {
          _tmpTargetlanguage_name = null;
        } else {
          _tmpTargetlanguage_name = _cursor.getString(_cursorIndexOfTargetlanguageName);
        }
        final boolean _tmpStart_marker;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStartMarker);
        // Any nonzero stored value counts as true, so 1 and 2 both give true and only 0 gives
        // false.
        _tmpStart_marker = _tmp != 0;
        final boolean _tmpVoice_play;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVoicePlay);
        _tmpVoice_play = _tmp_1 != 0;
        final int _tmp_pid;
        _tmp_pid = _cursor.getInt(_cursorIndexOfPid);
        // Argument order must follow the HistoryEntity constructor: id, two result strings,
        // display type, two times, four language strings, two flags and pid.
        _result = new HistoryEntity(_tmpId,_tmpSource_result,_tmpTarget_result,_tmpDisplay_type,_tmpMills,_tmpEnd_mills,_tmpSourcelanguage_tag,_tmpSourcelanguage_name,_tmpTargetlanguage_tag,_tmpTargetlanguage_name,_tmpStart_marker,_tmpVoice_play,_tmp_pid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor closes before the query is released, and both happen even when a column read
      // throws.
      _statement.release();
    }
  }

  /**
   * Streams every row whose start_marker is 1, newest end_mills first. Nothing runs until
   * subscription; after that the Callable runs again each time Room reports a change to the
   * history table and emits a fresh list.
   */
  @Override
  public Flowable<List<HistoryEntity>> getMarkedHistories() {
    // The filter matches only the stored value 1, while the mapping below reads any nonzero value
    // as true. For marked rows with end_mills 500 and 900 the list holds the 900 row, then the 500
    // row.
    final String _sql = "SELECT `history`.`id` AS `id`, `history`.`source_result` AS `source_result`, `history`.`target_result` AS `target_result`, `history`.`display_type` AS `display_type`, `history`.`mills` AS `mills`, `history`.`end_mills` AS `end_mills`, `history`.`sourcelanguage_tag` AS `sourcelanguage_tag`, `history`.`sourcelanguage_name` AS `sourcelanguage_name`, `history`.`targetlanguage_tag` AS `targetlanguage_tag`, `history`.`targetlanguage_name` AS `targetlanguage_name`, `history`.`start_marker` AS `start_marker`, `history`.`voice_play` AS `voice_play`, `history`.`_pid` AS `_pid` FROM history WHERE start_marker=1 ORDER BY end_mills DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument keeps each run out of a transaction, and the table-name array is what
    // Room watches to decide when to call call() again.
    return RxRoom.createFlowable(__db, false, new String[]{"history"}, new Callable<List<HistoryEntity>>() {
      @Override
      public List<HistoryEntity> call() throws Exception {
        // The same _statement runs on every emission, which is why it is not released at the end
        // of call().
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by their position in the explicit SELECT list
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfSourceResult = 1;
          final int _cursorIndexOfTargetResult = 2;
          final int _cursorIndexOfDisplayType = 3;
          final int _cursorIndexOfMills = 4;
          final int _cursorIndexOfEndMills = 5;
          final int _cursorIndexOfSourcelanguageTag = 6;
          final int _cursorIndexOfSourcelanguageName = 7;
          final int _cursorIndexOfTargetlanguageTag = 8;
          final int _cursorIndexOfTargetlanguageName = 9;
          final int _cursorIndexOfStartMarker = 10;
          final int _cursorIndexOfVoicePlay = 11;
          final int _cursorIndexOfPid = 12;
          // Sized from getCount so the list does not grow while rows are added; no matching rows
          // gives an empty list, not null.
          final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once in
          // ORDER BY order.
          while(_cursor.moveToNext()) {
            final HistoryEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSource_result;
            if (_cursor.isNull(_cursorIndexOfSourceResult)) {
              _tmpSource_result = null;
            } else {
              _tmpSource_result = _cursor.getString(_cursorIndexOfSourceResult);
            }
            final String _tmpTarget_result;
            if (_cursor.isNull(_cursorIndexOfTargetResult)) {
              _tmpTarget_result = null;
            } else {
              _tmpTarget_result = _cursor.getString(_cursorIndexOfTargetResult);
            }
            final int _tmpDisplay_type;
            _tmpDisplay_type = _cursor.getInt(_cursorIndexOfDisplayType);
            final long _tmpMills;
            _tmpMills = _cursor.getLong(_cursorIndexOfMills);
            final long _tmpEnd_mills;
            _tmpEnd_mills = _cursor.getLong(_cursorIndexOfEndMills);
            final String _tmpSourcelanguage_tag;
            if (_cursor.isNull(_cursorIndexOfSourcelanguageTag)) {
              _tmpSourcelanguage_tag = null;
            } else {
              _tmpSourcelanguage_tag = _cursor.getString(_cursorIndexOfSourcelanguageTag);
            }
            final String _tmpSourcelanguage_name;
            if (_cursor.isNull(_cursorIndexOfSourcelanguageName)) {
              _tmpSourcelanguage_name = null;
            } else {
              _tmpSourcelanguage_name = _cursor.getString(_cursorIndexOfSourcelanguageName);
            }
            final String _tmpTargetlanguage_tag;
            if (_cursor.isNull(_cursorIndexOfTargetlanguageTag)) {
              _tmpTargetlanguage_tag = null;
            } else {
              _tmpTargetlanguage_tag = _cursor.getString(_cursorIndexOfTargetlanguageTag);
            }
            final String _tmpTargetlanguage_name;
            if (_cursor.isNull(_cursorIndexOfTargetlanguageName)) {
              _tmpTargetlanguage_name = null;
            } else {
              _tmpTargetlanguage_name = _cursor.getString(_cursorIndexOfTargetlanguageName);
            }
            final boolean _tmpStart_marker;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStartMarker);
            // Same flag rule as in getLatestHistory: any nonzero value maps to true.
            _tmpStart_marker = _tmp != 0;
            final boolean _tmpVoice_play;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVoicePlay);
            _tmpVoice_play = _tmp_1 != 0;
            final int _tmp_pid;
            _tmp_pid = _cursor.getInt(_cursorIndexOfPid);
            _item = new HistoryEntity(_tmpId,_tmpSource_result,_tmpTarget_result,_tmpDisplay_type,_tmpMills,_tmpEnd_mills,_tmpSourcelanguage_tag,_tmpSourcelanguage_name,_tmpTargetlanguage_tag,_tmpTargetlanguage_name,_tmpStart_marker,_tmpVoice_play,_tmp_pid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query must stay usable for the next change
          // notification.
          _cursor.close();
        }
      }

      // The query is released only when this Callable is garbage collected, since a later emission
      // may still need it; when that happens depends on the collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams at most 30 rows, largest mills first, and re-emits on any change to the history table.
   * With 45 rows stored, each emission holds the 30 newest and the other 15 are not read.
   */
  @Override
  public Flowable<List<HistoryEntity>> getRecentHistories() {
    // Same column list as getLatestHistory with LIMIT 30, so the positional index constants below
    // fit it too.
    final String _sql = "SELECT `history`.`id` AS `id`, `history`.`source_result` AS `source_result`, `history`.`target_result` AS `target_result`, `history`.`display_type` AS `display_type`, `history`.`mills` AS `mills`, `history`.`end_mills` AS `end_mills`, `history`.`sourcelanguage_tag` AS `sourcelanguage_tag`, `history`.`sourcelanguage_name` AS `sourcelanguage_name`, `history`.`targetlanguage_tag` AS `targetlanguage_tag`, `history`.`targetlanguage_name` AS `targetlanguage_name`, `history`.`start_marker` AS `start_marker`, `history`.`voice_play` AS `voice_play`, `history`.`_pid` AS `_pid` FROM history ORDER BY mills DESC LIMIT 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"history"}, new Callable<List<HistoryEntity>>() {
      @Override
      public List<HistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by their position in the explicit SELECT list
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfSourceResult = 1;
          final int _cursorIndexOfTargetResult = 2;
          final int _cursorIndexOfDisplayType = 3;
          final int _cursorIndexOfMills = 4;
          final int _cursorIndexOfEndMills = 5;
          final int _cursorIndexOfSourcelanguageTag = 6;
          final int _cursorIndexOfSourcelanguageName = 7;
          final int _cursorIndexOfTargetlanguageTag = 8;
          final int _cursorIndexOfTargetlanguageName = 9;
          final int _cursorIndexOfStartMarker = 10;
          final int _cursorIndexOfVoicePlay = 11;
          final int _cursorIndexOfPid = 12;
          // Because of the LIMIT, the initial capacity here is never more than 30.
          final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSource_result;
            if (_cursor.isNull(_cursorIndexOfSourceResult)) {
              _tmpSource_result = null;
            } else {
              _tmpSource_result = _cursor.getString(_cursorIndexOfSourceResult);
            }
            final String _tmpTarget_result;
            if (_cursor.isNull(_cursorIndexOfTargetResult)) {
              _tmpTarget_result = null;
            } else {
              _tmpTarget_result = _cursor.getString(_cursorIndexOfTargetResult);
            }
            final int _tmpDisplay_type;
            _tmpDisplay_type = _cursor.getInt(_cursorIndexOfDisplayType);
            final long _tmpMills;
            _tmpMills = _cursor.getLong(_cursorIndexOfMills);
            final long _tmpEnd_mills;
            _tmpEnd_mills = _cursor.getLong(_cursorIndexOfEndMills);
            final String _tmpSourcelanguage_tag;
            if (_cursor.isNull(_cursorIndexOfSourcelanguageTag)) {
              _tmpSourcelanguage_tag = null;
            } else {
              _tmpSourcelanguage_tag = _cursor.getString(_cursorIndexOfSourcelanguageTag);
            }
            final String _tmpSourcelanguage_name;
            if (_cursor.isNull(_cursorIndexOfSourcelanguageName)) {
              _tmpSourcelanguage_name = null;
            } else {
              _tmpSourcelanguage_name = _cursor.getString(_cursorIndexOfSourcelanguageName);
            }
            final String _tmpTargetlanguage_tag;
            if (_cursor.isNull(_cursorIndexOfTargetlanguageTag)) {
              _tmpTargetlanguage_tag = null;
            } else {
              _tmpTargetlanguage_tag = _cursor.getString(_cursorIndexOfTargetlanguageTag);
            }
            final String _tmpTargetlanguage_name;
            if (_cursor.isNull(_cursorIndexOfTargetlanguageName)) {
              _tmpTargetlanguage_name = null;
            } else {
              _tmpTargetlanguage_name = _cursor.getString(_cursorIndexOfTargetlanguageName);
            }
            final boolean _tmpStart_marker;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStartMarker);
            _tmpStart_marker = _tmp != 0;
            final boolean _tmpVoice_play;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVoicePlay);
            _tmpVoice_play = _tmp_1 != 0;
            final int _tmp_pid;
            _tmp_pid = _cursor.getInt(_cursorIndexOfPid);
            _item = new HistoryEntity(_tmpId,_tmpSource_result,_tmpTarget_result,_tmpDisplay_type,_tmpMills,_tmpEnd_mills,_tmpSourcelanguage_tag,_tmpSourcelanguage_name,_tmpTargetlanguage_tag,_tmpTargetlanguage_name,_tmpStart_marker,_tmpVoice_play,_tmp_pid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing happens per run, including when a read throws; _statement stays open for the
          // next emission.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on finalization for the same reason as in getMarkedHistories.
        _statement.release();
      }
    });
  }

  /**
   * Streams up to 30 rows whose _pid equals the argument, newest mills first, refreshing on any
   * change to the history table. The pid is bound once, so each re-run filters by that same value;
   * a different pid needs a new call.
   */
  @Override
  public Flowable<List<HistoryEntity>> getHistoriesByPid(final int pid) {
    // With SELECT * the column order comes from the table definition, which this code does not
    // assume, so each index is looked up by name below.
    final String _sql = "SELECT * FROM history WHERE _pid=? ORDER BY mills DESC LIMIT 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once before createFlowable and never bound again; placeholder numbering starts at 1.
    _statement.bindLong(_argIndex, pid);
    return RxRoom.createFlowable(__db, false, new String[]{"history"}, new Callable<List<HistoryEntity>>() {
      @Override
      public List<HistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws when a name is missing, so a table without any of these
          // thirteen columns makes call() fail instead of reading a wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSourceResult = CursorUtil.getColumnIndexOrThrow(_cursor, "source_result");
          final int _cursorIndexOfTargetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "target_result");
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfMills = CursorUtil.getColumnIndexOrThrow(_cursor, "mills");
          final int _cursorIndexOfEndMills = CursorUtil.getColumnIndexOrThrow(_cursor, "end_mills");
          final int _cursorIndexOfSourcelanguageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelanguage_tag");
          final int _cursorIndexOfSourcelanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelanguage_name");
          final int _cursorIndexOfTargetlanguageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "targetlanguage_tag");
          final int _cursorIndexOfTargetlanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "targetlanguage_name");
          final int _cursorIndexOfStartMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "start_marker");
          final int _cursorIndexOfVoicePlay = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_play");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "_pid");
          final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSource_result;
            if (_cursor.isNull(_cursorIndexOfSourceResult)) {
              _tmpSource_result = null;
            } else {
              _tmpSource_result = _cursor.getString(_cursorIndexOfSourceResult);
            }
            final String _tmpTarget_result;
            if (_cursor.isNull(_cursorIndexOfTargetResult)) {
              _tmpTarget_result = null;
            } else {
              _tmpTarget_result = _cursor.getString(_cursorIndexOfTargetResult);
            }
            final int _tmpDisplay_type;
            _tmpDisplay_type = _cursor.getInt(_cursorIndexOfDisplayType);
            final long _tmpMills;
            _tmpMills = _cursor.getLong(_cursorIndexOfMills);
            final long _tmpEnd_mills;
            _tmpEnd_mills = _cursor.getLong(_cursorIndexOfEndMills);
            final String _tmpSourcelanguage_tag;
            if (_cursor.isNull(_cursorIndexOfSourcelanguageTag)) {
              _tmpSourcelanguage_tag = null;
            } else {
              _tmpSourcelanguage_tag = _cursor.getString(_cursorIndexOfSourcelanguageTag);
            }
            final String _tmpSourcelanguage_name;
            if (_cursor.isNull(_cursorIndexOfSourcelanguageName)) {
              _tmpSourcelanguage_name = null;
            } else {
              _tmpSourcelanguage_name = _cursor.getString(_cursorIndexOfSourcelanguageName);
            }
            final String _tmpTargetlanguage_tag;
            if (_cursor.isNull(_cursorIndexOfTargetlanguageTag)) {
              _tmpTargetlanguage_tag = null;
            } else {
              _tmpTargetlanguage_tag = _cursor.getString(_cursorIndexOfTargetlanguageTag);
            }
            final String _tmpTargetlanguage_name;
            if (_cursor.isNull(_cursorIndexOfTargetlanguageName)) {
              _tmpTargetlanguage_name = null;
            } else {
              _tmpTargetlanguage_name = _cursor.getString(_cursorIndexOfTargetlanguageName);
            }
            final boolean _tmpStart_marker;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStartMarker);
            _tmpStart_marker = _tmp != 0;
            final boolean _tmpVoice_play;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVoicePlay);
            _tmpVoice_play = _tmp_1 != 0;
            final int _tmp_pid;
            _tmp_pid = _cursor.getInt(_cursorIndexOfPid);
            _item = new HistoryEntity(_tmpId,_tmpSource_result,_tmpTarget_result,_tmpDisplay_type,_tmpMills,_tmpEnd_mills,_tmpSourcelanguage_tag,_tmpSourcelanguage_name,_tmpTargetlanguage_tag,_tmpTargetlanguage_name,_tmpStart_marker,_tmpVoice_play,_tmp_pid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs after every emission, including one that fails partway through mapping.
          _cursor.close();
        }
      }

      // Releases the pid-bound query only once the Callable is collected, for the same reason as
      // the other streams.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronously returns one row with the given _pid, or null when none exists. With no ORDER BY,
   * the row chosen when several share the pid is left to SQLite, unlike getHistoriesByPid, which
   * sorts by mills.
   */
  @Override
  public HistoryEntity getHistoryByPid(final int pid) {
    final String _sql = "SELECT * FROM history WHERE _pid=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For pid 7 the query matches only rows whose _pid is 7, and LIMIT 1 then keeps a single one
    // of them.
    _statement.bindLong(_argIndex, pid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name because the query uses SELECT *, the same as in
      // getHistoriesByPid.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceResult = CursorUtil.getColumnIndexOrThrow(_cursor, "source_result");
      final int _cursorIndexOfTargetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "target_result");
      final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
      final int _cursorIndexOfMills = CursorUtil.getColumnIndexOrThrow(_cursor, "mills");
      final int _cursorIndexOfEndMills = CursorUtil.getColumnIndexOrThrow(_cursor, "end_mills");
      final int _cursorIndexOfSourcelanguageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelanguage_tag");
      final int _cursorIndexOfSourcelanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelanguage_name");
      final int _cursorIndexOfTargetlanguageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "targetlanguage_tag");
      final int _cursorIndexOfTargetlanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "targetlanguage_name");
      final int _cursorIndexOfStartMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "start_marker");
      final int _cursorIndexOfVoicePlay = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_play");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "_pid");
      final HistoryEntity _result;
      // Only the first row is read; LIMIT 1 means there is no second one.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSource_result;
        if (_cursor.isNull(_cursorIndexOfSourceResult)) {
          _tmpSource_result = null;
        } else {
          _tmpSource_result = _cursor.getString(_cursorIndexOfSourceResult);
        }
        final String _tmpTarget_result;
        if (_cursor.isNull(_cursorIndexOfTargetResult)) {
          _tmpTarget_result = null;
        } else {
          _tmpTarget_result = _cursor.getString(_cursorIndexOfTargetResult);
        }
        final int _tmpDisplay_type;
        _tmpDisplay_type = _cursor.getInt(_cursorIndexOfDisplayType);
        final long _tmpMills;
        _tmpMills = _cursor.getLong(_cursorIndexOfMills);
        final long _tmpEnd_mills;
        _tmpEnd_mills = _cursor.getLong(_cursorIndexOfEndMills);
        final String _tmpSourcelanguage_tag;
        if (_cursor.isNull(_cursorIndexOfSourcelanguageTag)) {
          _tmpSourcelanguage_tag = null;
        } else {
          _tmpSourcelanguage_tag = _cursor.getString(_cursorIndexOfSourcelanguageTag);
        }
        final String _tmpSourcelanguage_name;
        if (_cursor.isNull(_cursorIndexOfSourcelanguageName)) {
          _tmpSourcelanguage_name = null;
        } else {
          _tmpSourcelanguage_name = _cursor.getString(_cursorIndexOfSourcelanguageName);
        }
        final String _tmpTargetlanguage_tag;
        if (_cursor.isNull(_cursorIndexOfTargetlanguageTag)) {
          _tmpTargetlanguage_tag = null;
        } else {
          _tmpTargetlanguage_tag = _cursor.getString(_cursorIndexOfTargetlanguageTag);
        }
        final String _tmpTargetlanguage_name;
        if (_cursor.isNull(_cursorIndexOfTargetlanguageName)) {
          _tmpTargetlanguage_name = null;
        } else {
          _tmpTargetlanguage_name = _cursor.getString(_cursorIndexOfTargetlanguageName);
        }
        final boolean _tmpStart_marker;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStartMarker);
        _tmpStart_marker = _tmp != 0;
        final boolean _tmpVoice_play;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVoicePlay);
        _tmpVoice_play = _tmp_1 != 0;
        final int _tmp_pid;
        _tmp_pid = _cursor.getInt(_cursorIndexOfPid);
        _result = new HistoryEntity(_tmpId,_tmpSource_result,_tmpTarget_result,_tmpDisplay_type,_tmpMills,_tmpEnd_mills,_tmpSourcelanguage_tag,_tmpSourcelanguage_name,_tmpTargetlanguage_tag,_tmpTargetlanguage_name,_tmpStart_marker,_tmpVoice_play,_tmp_pid);
      } else {
        // Reached when no row has this pid, so callers must be ready for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Release follows close in the finally block, so the query is returned even if mapping
      // throws.
      _statement.release();
    }
  }
}
