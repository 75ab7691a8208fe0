/*
 * Shows the connected esc's model, hardware, firmware and target, and starts a firmware update on
 * request. initData keeps isWifi from the stored ConnectMode and, while resumed, collects the
 * connection state and escInfo from the shared model. Each escInfo emission refreshes the fields,
 * selects the first target and enables the update button only if connected at that moment. The
 * update button confirms with a transport-specific warning, then posts escInfo on the bus.
 * initView calls screenOn when the screen is off, and onDestroy calls screenOff.
 */
package com.miderex.app.ui

import android.view.View
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentFirmwareBinding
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

/**
 * 固件升级
 *
 */
@InternalCoroutinesApi
class FirmwareFragment : BaseFragment<FragmentFirmwareBinding>() {


    /**
     * Read again inside the click handler, so a button left enabled from an earlier emission does
     * nothing while disconnected.
     */
    private var isConnected = false
    /**
     * True only when the stored mode is 0; the default -1 leaves it false.
     */
    private var isWifi = false
    private var escInfo = EscInfo()

    /**
     * Used when escInfo has no targets, so there is nothing to pick and the update is blocked.
     */
    private fun initTarget() {
        binding.escTarget.value = ""
        binding.escTarget.isShowArrow(false)
        binding.btnUpdate.disable()
    }

    override fun initView(view: View?) {
        // Treated as off when the activity or window is missing.
        val screenOn = activity?.window?.isScreenOn() ?: false
        if (!screenOn) {
            activity?.window?.screenOn()
        }
        binding.btnUpdate.setOnClickListener {
            if (isConnected) {
                DialogUtils.showDialog(
                    R.string.firmware_update, null,
                    if (isWifi) R.string.warning_update_wifi else R.string.warning_update_ble,
                    null, R.string.ok, null,
                    {
                        DialogUtils.showUpdating(R.string.updating_tips)
                        // A sticky post lets a subscriber registered later still receive escInfo,
                        // including the user's chosen target.
                        BusUtils.postSticky("StartUpdateFirmware", escInfo)
                        false
                    }, R.string.cancel, null, { false })
            }
        }
    }

    override fun initData() {
        Common.readDataInt(intPreferencesKey("ConnectMode"), -1).asLiveData().observe(this) { it ->
            it?.let {
                isWifi = 0 == it
            }
        }
        // Two child launches let both collections run side by side, since each collect suspends.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected().collect {
                    isConnected = it
                }
            }
            launch {
                model.escInfo.collect { it ->
                    escInfo = it
                    // A non-empty model marks the first real info, so the loading dialog is
                    // closed.
                    if (escInfo.model.isNotEmpty()) {
                        DialogUtils.closeLoading()
                    }
                    binding.escModel.value = escInfo.model
                    binding.escHardware.value = Common.convertName(escInfo.hardware)
                    binding.escFirmware.value = escInfo.firmware
                    if (escInfo.targets.isNotEmpty()) {
                        binding.escTarget.value = escInfo.targets[0]
                        // Defaults to the first target. With targets A and B, A is shown and
                        // becomes the update target until the user picks B.
                        escInfo.target = escInfo.targets[0]
                        if (escInfo.targets.size > 1) {
                            binding.escTarget.isShowArrow(true)
                            binding.escTarget.setOnClickListener {
                                // The current value is searched in the list, and an index of -1
                                // falls back to 0 as the preselected choice.
                                val index = escInfo.targets.indexOf(binding.escTarget.value)
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    R.string.select_target, null, -1, null,
                                    -1, null, null, -1, null, null, -1,
                                    escInfo.targets, if (index == -1) 0 else index, null,
                                    { _, _, which ->
                                        escInfo.target = escInfo.targets[which]
                                        binding.escTarget.value = escInfo.target
                                        DialogUtils.closeChoice()
                                    })
                            }
                        } else {
                            // With a single target, there is no choice to open.
                            binding.escTarget.setOnClickListener(null)
                        }
                        binding.btnUpdate.enabled(isConnected)
                    } else {
                        initTarget()
                    }
                }
            }

        }

    }

    override fun onDestroy() {
        requireActivity().window?.screenOff()
        super.onDestroy()
    }

}
