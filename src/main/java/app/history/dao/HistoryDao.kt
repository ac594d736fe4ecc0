/*
 * Reads and writes the history table through Room. The starred and recent lists are Flowable
 * streams that emit again when the table changes, while the other calls return directly. The
 * nested helper supplies the current process id for per-process reads and cleanup.
 */
package app.history.dao

import android.os.Process
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.entity.HistoryEntity
import io.reactivex.Flowable

@Dao
interface HistoryDao {
    /**
     * Starred rows, with no row limit, newest end_mills first.
     */
    @Query("SELECT * FROM history WHERE start_marker=1 ORDER BY end_mills DESC")
    fun getMarkedHistories(): Flowable<List<HistoryEntity>>

    @Query("SELECT * FROM history ORDER BY mills DESC LIMIT 30")
    fun getRecentHistories(): Flowable<List<HistoryEntity>>

    @Query("SELECT * FROM history WHERE _pid=:pid ORDER BY mills DESC LIMIT 30")
    fun getHistoriesByPid(pid: Int): Flowable<List<HistoryEntity>>

    /**
     * Returns null when no row has this pid; with no ORDER BY, which matching row comes back is
     * not fixed.
     */
    @Query("SELECT * FROM history WHERE _pid=:pid LIMIT 1")
    fun getHistoryByPid(pid: Int): HistoryEntity?

    @Insert
    fun insertHistory(history: HistoryEntity)

    @Query("SELECT * FROM history ORDER BY mills DESC LIMIT 1")
    fun getLatestHistory(): HistoryEntity

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateHistory(history: HistoryEntity)

    // 删除非starMark的数据，保留本进程及两个保留pid的数据
    @Query("DELETE FROM history WHERE start_marker = :isStarMark AND _pid != :pid AND _pid != :leftGuidePid AND _pid != :rightGuidePid ")
    fun deleteOldHistory(isStarMark: Boolean, pid: Int = Process.myPid(), leftGuidePid: Int = Int.MAX_VALUE, rightGuidePid: Int = Int.MAX_VALUE - 1)

    object HistoryDaoHelper {
        // Only unstarred rows are deleted. With pid 1234, rows tagged 1234, Int.MAX_VALUE or
        // Int.MAX_VALUE - 1 stay.
        fun HistoryDao.deleteOtherProcessHistory() = deleteOldHistory(isStarMark = false)
        fun HistoryDao.getCurrentProcessHistories() = getHistoriesByPid(Process.myPid())
    }
}
