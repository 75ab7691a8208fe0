/*
 * Stand-in for wandersnail commons' Observe: marks an observer method that receives events.
 */
package cn.wandersnail.commons.observer

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Observe
