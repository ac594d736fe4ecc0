/*
 * Replaces the activity's history subscription with one that subscribes on the io scheduler to the
 * current process's history rows, reverses their order and, on the main dispatcher, pushes them
 * into the adapter, scrolling to the end on first load.
 */
package app.speech

import androidx.lifecycle.lifecycleScope
import app.core.DatabaseProvider
import app.history.dao.HistoryDao
import app.entity.HistoryEntity
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun subscribeMessagesCoroutine(host: FaceToFaceActivity) {
    // A null disposable marks the first call, the only time other processes' history is deleted.
    if (host.translateDisposable == null) {
        with(HistoryDao.HistoryDaoHelper) { DatabaseProvider.historyDao.deleteOtherProcessHistory() }
    }
    val disposable = host.translateDisposable
    // Disposing the old subscription first keeps two streams from writing to the adapter.
    if (disposable != null && !disposable.isDisposed()) disposable.dispose()
    host.translateDisposable = (
        with(HistoryDao.HistoryDaoHelper) { DatabaseProvider.historyDao.getCurrentProcessHistories() }
            .subscribeOn(Schedulers.io())
            .subscribe { histories: List<HistoryEntity> ->
                // Newest entries first
                val reversed = ArrayList<HistoryEntity>()
                var i = histories.size - 1
                while (i >= 0) {
                    reversed.add(histories[i])
                    i--
                }
                host.lifecycleScope.launch(Dispatchers.Main) {
                    val adapter = host.faceAdapter
                    if (adapter != null) {
                        if (reversed.isEmpty()) {
                            // With no history rows, the adapter is filled from buildItemList
                            // instead.
                            reversed.addAll(host.buildItemList())
                        }
                        adapter.setMessages(reversed, false)
                        // Before the view model is marked initialized, and with two or more items,
                        // the list jumps to its last item.
                        if (!(host.viewModel.initialized.value == true) && adapter.getItemCount() > 1) {
                            host.binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1)
                        }
                        adapter.refresh()
                        if (!(host.viewModel.initialized.value == true)) host.viewModel.initialized.value = true
                    }
                }
            })
}
