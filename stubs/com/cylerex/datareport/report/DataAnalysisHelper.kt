// Stand-in for the maker's analytics SDK (com.cylerex.datareport.report): events go to the log.
package com.cylerex.datareport.report

import android.content.Context
import android.util.Log

object DataAnalysisHelper {
    private var verbose = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        verbose = debug
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context, event: String, params: Map<String, String>? = null) {
        Log.println(if (verbose) Log.DEBUG else Log.INFO, "DataAnalysis", "${context.packageName} $event ${params.orEmpty()}")
    }
}
