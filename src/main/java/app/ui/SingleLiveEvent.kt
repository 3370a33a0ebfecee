package app.ui

import java.util.concurrent.atomic.AtomicBoolean
import l.o.i
import l.o.o_2
import l.o.p_2

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * Every registered observer receives each new value once.
 */
open class SingleLiveEvent<T>() : o_2<T>() {

    private val pending = AtomicBoolean(false)
    private val observers: MutableSet<p_2<in T>> = mutableSetOf()
    private val internalObserver = object : p_2<T> {
        override fun d(t: T) {
            // Dispatch happens once per value set through i; a redelivery finds pending false and
            // is dropped.
            if (pending.compareAndSet(true, false)) {
                observers.forEach { it.d(t) }
            }
        }
    }

    override fun e(owner: i, observer: p_2<in T>) {
        // Every caller is tracked here and is reached through the internalObserver fan-out.
        observers.add(observer)
        // Only the internal observer is attached to the underlying live data
        if (!(b_3.d > 0))
            super.e(owner, internalObserver)
    }

    override fun h(observer: p_2<in T>) {
        observers.remove(observer)
        super.h(observer)
    }

    override public fun i(value: T?) {
        pending.set(true)
        super.i(value)
    }

}
