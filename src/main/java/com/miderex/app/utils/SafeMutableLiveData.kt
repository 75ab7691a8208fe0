/*
 * safeObserve binds an observer for a LifecycleOwner only while that owner is untracked. Owners
 * are keyed by their hashCode string, and the key is dropped on ON_DESTROY.
 */
package com.miderex.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SafeMutableLiveData<T> : MutableLiveData<T>() {

    private val owners: MutableMap<String, LifecycleOwner> = mutableMapOf()

    fun safeObserve(owner: LifecycleOwner, observer: Observer<T>) {
        if (!owners.containsKey(owner.hashCode().toString())) {
            val key = owner.hashCode().toString()
            owners[key] = owner
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) owners.remove(key)
            })
            // LiveData.observe throws if an observer is reused with a different owner, so the
            // observer is detached first.
            super.removeObserver(observer)
            super.observe(owner, observer)
        }
    }
}
