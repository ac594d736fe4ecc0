/*
 * Initializes app-wide libraries at process start by running as a content provider, whose onCreate
 * Android calls before Application.onCreate. Its query, insert, update, delete and getType methods
 * return null or zero, so it exposes no data. The application context is kept in the companion for
 * global access, and RxJava's global error handler is replaced with one that prints the error.
 */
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
import io.reactivex.plugins.RxJavaPlugins

class MoLContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // context is non-null during onCreate; any read of mApplicationContext before this line
        // runs throws, because it is lateinit.
        mApplicationContext = context!!
        Utils.init(context as Application)
        ToastUtils.getDefaultMaker().setNotUseSystemToast()
        // The Rx handler is installed before TranslateService and DatabaseProvider are initialized
        // below.
        setupRxErrorHandler()
        TranslateService.getInstance().init(context as Application)
        DatabaseProvider.init(context as Application)
        DataAnalysisHelper.setDebug(false)
        // Returning true tells the platform the provider loaded.
        return true
    }


    /**
     * No cursor is ever produced, so the provider is useful only for the side effects of onCreate.
     */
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
                error.printStackTrace()
            }
        }
    }
}
