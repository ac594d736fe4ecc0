/*
 * Base ViewModel that also acts as a LifecycleObserver and holds a nightMode LiveData.
 */
package com.cylerex.translate.framework

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel(), LifecycleObserver {

    val nightMode = MutableLiveData<Boolean>()

}
