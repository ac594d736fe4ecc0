/*
 * Room statement that deletes history rows with a given start_marker except those whose _pid
 * matches any of three values. Callers bind four parameters in that order.
 */
package app.history.dao;

import androidx.room.SharedSQLiteStatement;

import com.cylerex.master.repository.AppDatabase;

public final class HistoryDeleteStatement extends SharedSQLiteStatement {
    public HistoryDeleteStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM history WHERE start_marker = ? AND _pid != ? AND _pid != ? AND _pid != ? ";
    }
}
