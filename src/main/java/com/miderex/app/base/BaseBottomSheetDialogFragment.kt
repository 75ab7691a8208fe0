package com.miderex.app.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment<VB : ViewBinding> : BottomSheetDialogFragment() {
    var _binding: VB? = null
    val binding: VB get() = _binding!!

    /**
     * The system makes a sheet anew, with the constructor's defaults, when it brings it back after
     * a rotation or a restart. That sheet has lost the parameter it edited, so it closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, reading binding throws until _binding is set again.
        _binding = null
    }
}
