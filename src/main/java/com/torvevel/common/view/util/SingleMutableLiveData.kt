package com.torvevel.common.view.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * MutableLiveData whose values set with postEvent are delivered once: an observer that comes later (a view created
 * again) does not get the event a second time. Values set with setValue/postValue are kept as usual.
 */
class SingleMutableLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)
    @Volatile
    private var isEvent = false
    private val observers = HashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The same observer keeps its wrapper, so observing again with it adds nothing (as LiveData does).
        val wrapper = observers.getOrPut(observer) {
            Observer<T> { value ->
                if (!isEvent || pending.compareAndSet(true, false)) {
                    observer.onChanged(value)
                }
            }
        }
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        observers.entries.removeAll { it.value === observer }
        val wrapper: Observer<in T> = observers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }

    override fun setValue(value: T?) {
        isEvent = false
        super.setValue(value)
    }

    fun postEvent(value: T) {
        Handler(Looper.getMainLooper()).post {
            isEvent = true
            pending.set(true)
            super.setValue(value)
        }
    }
}
