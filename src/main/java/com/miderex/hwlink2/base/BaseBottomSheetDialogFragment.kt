package com.miderex.hwlink2.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment<VB : ViewBinding>: BottomSheetDialogFragment() {

    protected var _binding: VB? = null
    /**
     * Valid only between view creation and onDestroyView. Reading it outside that span throws
     * NullPointerException.
     */
    protected val binding get() = _binding!!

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
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

}
