/*
 * Drives a Bluetooth module settings screen. It keeps the connection state and module info from
 * the shared model, saves the chosen kernel type, and sends name, password and baud-reset requests
 * as sticky bus events. initData starts two collectors that update isConnected and info while the
 * view is resumed. Every click handler in initView reads isConnected at click time, so each action
 * follows the latest collected state. The firmware button is shown only for model "BLE-LINK", and
 * the reset button is made visible by a rapid-tap gesture on the layout.
 */
package com.miderex.app.ui

import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentSetBleBinding
import com.miderex.app.utils.DialogUtils.closeChoice
import com.miderex.app.utils.DialogUtils.showChoiceDialog
import com.miderex.app.utils.DialogUtils.showDialog
import com.miderex.app.utils.DialogUtils.showLoading
import com.miderex.app.utils.DialogUtils.showSetName
import com.miderex.app.utils.DialogUtils.showSetPwd
import com.miderex.hwlibrary.Core
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class SetBleFragment : BaseFragment<FragmentSetBleBinding>() {
    /**
     * Index into kernels, saved under "BleType" with default 0; it must stay within the ble_kernel
     * array, or kernels[bleType] throws.
     */
    private var bleType: Int = 0
    private lateinit var kernels: List<String>
    private var isConnected = false
    private var info: EscInfo = EscInfo()

    /**
     * mHits holds the uptime of the last counts taps, so the reset button appears after 8 taps
     * within 2000 ms.
     */
    private val counts = 8
    private var mHits = LongArray(counts)
    private val duration = 2000L

    override fun initData() {
        // Both collectors are tied to the view lifecycle and only run while it is resumed, so
        // isConnected and info may be stale while the screen is paused.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected().collect {
                    isConnected = it
                }
            }

            launch {
                model.bleInfo.collect {
                    info = it
                    binding.btnFirmware.visibility = if (info.model == "BLE-LINK") View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun initView(view: View?) {
        // Must be assigned before the observer below and the setValue call at the end of this
        // block, since both index into it.
        kernels = ctx.stringArray(R.array.ble_kernel).toMutableList()

        //kernel类型
        Common.readDataInt(PreferencesKeys.intKey("BleType"), 0).asLiveData().observe(this, Observer {
            // Each emission of the stored kernel index replaces bleType and refreshes the label,
            // including the default 0 when nothing is saved.
            it?.let {
                bleType = it
                binding.btnKernel.setValue(kernels[bleType])
            }
        })

        // Tapping repeatedly (counts taps within duration) reveals the reset button
        binding.layoutSetBle.setOnClickListener {
            if (isConnected) {
                // Shifts the window left, dropping the oldest tap, and puts the current time last.
                // mHits[0] is then the 8th most recent tap. Taps at 0, 200 … 1400 ms give mHits[0]
                // = 0 ≥ 1400 − 2000, so the button is shown.
                System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
                mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                if (mHits[0] >= SystemClock.uptimeMillis() - duration) {
                    binding.btnReset.visible()
                    // Clearing the window means another full series of taps is needed before the
                    // check can pass again.
                    mHits = LongArray(counts)
                }
            }
        }

        // Shows the in-memory index right away, before the stored value arrives through the
        // observer.
        binding.btnKernel.setValue(kernels[bleType])
        binding.btnKernel.setOnClickListener {
            if (isConnected) {
                // The kernel type can only be changed while disconnected.
                showDialog(
                    R.string.please_disconnect, confirmBtnText = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { dialog, _ ->
                        false
                    }
                )
            } else {
                showChoiceDialog(
                    ctx, R.string.kernel, arrayRes = R.array.ble_kernel, indexItem = bleType,
                    onItemClick = { _, _, which ->
                        closeChoice {
                            // The save runs asynchronously, while the label and Core switch to the
                            // new index at once.
                            bleType = which
                            lifecycleScope.launch {
                                Common.saveDataInt(PreferencesKeys.intKey("BleType"), bleType)
                            }
                            binding.btnKernel.setValue(kernels[bleType])
                            Core.instance.resetBleType(which)
                        }
                    }
                )
            }
        }

        binding.btnName.setOnClickListener {
            if (isConnected) {
                // The current device name is passed in, together with a pattern that allows
                // letters, digits, space and the listed punctuation.
                showSetName(R.string.modify_name, model.lastDevice.name,
                    1, 14, "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                    getString(R.string.input_rule), false
                ) { dialog, _ ->
                    dialog?.customView?.let {
                        val name = it.findViewById<EditText>(R.id.editText).text.toString()
                        if (name.isNotEmpty()) {
                            //修改蓝牙模块名称
                            showLoading(R.string.modifying)
                            // The name is sent with "HW" in front; empty input sends nothing and
                            // shows no loading.
                            BusUtils.postSticky("TagBleSetName", "HW" + name)
                        }
                    }
                    false
                }
            } else {
                showDialog(
                    R.string.please_connect_module, confirmBtnText = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { dialog, _ ->
                        false
                    }
                )
            }
        }

        //修改模块配对密码
        binding.btnPassword.setOnClickListener {
            if (isConnected) {
                showSetPwd { dialog, _ ->
                    dialog?.customView?.let {
                        val pwd = it.findViewById<EditText>(R.id.etNew).text.toString()
                        if (pwd.isNotEmpty()) {
                            //修改蓝牙模块密码
                            showLoading(R.string.modifying)
                            // Unlike the name, the password is posted unchanged.
                            BusUtils.postSticky("TagBleSetPwd", pwd)
                        }
                    }
                    false
                }
            } else {
                showDialog(
                    R.string.please_connect_module, confirmBtnText = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { dialog, _ ->
                        false
                    }
                )
            }
        }

        binding.btnFirmware.setOnClickListener {
            if (isConnected) {
                Navigation.findNavController(it).navigate(R.id.nav_firmware_ble)
            } else {
                showDialog(
                    R.string.please_connect_module, confirmBtnText = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { dialog, _ ->
                        false
                    }
                )
            }
        }

        binding.btnReset.setOnClickListener {
            if (isConnected) {
                showChoiceDialog(ctx, R.string.reset_baud, arrayRes = R.array.reset_item,
                    onItemClick = { _, _, which ->
                        closeChoice {
                            // Posts true only when the first reset_item entry is picked, then
                            // hides the button so the tap gesture is needed again.
                            BusUtils.postSticky("TagBleSetBaud", which == 0)
                            showLoading(R.string.resetting)
                            binding.btnReset.gone()
                        }
                    }
                )
            }
        }
    }
}
