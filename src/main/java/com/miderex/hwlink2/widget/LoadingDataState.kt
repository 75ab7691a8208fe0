package com.miderex.hwlink2.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.miderex.hwlink2.R
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

// 记录列表加载中状态（HistoryFragment / EscHistoryFragment）
class LoadingDataState: MultiState() {

    private lateinit var tvLoadingMsg: TextView

    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View {
        return inflater.inflate(R.layout.state_loading, container, false)
    }

    override fun onMultiStateViewCreate(view: View) {
        tvLoadingMsg = view.findViewById(R.id.tv_loading_msg)
        tvLoadingMsg.setText(R.string.loading)
    }
}
