package com.miderex.hwlibrary.flowbus.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The event bus: one flow per event name. An event posted under a name reaches every collector of
 * that name; sticky collectors also get the last event posted before they started.
 */
class FlowBusViewModel : ViewModel() {
    private val eventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()
    private val stickyEventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    /**
     * The sticky flow of a name replays its last event to each new collector. Neither flow ever
     * suspends a poster.
     */
    private fun getEventFlow(eventName: String, isSticky: Boolean): MutableSharedFlow<Any> =
        (if (isSticky) stickyEventFlows else eventFlows).getOrPut(eventName) {
            MutableSharedFlow(if (isSticky) 1 else 0, Int.MAX_VALUE)
        }

    @Suppress("UNCHECKED_CAST")
    fun <T> collectFlowBus(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        isSticky: Boolean,
        onReceived: (T) -> Unit
    ): Job = lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(minState) {
            getEventFlow(eventName, isSticky).collect { withContext(dispatcher) { onReceived(it as T) } }
        }
    }

    /**
     * Collects until the calling coroutine is cancelled.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> collectWithoutLifecycle(eventName: String, isSticky: Boolean, onReceived: (T) -> Unit) {
        getEventFlow(eventName, isSticky).collect { onReceived(it as T) }
    }

    /**
     * Posts value under eventName, at once when timeMillis is 0 (in the order of the calls),
     * otherwise after timeMillis.
     */
    fun busEvent(eventName: String, value: Any, timeMillis: Long) {
        val flows = listOf(getEventFlow(eventName, false), getEventFlow(eventName, true))
        if (timeMillis <= 0) {
            flows.forEach { it.tryEmit(value) }
        } else {
            viewModelScope.launch {
                delay(timeMillis)
                flows.forEach { it.emit(value) }
            }
        }
    }
}
