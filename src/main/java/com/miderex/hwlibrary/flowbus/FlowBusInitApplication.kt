package com.miderex.hwlibrary.flowbus

import android.app.Application

/**
 * Keeps the Application that the application-scoped view models of the bus are made with. The
 * Application calls initializer once in onCreate, before anything posts or collects.
 */
object FlowBusInitApplication {
    lateinit var application: Application

    fun initializer(application: Application) {
        this.application = application
    }
}
