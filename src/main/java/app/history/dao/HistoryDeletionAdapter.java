/*
 * Room adapter that deletes one HistoryEntity by matching its id column. Room runs the query and
 * calls bind for each entity passed to a delete.
 */
package app.history.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylerex.master.repository.AppDatabase;

import app.entity.HistoryEntity;

public final class HistoryDeletionAdapter extends EntityDeletionOrUpdateAdapter<HistoryEntity> {
    public HistoryDeletionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `history` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        // SQLite parameter indices are 1-based, so the entity id fills the single placeholder.
        stmt.bindLong(1, value.getId());
    }
}
