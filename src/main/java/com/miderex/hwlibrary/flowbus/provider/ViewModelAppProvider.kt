package com.miderex.hwlibrary.flowbus.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.miderex.hwlibrary.flowbus.FlowBusInitApplication

/**
 * Holds view models for the whole life of the application, so every screen and Core get the same
 * instance of a class.
 */
object ViewModelAppProvider : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    private val provider by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(FlowBusInitApplication.application))
    }

    fun <T : ViewModel> getApplicationScope(modelClass: Class<T>): T = provider[modelClass]
}
