/*
 * Builds a settings screen for a Bluetooth module. From it the user can choose a BLE kernel,
 * rename the module, change its password, open the firmware or parameter pages, and reset the baud
 * rate through a hidden button. Module commands are not sent from here; each is posted as a
 * GlobalEvent on the application-scoped FlowBusViewModel bus, and a loading dialog is shown.
 * initView wires the buttons and restores the saved kernel index. initData may request module
 * info, then keeps isConnected and the button visibility in step with the shared model while the
 * screen is resumed.
 */
package com.miderex.hwlink2.ui

import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.findNavController
import com.miderex.hwlibrary.Core
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.VERSION
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentSetBleBinding
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.launch

class SetBleFragment : BaseFragment<FragmentSetBleBinding>() {
    /**
     * Index into kernels; replaced by the value stored under "BleType" (default 1) when the
     * preference flow emits.
     */
    var bleType = 0
    /**
     * Written only by the collector in initData, and gates almost every button action below.
     */
    var isConnected  = false
    private lateinit var kernels: List<String>
    var info: EscInfo = EscInfo()
    private val counts = 8
    /**
     * Uptimes of the last counts taps, oldest at index 0; zeros until that many taps have
     * happened.
     */
    private var mHits = LongArray(counts)
    private val duration = 2000L

    override val isBleModulePage = true

