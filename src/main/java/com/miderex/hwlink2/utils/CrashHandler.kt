/*
 * Both exception routes feed absorb: the default handler for other threads, and a retry loop
 * around Looper.loop() for the main thread. absorb keeps a shared crash counter under a lock and
 * decides whether to swallow the error or forward it to the handler that install captured.
 */
package com.miderex.hwlink2.utils

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.help.Common

/**
 * 全局异常收容器。
 *
 * 本类的目标：
 *  1. 主线程抛任何未捕获异常时，把 Looper 重新拉起（保证主线程永续消息处理）；
 *  2. 短时间内连续异常过多时，交给系统默认处理器；
 *  3. 在日志里为每次错误留下完整 stacktrace，便于回看。
 *
 * 不变式：
 *  - install 是幂等的，多次调用无副作用。
 */
object CrashHandler : Thread.UncaughtExceptionHandler {

    private const val TAG = "CrashHandler"

    // 两次异常间隔不超过 10 秒时累计计数，超过 3 次就交还给系统，不再吞异常。
    private const val MAX_CONTINUOUS_CRASH = 3
    private const val RESET_INTERVAL_MS = 10_000L

    private var systemHandler: Thread.UncaughtExceptionHandler? = null
    private var lastCrashAt = 0L
    private var crashCount = 0
    private var installed = false

    /**
     * 安装 CrashHandler。第二次调用直接返回。
     */
    fun install() {
        if (installed) return
        installed = true

        // Captured before replacing it; otherwise systemHandler would be this object and
        // forwarding would call back into itself.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)

        keepMainLooperAlive()
    }

    /**
     * 重写系统默认的多线程异常处理器。
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        val absorbed = absorb(t, e)
        if (!absorbed) {
            systemHandler?.uncaughtException(t, e)
        }
    }

    /**
     * 把主线程 Looper 包进 try，只要抛任意 Throwable 就重试 Looper.loop()。
     */
    private fun keepMainLooperAlive() {
        // Posted so the nested Looper.loop() runs inside a main-thread message and serves all
        // later messages; a throw unwinds to the catch and the loop restarts.
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    val crashedThread = Thread.currentThread()
                    if (!absorb(crashedThread, e)) {
                        systemHandler?.uncaughtException(crashedThread, e)
                        return@post
                    }
                }
            }
        }
    }

    /**
     * 记录本次异常。
     *
     * @return true 表示吞掉异常（Looper 继续跑）；false 表示交给系统默认兜底。
     */
    @Synchronized
    private fun absorb(t: Thread, e: Throwable): Boolean {
        val now = System.currentTimeMillis()
        // The gap is measured from the previous crash, not the first. Crashes at 0s, 4s, 8s and
        // 12s count 1, 2, 3 and 4, so the fourth returns false and is forwarded.
        if (now - lastCrashAt > RESET_INTERVAL_MS) {
            crashCount = 0
        }
        lastCrashAt = now
        crashCount++

        LogUtils.e(
            "$TAG ${Common.now()} [$crashCount/${MAX_CONTINUOUS_CRASH}] " +
                "thread=${t.name}\n${e.stackTraceToString()}"
        )

        return crashCount <= MAX_CONTINUOUS_CRASH
    }
}
