/*
 * Builds a HistoryViewModel over DatabaseProvider's history DAO, whatever class is requested, and
 * casts it unchecked to T.
 */
package com.cylerex.master.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.DatabaseProvider

class HistoryViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HistoryViewModel(DatabaseProvider.historyDao) as T
    }
}
