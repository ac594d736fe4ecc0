/*
 * Registers an App Startup initializer that does nothing itself and only orders startup after the
 * process lifecycle initializer.
 */
package com.cylerex.master

import android.content.Context
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.Initializer

class FaceInitializer : Initializer<FaceInitializer> {

    override fun dependencies(): List<Class<out Initializer<*>?>> {
        // Listing this makes App Startup run ProcessLifecycleInitializer first.
        return arrayListOf(ProcessLifecycleInitializer::class.java)
    }

    override fun create(context: Context): FaceInitializer {
        return this
    }

}
