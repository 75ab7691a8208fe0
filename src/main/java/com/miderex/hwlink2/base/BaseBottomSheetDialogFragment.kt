package com.miderex.hwlink2.base

import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment<VB : ViewBinding>: BottomSheetDialogFragment() {

    protected var _binding: VB? = null
    /**
     * Valid only between view creation and onDestroyView. Reading it outside that span throws
     * NullPointerException.
     */
    protected val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

}
