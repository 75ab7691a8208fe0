/*
 * Shows the connected BLE device's model, hardware, firmware and target, and starts a firmware
 * update through an application-wide event bus. initView calls screenOn on the window if it is not
 * already on and wires the update button. initData collects the view model's connection flag and
 * device info while the view is resumed, fills the rows and enables the button. The escInfo field
 * is shared: the collector replaces it and sets its target, and confirming the update sends that
 * same object. onDestroy calls screenOff on the window.
 */
package com.miderex.hwlink2.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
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
import com.miderex.hwlink2.databinding.FragmentFirmwareBleBinding
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.launch

class FirmwareBleFragment : BaseFragment<FragmentFirmwareBleBinding>() {

    /**
     * Last value collected from model.isConnected. It gates the update dialog and sets the
     * button's enabled state when device info arrives.
     */
    private var isConnected = false
    override fun initView(view: View) {
        // Keep the screen on while this page is shown
        activity?.window?.let {
            val isScreenOn = it.isScreenOn()
            if (!isScreenOn) {
                it.screenOn()
            }
        }

        binding.btnUpdate.setOnClickListener {
            // Clicks while disconnected do nothing. OK shows the updating dialog and posts
            // "StartUpdateFirmware" carrying escInfo as it is at confirm time, including any
            // target chosen below.
            if (isConnected) {
                DialogUtils.showDialog(mode = DialogUtils.DialogMode.INDEPENDENT, titleRes = R.string.firmware_update, okRes = R.string.ok, okListener = { baseDialog, v ->
                    DialogUtils.showUpdating(R.string.firmware_update, R.string.ble_updating_tips)
                    val event = GlobalEvent("StartUpdateFirmware", escInfo)
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, event, 0L)

                    false
                }, cancelRes = R.string.cancel, cancelListener = { baseDialog, v -> false }, messageRes = R.string.update_tips_ble)
            }

        }
    }

    /**
     * Holds an empty EscInfo until bleInfo emits a non-null value.
     */
    private var escInfo = EscInfo()

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below RESUMED and are started
            // again on each resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                launch {
                    model.isConnected.collect {
                        isConnected = it
                    }
                }

                launch {
                    model.bleInfo.collect {

                        // A null emission is skipped, so escInfo and the rows keep their previous
                        // values.
                        escInfo = it ?: return@collect

                        // Only these two models fill the rows. Any other model goes to initTarget,
                        // which blanks the target and disables the button.
                        if (escInfo.model.equals("BLE-LINK", ignoreCase = true) ||
                            escInfo.model.equals("PROGRAMECARD", ignoreCase = true)
                        ) {
                            // A program card whose hardware contains "325" is shown as a Program Box Pro
                            if (escInfo.model.equals(
                                    "PROGRAMECARD",
                                    ignoreCase = true
                                ) && escInfo.hardware.contains("325")
                            ) {
                                binding.escModel.setValue("PROGRAM BOX PRO")
                            } else {
                                binding.escModel.setValue(escInfo.model)
                            }
                            binding.escHardware.setValue(Common.convertName(escInfo.hardware))
                            binding.escFirmware.setValue(escInfo.firmware)

                            // The first target is the default. For example, targets ["A","B"]
                            // shows "A", sets target to "A", and makes the row open a chooser
                            // because the list has more than one entry.
                            if (escInfo.targets.size > 0) {
                                binding.escTarget.setValue(escInfo.targets[0])
                                escInfo.target = escInfo.targets[0]
                                if (escInfo.targets.size > 1) {
                                    binding.escTarget.isShowArrow(true)
                                    binding.escTarget.setOnClickListener {

                                        val selectedItem = escInfo.targets
                                            .indexOf(binding.escTarget.getValue())

                                        // If the displayed value is not in targets, indexOf gives
                                        // -1 and the chooser preselects index 0.
                                        DialogUtils.showChoiceDialog(
                                            ctx = ctx,
                                            dialogTitleRes = R.string.select_target,
                                            items = escInfo.targets,
                                            now = if (selectedItem == -1) 0 else selectedItem,
                                            clickListener = { _, _, position ->
                                                escInfo.target = escInfo.targets[position]
                                                binding.escTarget.setValue(escInfo.target)
                                                DialogUtils.closeChoice()
                                            }
                                        )

                                    }
                                } else {
                                    binding.escTarget.setOnClickListener(null)
                                }

                                // The enabled state uses isConnected as it was when this info
                                // arrived. The isConnected collector only updates the field and
                                // does not touch the button.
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
    }

    override fun onDestroy() {
        requireActivity().window?.screenOff()
        super.onDestroy()
    }

    /**
     * Clears the target row, hides its arrow and disables the update button.
     */
    private fun initTarget() {
        binding.escTarget.setValue("")
        binding.escTarget.isShowArrow(false)
        binding.btnUpdate.disable()
    }

    override val isBleModulePage = true
}