    override fun initView(view: View) {
        kernels = ctx.stringArray(R.array.ble_kernel).toMutableList()
        Common.readDataInt(intPreferencesKey("BleType"), 1)
            .asLiveData().observe(viewLifecycleOwner) {
                it?.let {
                    bleType = it
                }
            }
        // Repeated taps within the time window reveal the hidden reset button
        binding.layoutSetBle.setOnClickListener {
            if (isConnected) {
                // Shift every entry one slot left, dropping the oldest, so the newest tap can go
                // in the last slot.
                System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
                mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                // True when the tap counts-1 taps ago is within duration of now, i.e. 8 taps
                // inside 2000 ms. Example: taps at 0, 250 … 1750 ms give mHits[0] = 0 ≥ 1750 −
                // 2000. The array is then zeroed, so another full run of taps is needed.
                if (mHits[0] >= (SystemClock.uptimeMillis() - duration)) {
                    binding.btnReset.visible()
                    mHits = LongArray(counts)
                }
            }
        }
        // The button is hidden by gone() at the end of this block, so its handler only runs if
        // something makes it visible again.
        binding.btnKernel.apply {
            setValue(kernels[bleType])
            setOnClickListener {
                // The kernel may only change while disconnected; otherwise a prompt is shown
                // instead.
                if (isConnected){
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        messageRes = R.string.please_disconnect,
                        okRes = R.string.ok,
                        okListener = { _, _ -> false }
                    )
                    return@setOnClickListener
                }
                DialogUtils.showChoiceDialog(
                    ctx, R.string.kernel, itemsRes = R.array.ble_kernel, now = bleType,
                    clickListener = { _, _, i ->
                        DialogUtils.closeChoice {
                            // Inside closeChoice: update the field, save it in the background,
                            // refresh the label, then hand the new index to Core.
                            bleType = i
                            lifecycleScope.launch {
                                Common.saveDataInt(intPreferencesKey("BleType") , bleType)
                            }
                            binding.btnKernel.setValue(kernels[bleType])
                            Core.instance.resetBleType(i)
                        }
                    })
            }
            gone()
        }
        binding.btnName.setOnClickListener {
            if (isConnected){
                // Name entry is limited to 1–14 characters matching the given pattern, with the
                // current device name prefilled.
                DialogUtils.showSetName(
                    R.string.modify_name,
                    model.lastDevice.name,
                    1,
                    14,
                    "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                    getString(R.string.input_rule),
                    false
                ) { dialog, _ ->
                    dialog?.customView?.apply {
                        val name = findViewById<EditText>(R.id.editText).text.toString()
                        if (name.isNotEmpty()) {
                            DialogUtils.showLoading(R.string.modifying)
                            // "HW" is prepended to the typed text, so the module receives HW plus
                            // the name.
                            val event = GlobalEvent("TagBleSetName", "HW$name")
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                        }
                    }
                    false
                }
                return@setOnClickListener
            }
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.please_connect_module,
                okRes = R.string.ok,
                okListener = { _, _ -> false }
            )
        }
        binding.btnPassword.setOnClickListener {
            if (isConnected){
                DialogUtils.showSetPwd {
                        dialog, _ ->
                    dialog?.customView?.apply {
                        // Unlike the name, the password is posted without any prefix; an empty
                        // entry sends nothing.
                        val pwd = findViewById<EditText>(R.id.etNew).text.toString()
                        if (pwd.isNotEmpty()) {
                            DialogUtils.showLoading(R.string.modifying)
                            val event = GlobalEvent("TagBleSetPwd", pwd)
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                        }
                    }
                    false
                }
                return@setOnClickListener
            }
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.please_connect_module,
                okRes = R.string.ok,
                okListener = { _, _ -> false }
            )
        }
        binding.btnFirmware.setOnClickListener {
            if (isConnected) {
                it.findNavController().navigate(R.id.nav_firmware_ble)
                return@setOnClickListener
            }
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.please_connect_module,
                okRes = R.string.ok,
                okListener = { _, _ -> false }
            )
        }
        binding.btnParams.setOnClickListener {
            if (isConnected) {
                it.findNavController().navigate(R.id.nav_params_ble)
                return@setOnClickListener
            }
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.please_connect_module,
                okRes = R.string.ok,
                okListener = { _, _ -> false }
            )
        }
        binding.btnReset.setOnClickListener {
            // No prompt is shown when disconnected; the tap is ignored.
            if (isConnected) {
                DialogUtils.showChoiceDialog(
                    ctx,
                    R.string.reset_baud,
                    itemsRes = R.array.baud,
                    clickListener = { _, _, i ->
                        DialogUtils.closeChoice {
                            // The payload is a boolean: true for the first baud item, false for
                            // any other.
                            val event = GlobalEvent("TagBleSetBaud", i == 0)
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                            DialogUtils.showLoading(R.string.resetting)
                            // Hidden again after use, so the tap sequence must be repeated to show
                            // it.
                            binding.btnReset.gone()
                        }
                    })
            }
        }
    }

    override fun initData() {
        // replayCache gives the latest cached value without suspending; if nothing is cached yet,
        // no info request is made.
        val cacheInfo = model.escInfo.replayCache.firstOrNull()
        if (model.isConnected.replayCache.firstOrNull() == true && cacheInfo != null) {
            // Info is requested only for modules that are not BLE-LINK or PROGRAMECARD and whose
            // hardware string lacks HW489_KZ1_V1.
            if (cacheInfo.model != "BLE-LINK" && cacheInfo.model != "PROGRAMECARD" &&
                !cacheInfo.hardware.contains("HW489_KZ1_V1", ignoreCase = true)
            ) {
                viewLifecycleOwner.lifecycleScope.launch {
                    // A VERSION value is emitted into escParams before the request event is
                    // posted.
                    model.escParams.emit(VERSION())
                }
                val event = GlobalEvent("TagServiceObtainBleInfo")
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, event, 0L)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the screen leaves RESUMED and restarted on
            // return, so isConnected is not updated while paused.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED){
                launch{
                    model.isConnected.collect{ status ->
                        isConnected = status
                    }
                }
                launch {
                    model.bleInfo.collect {
                        // A null bleInfo is skipped, and info keeps its previous value.
                        info = it ?: return@collect
                        binding.apply {
                            // Firmware is shown for BLE-LINK and PROGRAMECARD; parameters only for
                            // PROGRAMECARD.
                            btnFirmware.visibility = if (info.model != "BLE-LINK" && info.model != "PROGRAMECARD") View.GONE else View.VISIBLE
                            btnParams.visibility = if (info.model == "PROGRAMECARD") View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
    }
}
