/*
 * Maps a HistoryEntity onto an UPDATE of the history row that has the same id, for Room's update
 * calls. createQuery supplies the SQL, and bind fills its fourteen placeholders for each entity.
 * The first thirteen match the SET list, in the same order and with the same null and boolean
 * handling as the insert adapter. The last one selects the row.
 */
package app.history.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylerex.master.repository.AppDatabase;

import app.entity.HistoryEntity;

public final class HistoryUpdateAdapter extends EntityDeletionOrUpdateAdapter<HistoryEntity> {
    public HistoryUpdateAdapter(AppDatabase database) {
        super(database);
    }

    /**
     * OR REPLACE means that if the new values clash with a uniqueness constraint, SQLite deletes
     * the clashing rows and the update goes on. When no row has the id, nothing changes.
     */
    @Override
    public final String createQuery() {
        return "UPDATE OR REPLACE `history` SET `id` = ?,`source_result` = ?,`target_result` = ?,`display_type` = ?,`mills` = ?,`end_mills` = ?,`sourcelanguage_tag` = ?,`sourcelanguage_name` = ?,`targetlanguage_tag` = ?,`targetlanguage_name` = ?,`start_marker` = ?,`voice_play` = ?,`_pid` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSourceResult() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getSourceResult());
        }
        if (value.getTargetResult() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getTargetResult());
        }
        stmt.bindLong(4, value.getDisplayType());
        stmt.bindLong(5, value.getMills());
        stmt.bindLong(6, value.getEndMills());
        if (value.getSourceLanguageTag() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getSourceLanguageTag());
        }
        if (value.getSourceLanguageName() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getSourceLanguageName());
        }
        if (value.getTargetLanguageTag() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.getTargetLanguageTag());
        }
        if (value.getTargetLanguageName() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.getTargetLanguageName());
        }
        stmt.bindLong(11, value.isStarMark() ? 1 : 0);
        stmt.bindLong(12, value.isVoicePlay() ? 1 : 0);
        stmt.bindLong(13, value.getPid());
        // The id is bound twice, at 1 and 14, so the matched row keeps its id. For example, an
        // entity with id 5 runs SET id = 5 WHERE id = 5.
        stmt.bindLong(14, value.getId());
    }
}
