package com.miderex.hwlink2.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SafeMutableLiveData<T> : MutableLiveData<T>() {

    /**
     * Keyed by the owner's hashCode. Entries are removed when the owner is destroyed, so a repeat
     * live owner is ignored, even with a different observer.
     */
    private val owners = mutableMapOf<String, LifecycleOwner>()

    fun safeObserve(owner: LifecycleOwner, observer: Observer<T>) {
        val key = owner.hashCode().toString()
        if (!owners.containsKey(key)) {
            owners[key] = owner
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) owners.remove(key)
            })
            // LiveData refuses one observer under two owners, so it is detached before registering
            // again.
            removeObserver(observer)
            observe(owner, observer)
        }
    }
}
