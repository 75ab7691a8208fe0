// Stand-in for MultiStatePage's MultiStateContainer (com.zy.multistatepage, not served by any
// registry): a FrameLayout holding the content view and showing either it (SuccessState) or the view
// of another MultiState in its place.
package com.zy.multistatepage

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zy.multistatepage.state.SuccessState

@SuppressLint("ViewConstructor")
class MultiStateContainer(context: Context, internal val contentView: View) : FrameLayout(context) {
    private val stateViews = HashMap<Class<out MultiState>, View>()

    init {
        addView(contentView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        stateViews[SuccessState::class.java] = contentView
    }

    /** Shows the given state: its view is made the first time (by a new instance of the class). */
    fun show(clazz: Class<out MultiState>) {
        val view = stateViews.getOrPut(clazz) {
            val state = clazz.getDeclaredConstructor().newInstance()
            state.onCreateMultiStateView(context, LayoutInflater.from(context), this).also { state.onMultiStateViewCreate(it) }
        }
        for (other in stateViews.values) {
            if (other !== view && other !== contentView) removeView(other)
        }
        contentView.visibility = if (view === contentView) View.VISIBLE else View.INVISIBLE
        if (view.parent == null) addView(view)
    }
}
