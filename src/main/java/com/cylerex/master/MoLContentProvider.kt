package com.cylerex.master

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.core.DatabaseProvider
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.translate.face.TranslateService
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException

class MoLContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        mApplicationContext = context!!
        Utils.init(context as Application)
        ToastUtils.getDefaultMaker().setNotUseSystemToast()
        setupRxErrorHandler()
        TranslateService.getInstance().init(context as Application)
        DatabaseProvider.init(context as Application)
        DataAnalysisHelper.setDebug(false)
        return true
    }


    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    companion object {

        lateinit var mApplicationContext: Context

        private fun setupRxErrorHandler() {
            RxJavaPlugins.setErrorHandler(RxErrorHandler)
        }

        private object RxErrorHandler : (Throwable) -> Unit {
            override fun invoke(error: Throwable) {
                // Errors reaching the global handler are only logged instead of crashing the app
                val isCodeException = error is UndeliverableException
                val isNetException = error is java.io.IOException || error is SocketException
                val isInterruption = error is InterruptedException
                val isNPE = error is NullPointerException
                val isAE = error is IllegalArgumentException
                val isISE = error is IllegalStateException

                error.printStackTrace()
            }
        }
    }
}
