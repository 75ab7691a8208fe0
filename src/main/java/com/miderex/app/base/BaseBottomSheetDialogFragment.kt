package com.miderex.app.base

import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment<VB : ViewBinding> : BottomSheetDialogFragment() {
    var _binding: VB? = null
    val binding: VB get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, reading binding throws until _binding is set again.
        _binding = null
    }
}
