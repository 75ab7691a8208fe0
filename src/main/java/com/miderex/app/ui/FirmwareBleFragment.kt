/*
 * Shows details of a connected ESC whose model reads "BLE-LINK", lets the user pick one of its
 * targets and starts a firmware update. initData collects two flows from model while the view is
 * resumed: one keeps isConnected current, the other replaces escInfo and refreshes the displayed
 * fields. initView keeps the screen on and wires the update button, which after confirmation posts
 * escInfo as a sticky bus event. onDestroy turns the screen-on state off again.
 */
package com.miderex.app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentFirmwareBleBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.isScreenOn
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.help.Common
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class FirmwareBleFragment : BaseFragment<FragmentFirmwareBleBinding>() {

    //当前ESC是否连接
    private var isConnected = false
    /**
     * Replaced on each bleInfo emission; its target field is changed by the chooser dialog and is
     * what the update event carries.
     */
    private var escInfo: EscInfo = EscInfo()

    /**
     * Resets the target row when the info is not a BLE-LINK or has no targets: empty value, no
     * arrow, update disabled. The row's click listener is left as it was.
     */
    private fun initTarget() {
        binding.escTarget.value = ""
        binding.escTarget.isShowArrow(false)
        binding.btnUpdate.disable()
    }

    override fun initData() {
        // Both collectors run only while the view lifecycle is at least resumed and are suspended
        // when it drops below that.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                //连接状态
                model.isConnected().collect {
                    isConnected = it
                }
            }

            launch {
                //连接的ESC详细信息
                model.bleInfo.collect {
                    escInfo = it
                    // Any other model string falls through to initTarget.
                    if (escInfo.model.equals("BLE-LINK", ignoreCase = true)) {
                        binding.escModel.value = escInfo.model
                        binding.escHardware.value = Common.convertName(escInfo.hardware)
                        binding.escFirmware.value = escInfo.firmware
                        // Defaults the selection to the first target, e.g. targets ["A","B"] shows
                        // "A" and sets escInfo.target to "A".
                        if (escInfo.targets.size > 0) {
                            binding.escTarget.value = escInfo.targets[0]
                            escInfo.target = escInfo.targets[0]
                            if (escInfo.targets.size > 1) {
                                binding.escTarget.isShowArrow(true)
                                binding.escTarget.setOnClickListener {
                                    // Looks up the shown value so the dialog preselects it; a
                                    // value not in the list (-1) falls back to row 0.
                                    val escTargetIndex = escInfo.targets.indexOf(binding.escTarget.value)
                                    DialogUtils.showChoiceDialog(
                                        ctx,
                                        R.string.select_target,
                                        selectRow = if (escTargetIndex == -1) 0 else escTargetIndex,
                                        initData = escInfo.targets,
                                        close = { _, _, position ->
                                            escInfo.target = escInfo.targets[position]
                                            binding.escTarget.value = escInfo.target
                                            DialogUtils.closeChoice()
                                        }
                                    )
                                }
                            } else {
                                binding.escTarget.setOnClickListener(null)
                            }
                            // Uses isConnected as it stood when this info arrived; a later
                            // connection change does not re-run this line.
                            binding.btnUpdate.enabled(isConnected)
                        } else {
                            initTarget()
                        }
                    } else {
                        initTarget()
                    }
                }
            }
        }
    }

    override fun initView(view: View?) {
        //保持屏幕常亮
        activity?.window?.let {
            // The screen-on state is applied only if it is not already set.
            if (activity?.window?.isScreenOn() == false) {
                activity?.window?.screenOn()
            }
        }

        //固件升级
        binding.btnUpdate.setOnClickListener {
            // Connection is checked again at click time because the button may have been enabled
            // before a disconnect.
            if (isConnected) {
                DialogUtils.showDialog(
                    R.string.firmware_update,
                    null,
                    R.string.update_tips_ble,
                    null,
                    R.string.ok,
                    null,
                    { _, _ ->
                        DialogUtils.showUpdating(R.string.ble_updating_tips)
                        // Posted sticky so a subscriber that registers later still receives this
                        // EscInfo, including the chosen target.
                        BusUtils.postSticky("StartUpdateFirmware", escInfo)
                        false
                    },
                    R.string.cancel,
                    null,
                    { _, _ ->
                        false
                    },
                )
            }
        }
    }

    override fun onDestroy() {
        // Undoes the screen-on state set in initView.
        requireActivity().window?.screenOff()
        super.onDestroy()
    }
}
