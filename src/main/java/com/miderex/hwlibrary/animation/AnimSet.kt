/*
 * A small DSL over Android value animators: each anim block configures one Anim wrapping a
 * ValueAnimator, and start plays every collected animator together in a new AnimatorSet.
 */
package com.miderex.hwlibrary.animation

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator

/**
 * 动画集合：animSet { anim { setValues(0f, 1f); duration = 300; action = { ... } }; start() }
 */
fun animSet(block: AnimSet.() -> Unit): AnimSet = AnimSet().apply(block)

class AnimSet {
    private val anims = mutableListOf<Anim>()

    /**
     * 添加一个数值动画，与其他动画同时播放
     */
    fun anim(block: Anim.() -> Unit) {
        anims += Anim().apply(block)
    }

    fun start() {
        AnimatorSet().apply {
            playTogether(anims.map { it.animator })
            start()
        }
    }
}

class Anim {
    val animator = ValueAnimator()

    fun setValues(vararg values: Float) = animator.setFloatValues(*values)

    var interpolator: TimeInterpolator?
        get() = animator.interpolator
        set(value) {
            animator.interpolator = value
        }

    var duration: Long
        get() = animator.duration
        set(value) {
            animator.duration = value
        }

    /**
     * 每一帧收到当前的动画值
     */
    var action: ((Any) -> Unit)? = null

    init {
        // action is read on every frame rather than captured here, so setting it later inside the
        // anim block still takes effect.
        animator.addUpdateListener { action?.invoke(it.animatedValue) }
    }
}
