package com.miderex.hwlibrary.flowbus

/**
 * An event from the screens to Core, posted on the bus under GlobalEvent's class name. name is one
 * of the tags in BusConfig, obj its payload.
 */
data class GlobalEvent(val name: String, val obj: Any? = null)
