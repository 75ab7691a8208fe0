package com.miderex.hwlibrary.flowbus

/**
 * An event from Core back to the screens, posted on the bus under ActivityEvent's class name. name
 * is one of the tags in BusConfig, obj its payload.
 */
data class ActivityEvent(val name: String, val obj: Any? = null)
