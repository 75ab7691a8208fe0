/*
 * Shows the connected ESC's model, hardware, firmware and build target, and lets the user start a
 * firmware update through the app-wide event bus. initView keeps the screen on and wires the
 * update button, whose confirmation dialog posts a "StartUpdateFirmware" event carrying the
 * current escInfo. initData posts a "TagServiceObtainInfo" event when a connection is already
 * cached. It then collects connect mode, connection state and ESC info into the fields the button
 * handler reads, but only while the view is resumed. The screen-on flag set in initView is cleared
 * in onDestroy.
 */
package com.miderex.hwlink2.ui

import android.view.View
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.isScreenOn
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentFirmwareBinding
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.launch

class FirmwareFragment : BaseFragment<FragmentFirmwareBinding>() {
    /**
     * Mirrors model.isConnected while the view is resumed; while it is false, tapping the update
     * button does nothing.
     */
    private var isConnected = false
    private var isWifi: Boolean = false
    /**
     * Holds the last non-null ESC info. Its target field is overwritten by the target selection,
     * and this same object is sent with the update event.
     */
    private var escInfo = EscInfo()

    override fun initView(view: View) {
        // The screen-on flag is only set if it is not already on; onDestroy clears it again.
        if (activity?.window?.isScreenOn() != true) {
            activity?.window?.screenOn()
        }

        binding.btnUpdate.setOnClickListener {
            if (isConnected) {
                DialogUtils.showDialog(
                        mode = DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.firmware_update,
                        messageRes = if (isWifi) R.string.warning_update_wifi else R.string.warning_update_ble,
                        okRes = R.string.ok,
                        okListener = { _, _ ->
                            DialogUtils.showUpdating(R.string.firmware_update, R.string.updating_tips)

                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(GlobalEvent::class.java.name, GlobalEvent("StartUpdateFirmware", escInfo), 0L)

                            false
                        },
                        cancelRes = R.string.cancel,
                        cancelListener = { _, _ -> false }
                )
            }
        }
    }

    override fun initData() {
        // replayCache is read without suspending; if nothing has been emitted yet, firstOrNull
        // gives null and no info request is posted.
        if (model.isConnected.replayCache.firstOrNull() == true) {
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceObtainInfo", true), 0L)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors are cancelled when the view drops below RESUMED and restarted
            // on the next resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    // ConnectMode 0 is Wi-Fi
                    Common.readDataInt(intPreferencesKey("ConnectMode"), -1).collect {
                        // A null value leaves isWifi unchanged; any other mode, including the
                        // default -1, makes it false.
                        it?.let {
                            isWifi = it == 0
                        }
                    }
                }

                launch {
                    model.isConnected.collect {
                        isConnected = it
                    }
                }

                launch {
                    model.escInfo.collect {
                        // Null emissions are skipped, so the previous info and display stay in
                        // place.
                        escInfo = it ?: return@collect
                        // Any non-empty model closes the loading dialog, including BLE-LINK or
                        // PROGRAMECARD devices, which are then not displayed.
                        if (escInfo.model.isNotEmpty()) DialogUtils.closeLoading()
                        if (escInfo.model.contains("BLE-LINK", true) || escInfo.model.contains("PROGRAMECARD", true)) {
                            LogUtils.d("BLE-LINK or PROGRAMECARD, 不需要在此页面显示")
                        } else {
                            binding.escModel.setValue(escInfo.model)
                            binding.escHardware.setValue(Common.convertName(escInfo.hardware))
                            binding.escFirmware.setValue(escInfo.firmware)
                            if (escInfo.targets.size > 0) {
                                binding.escTarget.setValue(escInfo.targets[0])
                                // The first target is selected by default each time new info
                                // arrives.
                                escInfo.target = escInfo.targets[0]
                                if (escInfo.targets.size > 1) {
                                    binding.escTarget.isShowArrow(true)
                                    binding.escTarget.setOnClickListener {
                                        // The dialog preselects the shown target; if it is not in
                                        // the list (index -1), the first entry is preselected.
                                        val index = escInfo.targets.indexOf(binding.escTarget.getValue())
                                        DialogUtils.showChoiceDialog(
                                                ctx,
                                                dialogTitleRes = R.string.select_target,
                                                items = escInfo.targets,
                                                now = if (index == -1) 0 else index,
                                                clickListener = { _, _, position ->
                                                    escInfo.target = escInfo.targets[position]
                                                    binding.escTarget.setValue(escInfo.target)
                                                    DialogUtils.closeChoice()
                                                }
                                        )
                                    }
                                } else {
                                    // Removes a picker listener left over from earlier info that
                                    // had several targets.
                                    binding.escTarget.setOnClickListener(null)
                                }
                                // Uses isConnected as it was when this info arrived; a later
                                // change in connection state does not update the button by itself.
                                binding.btnUpdate.enabled(isConnected)
                            } else {
                                // With no targets, the target is cleared, the arrow is hidden and
                                // the update button is disabled.
                                initTarget()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Clears the screen-on flag set in initView before the base class tears down.
        requireActivity().window?.screenOff()
        super.onDestroy()
    }

    private fun initTarget() {
        binding.escTarget.setValue("")
        binding.escTarget.isShowArrow(false)
        binding.btnUpdate.disable()
    }
}
