// Stand-in for MultiStatePage (com.zy.multistatepage, not served by any registry): wraps a view in a
// MultiStateContainer, which takes the view's place in its parent if it has one.
package com.zy.multistatepage

import android.view.View
import android.view.ViewGroup

object MultiStatePage {

    fun bindMultiState(targetView: View): MultiStateContainer {
        val parent = targetView.parent as? ViewGroup
        val index = parent?.indexOfChild(targetView) ?: -1
        val params = targetView.layoutParams
        parent?.removeView(targetView)
        // the container takes over the view's layout params; the view fills the container
        val container = MultiStateContainer(targetView.context, targetView)
        if (params != null) container.layoutParams = params
        parent?.addView(container, index, params)
        return container
    }
}
