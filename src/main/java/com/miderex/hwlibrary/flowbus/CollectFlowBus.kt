package com.miderex.hwlibrary.flowbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Collects the events posted under T's class name while this owner is at least minActiveState.
 */
inline fun <reified T> LifecycleOwner.collectFlowBus(
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    isSticky: Boolean = false,
    noinline onReceived: (T) -> Unit
): Job = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
    .collectFlowBus(this, T::class.java.name, minActiveState, dispatcher, isSticky, onReceived)
