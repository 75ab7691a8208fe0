/*
 * Stand-in for wandersnail commons' poster annotations RunOn and Tag and the enum ThreadMode: the
 * thread an observer method runs on, and the method's tag.
 */
package cn.wandersnail.commons.poster

enum class ThreadMode {
    MAIN
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RunOn(val value: ThreadMode)

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Tag(val value: String)
