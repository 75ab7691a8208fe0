/*
 * A zero-argument function object that builds a new Core on every call.
 */
package com.miderex.hwlibrary

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object CoreFactory : Lambda<Core>(0), Function0<Core> {
    override fun invoke(): Core {
        return Core()
    }
}
