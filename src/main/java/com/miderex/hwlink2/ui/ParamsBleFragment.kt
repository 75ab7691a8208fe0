/*
 * Lets the user start a database update from the BLE page. initData collects the connection state
 * and device info from the shared model while the view is resumed, and caches them in fields that
 * the update button's click handler reads. Each device info update refreshes the shown firmware
 * value and reads the target version from a local config.ini. The button is enabled only when that
 * version is non-empty. The screen is switched on at view creation if it is off, and switched off
 * again in onDestroy.
 */
package com.miderex.hwlink2.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.isScreenOn
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.IniFile
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentParamsBleBinding
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.launch

class ParamsBleFragment : BaseFragment<FragmentParamsBleBinding>() {

    /**
     * Last value from model.isConnected; it stays false until the flow emits.
     */
    var isConnected : Boolean = false
    var escInfo : EscInfo = EscInfo()

    override val isBleModulePage: Boolean = true

    override fun initView(view: View) {
        if (activity?.window?.isScreenOn() == false){
            activity?.window?.screenOn()
        }
        binding.btnUpdate.setOnClickListener {
            // The button's enabled state tracks only the version and not the connection, so both
            // conditions are checked again here.
            if (isConnected && binding.escTarget.getValue().isNotEmpty()) {
                // Confirming shows the updating dialog and posts a StartUpdateDatabase event on
                // the app-scoped bus for another component to act on.
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT, titleRes = R.string.database_update, messageRes = R.string.update_tips_db, okRes = R.string.ok, okListener = { dialog, v ->
                        DialogUtils.showUpdating(R.string.database_update,R.string.ble_updating_tips)
                        val event = GlobalEvent("StartUpdateDatabase")
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                        false
                    }, cancelRes = R.string.cancel, cancelListener = { dialog, v -> false}, cancelable = false)
            }
        }
    }

    override fun initData() {
        //ble
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view leaves RESUMED and restart on resume, so
            // no updates are applied while the page is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    model.isConnected.collect {
                        isConnected = it
                    }
                }
                launch {
                    model.bleInfo.collect {
                        // Null info is skipped, which keeps the previous escInfo and the values
                        // already shown.
                        escInfo = it ?: return@collect
                        binding.escFirmware.setValue(escInfo.dbVersion)
                        // The config is re-read on every emission, so a replaced file shows up on
                        // the next update.
                        val iniFile = IniFile(Common.getFilePath("database/Lcd/","config.ini"))
                        binding.escTarget.setValue(iniFile.getString("Common","version",""))
                        // A missing key falls back to "", so a missing key and an empty version
                        // both disable the button.
                        binding.btnUpdate.enabled(iniFile.getString("Common","version","") != "")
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
