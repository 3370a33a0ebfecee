/*
 * A view model that is also a data-binding Observable, so layouts can bind to it directly. Its
 * callbacks live in a registry created on first use, and notifyChange tells every registered
 * callback that all properties changed.
 */
package com.dorvinia.app.speedramp.ui.base

import android.app.Application
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver

open class BaseViewModel(application: Application) :
    AndroidViewModel(application),
    Observable,
    LifecycleObserver {

    private val observableCallback by lazy {
        PropertyChangeRegistry()
    }

    override fun addOnPropertyChangedCallback(callBack: Observable.OnPropertyChangedCallback?) {
        observableCallback.add(callBack)
    }

    /**
     * Passes field id 0, which data binding treats as every property changing, so bound views
     * re-read all their values.
     */
    open fun notifyChange() {
        synchronized(this) {
            if (observableCallback == null) return
        }
        // Callbacks are notified outside the lock
        observableCallback?.notifyCallbacks(this, 0, null)
    }

    override fun removeOnPropertyChangedCallback(callBack: Observable.OnPropertyChangedCallback?) {
        observableCallback.remove(callBack)
    }
}
