package app.ui

import java.util.concurrent.atomic.AtomicBoolean
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * Every registered observer receives each new value once.
 */
open class SingleLiveEvent<T>() : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)
    private val observers: MutableSet<Observer<in T>> = mutableSetOf()
    private val internalObserver = object : Observer<T> {
        override fun onChanged(t: T) {
            // Dispatch happens once per value set through setValue; a redelivery finds pending false and
            // is dropped.
            if (pending.compareAndSet(true, false)) {
                observers.forEach { it.onChanged(t) }
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Every caller is tracked here and is reached through the internalObserver fan-out, until
        // its owner is destroyed.
        observers.add(observer)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) observers.remove(observer)
        })
        // Only the internal observer is attached to the underlying live data
        if (!hasObservers())
            super.observe(owner, internalObserver)
    }

    override fun removeObserver(observer: Observer<in T>) {
        observers.remove(observer)
        super.removeObserver(observer)
    }

    override public fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

}
