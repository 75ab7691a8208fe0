// Stand-in for MultiStatePage's MultiState (com.zy.multistatepage, not served by any registry): one
// state a MultiStateContainer can show, which makes its own view.
package com.zy.multistatepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class MultiState {

    /** Makes the state's view; called once, the first time the container shows this state. */
    abstract fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View

    /** Called once the view is made, to set it up. */
    abstract fun onMultiStateViewCreate(view: View)
}
