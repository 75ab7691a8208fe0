/*
 * Supplies the loading page for a MultiStateContainer: it inflates the state_loading layout
 * unattached, then binds its message TextView and fills it with the loading string.
 */
package com.miderex.app.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.miderex.app.R
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

class LoadingParamsState : MultiState() {

    /**
     * Assigned only in onMultiStateViewCreate, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvLoadingMsg: TextView

    private fun setLoadingMsg(@StringRes resId: Int) {
        tvLoadingMsg.setText(resId)
    }

    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View {
        return inflater.inflate(R.layout.state_loading, container, false)
    }

    override fun onMultiStateViewCreate(view: View) {
        tvLoadingMsg = view.findViewById(R.id.tv_loading_msg)
        setLoadingMsg(R.string.loading)
    }
}
