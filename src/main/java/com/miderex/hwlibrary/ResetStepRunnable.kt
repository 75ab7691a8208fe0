/*
 * Wraps one reset step as a Runnable that hands its tag, index, total step count and send action
 * to the core.
 */
package com.miderex.hwlibrary

class ResetStepRunnable(
    private val core: Core,
    private val tag: String,
    private val step: Int,
    private val sends: List<() -> Unit>,
    private val send: () -> Unit
) : Runnable {
    override fun run() {
        core.sendResetStep(tag, step, sends.size, send)
    }
}
