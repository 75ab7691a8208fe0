/*
 * Shows a live telemetry dashboard for a connected speed controller, with a gauge, up to ten value
 * tiles and a fault banner. Saved preferences fill in the speed-calculation fields and refresh the
 * gauge scale. initData then collects monitor frames while the view is resumed and sends each
 * frame to a binder chosen by its type and mVersion. The gyro button and the frame type together
 * decide, through initDataView, which labels the tiles carry. The settings dialog and the history,
 * save and gyro buttons hand their work to coroutines and to events on the application-scoped
 * FlowBusViewModel.
 */
package com.miderex.hwlink2.ui

import android.content.pm.ActivityInfo
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.ext.ctof
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentRealBinding
import com.miderex.hwlink2.utils.CashierInputFilter
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.FaultUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.skydoves.powerspinner.DefaultSpinnerAdapter
import com.skydoves.powerspinner.PowerSpinnerView
import kotlinx.coroutines.launch

/**
 * 实时数据
 */
class RealFragment : BaseFragment<FragmentRealBinding>() {
    /**
     * Set from the saved ConnectMode preference, where 0 means Wi-Fi. When it is true, the history
     * button skips the choice dialog.
     */
    private var isWifi = false
    /**
     * When true, the gauge shows road speed instead of motor rpm. Changing it requires
     * initDashBoard so the unit text and scale match.
     */
    internal var isShowSpeed = false
    /**
     * Frame type whose tile labels are currently shown. 0 is live car data, 99 is gyro data, and
     * any other value uses the extended layout.
     */
    private var nowType = 0
    /**
     * mVersion of the latest frame. It selects the car binder, decides when the fault banner may
     * show, and decides which settings fields can be edited.
     */
    internal var nowVersion = 0
    private var monitorList = arrayListOf<Monitor>()

    // 转速计算参数
    private var gearRatio = 1f // 减速比
    /**
     * Motor pole count. The formulas divide it by 2 with integer division, so 4 poles give 2.
     */
    private var motorPloe = 2  // 电机级数
    private var wheelSize = 10 // 轮径
    private var isMph = false // 是否英里制

    /**
     * Read only by the history button to decide whether the choice dialog is offered.
     */
    private var isConnected = false
    private var isTouch = false
    private var isSelfParams = false // 是否手动修改的参数
    /**
     * Toggled by btnGyro. While it is true, non-gyro frames do not update the tiles and the fault
     * banner stays hidden.
     */
    private var isShowGyro = false  // 是否显示陀螺仪

    override fun initView(view: View) {
        // 横屏则返回竖屏
        if (ScreenUtils.isLandscape()) (requireActivity() as AppCompatActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Each observer copies a stored preference into a field. A null emission falls back to the
        // same default used when the key is absent.
        Common.readDataInt(intPreferencesKey("ConnectMode"), -1).asLiveData().observe(viewLifecycleOwner) {
            it?.let {
                isWifi = it == 0
            }
        }

        Common.readDataBool(MPH_CODE, false).asLiveData().observe(viewLifecycleOwner) {
            isMph = it ?: false
        }

        // The speed and pole observers also call initDashBoard, because the gauge unit and maximum
        // depend on these two values.
        Common.readDataBool(SPEED_CODE, false).asLiveData().observe(viewLifecycleOwner) {
            isShowSpeed = it ?: false
            initDashBoard()
        }

        Common.readDataFloat(GEAR_CODE, 1f).asLiveData().observe(viewLifecycleOwner) {
            gearRatio = it ?: 1f
        }

        Common.readDataInt(POLE_CODE, 2).asLiveData().observe(viewLifecycleOwner) {
            motorPloe = it ?: 2
            initDashBoard()
        }

        Common.readDataInt(WHEEL_CODE, 10).asLiveData().observe(viewLifecycleOwner) {
            wheelSize = it ?: 10
        }

        initDashBoard()

        binding.btnHistory.setOnClickListener {
            if (isConnected && !isWifi) {
                // Choice indexes follow R.array.history_mode: 1 opens ESC history, 2 opens local
                // files, and anything else opens data history.
                DialogUtils.showChoiceDialog(ctx, R.string.history, itemsRes = R.array.history_mode, clickListener = { _, _, index ->
                    if (isAdded && view != null) {
                        DialogUtils.closeChoice {
                            when (index) {
                                1 -> { // ESC历史
                                    // The launched coroutine and the navigation run independently.
                                    // The navigation call does not wait for the coroutine to
                                    // finish.
                                    lifecycleScope.launch {
                                        openEscHistoryCoroutine(this@RealFragment)
                                    }
                                    safeNavigate(R.id.action_RealFragment_to_ESCHistoryFragment)
                                }
                                2 -> { // 本地文件
                                    safeNavigate(R.id.action_RealFragment_to_HistoryFileFragment)
                                }
                                else -> { // 数据历史
                                    lifecycleScope.launch {
                                        openHistoryCoroutine(this@RealFragment)
                                    }
                                    safeNavigate(R.id.action_RealFragment_to_HistoryFragment)
                                }
                            }
                        }
                    }
                })
            } else {
                safeNavigate(R.id.action_RealFragment_to_HistoryFileFragment)
            }
        }

        binding.btnSwitch.setOnClickListener {
            lifecycleScope.launch {
                switchSpeedCoroutine(this@RealFragment)
            }
        }

        binding.btnSetting.setOnClickListener {
            showSettings()
        }

        binding.btnSave.setOnClickListener {
            lifecycleScope.launch {
                saveDataCoroutine(this@RealFragment)
            }
            // The file dialog offers CSV export into exportPath. Its last argument is true only
            // when type-1 frames are on screen.
            DialogUtils.showFile(ctx, R.string.save_data, false, exportPath, "csv", nowType == 1)
        }

        binding.btnGyro.setOnClickListener {
            isShowGyro = !isShowGyro
            binding.btnGyro.setText(if (isShowGyro) R.string.gyro_on else R.string.gyro_off)
            // nowType is set here instead of waiting for a frame, so initDataView can relabel the
            // tiles at once, with GyroX–AccZ when on and car labels when off.
            nowType = if (isShowGyro) 99 else 0
            binding.faultBanner.gone()
            initDataView()
            // Tells the service through the app-wide bus whether to send gyro frames. The service
            // reacts by changing the frame type it sends.
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceSetGyro", isShowGyro), 0L)
        }
    }

    override fun initData() {
        // Reads the last cached connection state without suspending. TagServiceEscReset(true) is
        // sent only when a device is already connected, and onDestroyView sends the matching
        // false.
        isConnected = model.isConnected.replayCache.firstOrNull() == true
        if (isConnected) {
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceEscReset", true), 0L)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the fragment leaves RESUMED and restarts when it resumes, so
            // frames never touch the binding while the view is paused or destroyed.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                model.getMonitorList().collect { value ->
                    nowVersion = value.mVersion
                    // Tile labels are rebuilt only when the frame type changes, not on every
                    // frame.
                    if (value.type != nowType) {
                        nowType = value.type
                        initDataView()
                    }
                    // The banner is allowed for any non-gyro type other than 0, and for type 0
                    // only on version 8. Type 0 with version 7 gives false, type 0 with version 8
                    // gives true, and type 3 gives true.
                    val showBanner = value.type != 99 && (value.type != 0 || nowVersion == 8)
                    bindFaultBanner(if (showBanner && !isShowGyro) value.faultCode else null)
                    when (value.type) {
                        0 -> { // 实时数据
                            // Version-7 devices report their own gear ratio, pole count and wheel
                            // size. These replace the preference values until the next preference
                            // emission, and the settings dialog locks the fields to match.
                            if (nowVersion == 7) {
                                gearRatio = value.gearRatio
                                motorPloe = value.motorPloe
                                wheelSize = value.wheelSize
                            }
                            if (!isShowGyro) {
                                binding.btnSwitch.enable()
                                when (nowVersion) {
                                    7, 8 -> {
                                        bindCarMonitorV7V8(value)
                                    }
                                    50 -> {
                                        bindCarMonitorHbus(value)
                                    }
                                    else -> {
                                        bindCarMonitorLegacy(value)
                                    }
                                }
                            }
                        }
                        99 -> { // 陀螺仪
                            if (isShowGyro) {
                                // Gyro frames reuse the Monitor fields. thInput through
                                // temperature carry the six axis readings shown under the
                                // GyroX–AccZ labels.
                                binding.rtv1.setValue(value.thInput.toString())
                                binding.rtv2.setValue(value.thOutput.toString())
                                binding.rtv3.setValue(value.rpm.toString())
                                binding.rtv4.setValue(value.volt.toString())
                                binding.rtv5.setValue(value.current.toString())
                                binding.rtv6.setValue(value.temperature.toString())
                            }
                        }
                        else -> { // 其它数据
                            if (nowVersion == 7) {
                                gearRatio = value.gearRatio
                                motorPloe = value.motorPloe
                                wheelSize = value.wheelSize
                            }
                            if (!isShowGyro) { // 不展示陀螺仪数据
                                // The extended layout has no speed mode, so speed display is
                                // forced off and the switch button is disabled.
                                if (isShowSpeed) {
                                    isShowSpeed = false
                                    initDashBoard()
                                }
                                if (binding.btnSwitch.isEnabled) binding.btnSwitch.disable()
                                binding.gauge.setValue(value.rpm / 100f)
                                binding.rtv1.setValue(value.bale.toString())
                                // Float division by the full pole count times the gear ratio. For
                                // example, rpm 12000 with ratio 1 and 2 poles gives "6000.0".
                                binding.rtv2.setValue("${value.rpm / (gearRatio * motorPloe)}")
                                binding.rtv3.setValue("${value.thInput}%")
                                binding.gauge.setSecondValue(value.thInput * 1f)
                                binding.rtv4.setValue("${value.thOutput}%")
                                // Voltage and current arrive in tenths. For example, 126 is shown
                                // as "12.6V".
                                binding.rtv5.setValue("${value.volt / 10f}V")
                                binding.rtv6.setValue("${value.current / 10f}A")
                                binding.rtv7.setValue("${value.mos}°C/${value.mos.ctof()}")
                                binding.rtv8.setValue("${value.cap}°C/${value.cap.ctof()}")
                                binding.rtv9.setValue(value.status.toHexString())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // 非旋转屏幕
        val isChanging = activity?.isChangingConfigurations ?: false
        if (!isChanging && model.isConnected.replayCache.firstOrNull() == true) {
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceEscReset", false), 0L)
        }
        if (!isChanging) model.clearMonitor()
        super.onDestroyView()
    }

    private fun showSettings() {
        DialogUtils.showDialog(
            mode = DialogUtils.DialogMode.INDEPENDENT,
            titleRes = R.string.speed_calc_settings,
            onBindView = object : OnBindView<MessageDialog>(R.layout.dialog_real_set) {
                override fun onBind(dialog: MessageDialog?, v: View?) {
                    v?.apply {
                        val etRatio = findViewById<EditText>(R.id.etRatio)
                        val etPole = findViewById<EditText>(R.id.etPole)
                        val etWheel = findViewById<EditText>(R.id.etWheel)
                        val psvUnit = findViewById<PowerSpinnerView>(R.id.psvUnit)

                        etRatio.setText(gearRatio.toString())
                        etRatio.setFilters(arrayOf(CashierInputFilter(), InputFilter.LengthFilter(5)))
                        etRatio.addTextChangedListener(ratioWatcher(etRatio, dialog, this@RealFragment, etPole, etWheel))

                        // Version 1 uses a fixed pole count of 4. The pole field gets no filter or
                        // watcher and cannot be edited.
                        if (nowVersion == 1) {
                            etPole.setText("4")
                            etPole.enabled(false)
                        } else {
                            etPole.enabled(true)
                            etPole.setText("$motorPloe")
                            etPole.setFilters(arrayOf(InputFilter.LengthFilter(3)))
                            etPole.addTextChangedListener(poleWatcher(etPole, dialog, this@RealFragment, etRatio, etWheel))
                        }

                        etWheel.setText("$wheelSize")
                        etWheel.setFilters(arrayOf(InputFilter.LengthFilter(4)))
                        etWheel.addTextChangedListener(wheelWatcher(etWheel, dialog, this@RealFragment, etRatio, etPole))

                        psvUnit.setSpinnerAdapter(DefaultSpinnerAdapter(psvUnit))
                        psvUnit.setItems(R.array.units)
                        psvUnit.selectItemByIndex(if (isMph) 1 else 0)

                        // Version 7 supplies these values in its frames, so all three fields are
                        // read-only. The unit spinner stays usable.
                        if (nowVersion == 7) {
                            etRatio.enabled(false)
                            etPole.enabled(false)
                            etWheel.enabled(false)
                        }
                    }
                }
            },
            okRes = R.string.ok,
            okListener = { dlg, _ ->
                dlg?.customView?.apply {
                    val etRatio = findViewById<EditText>(R.id.etRatio)
                    val etPole = findViewById<EditText>(R.id.etPole)
                    val etWheel = findViewById<EditText>(R.id.etWheel)
                    val psvUnit = findViewById<PowerSpinnerView>(R.id.psvUnit)
                    // The values are read from the dialog views and handed to
                    // applySettingsCoroutine. The callback returns false without waiting for it.
                    lifecycleScope.launch {
                        applySettingsCoroutine(psvUnit, etRatio, etPole, etWheel)
                    }
                }
                false
            },
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            dialogLifecycleCallback = object : DialogLifecycleCallback<MessageDialog>() {})
    }

    /**
     * Validates the settings text. An empty field fails, non-numeric text makes toFloat or toInt
     * throw NumberFormatException, and the pole count must be even. For example, ratio "1.5", pole
     * "4" and wheel "60" pass, but pole "3" fails.
     */
    fun isConfirmRule(strRatio: String, strPole: String, strWheel: String): Boolean {
        if (strRatio.isEmpty()) return false
        if (strPole.isEmpty()) return false
        if (strWheel.isEmpty()) return false
        val ratio = strRatio.toFloat()
        val pole = strPole.toInt()
        val wheel = strWheel.toInt()
        return ratio in 0.01f..100f && pole in 2..100 && wheel in 10..1000 && pole % 2 == 0
    }

    /** 表盘显示速度或转速 */
    private fun bindCarGaugeRpm(monitor: Monitor, speedApplicable: Boolean) {
        // A negative rpm shows 0 whatever the mode.
        if (monitor.rpm < 0) {
            binding.gauge.setValue(0f)
        } else if (isShowSpeed && speedApplicable) {
            // Divides by the gear ratio and the pole pairs, then multiplies by the wheel size, pi
            // and 60, and scales by 1/100000. For example, rpm 2000, ratio 10, 4 poles and wheel
            // 100 give 2000/10/2 = 100, then ×100 ×3.1415925 ×60 /100000 ≈ 18.85. In mph this is
            // ×0.621 ≈ 11.71.
            val speed = monitor.rpm / gearRatio / (motorPloe / 2) * wheelSize * 3.1415925f * 60f / 100000f
            binding.gauge.setValue(if (isMph) speed * 0.621371192f else speed)
        } else {
            // Rpm mode divides by the pole pairs and then by 100. For example, rpm 12000 with 4
            // poles gives 60, on a gauge whose maximum is set to 120 by initDashBoard.
            binding.gauge.setValue(monitor.rpm / (motorPloe / 2) / 100f)
        }
    }

    fun bindCarMonitorLegacy(monitor: Monitor) {
        bindCarGaugeRpm(monitor, speedApplicable = true)
        // A negative throttle turns the tile red. Only 255 counts as "no value", and a negative
        // throttle is still shown as a number when status is 2.
        if (monitor.thInput < 0) {
            binding.rtv1.setColor(R.color.red)
        } else {
            binding.rtv1.setColor(R.color.gold)
        }
        if (monitor.thInput == 255 || monitor.thInput < 0) {
            if (monitor.status == 2) {
                binding.rtv1.setValue("${monitor.thInput}%")
                binding.gauge.setSecondValue(monitor.thInput * 1f)
            } else {
                binding.rtv1.setValue("--")
            }
        } else {
            binding.rtv1.setValue("${monitor.thInput}%")
            binding.gauge.setSecondValue(monitor.thInput * 1f)
        }
        // rpm ×10 divided by the pole pairs. For example, 1200 with 4 poles gives 12000/2 = 6000.
        binding.rtv2.setValue(if (monitor.rpm < 0) "--" else "${monitor.rpm * 10 / (motorPloe / 2)}")
        // 65535 for 16-bit values and 255 for 8-bit values, like any negative number, are treated
        // as "no value" and shown as "--".
        binding.rtv3.setValue(if (monitor.volt == 65535 || monitor.volt < 0) "--" else "${monitor.volt / 10f}V")
        binding.rtv4.setValue(if (monitor.current == 65535 || monitor.current < 0) "--" else "${monitor.current / 10f}A")
        binding.rtv5.setValue(if (monitor.temperature == 255 || monitor.temperature < 0) "--" else "${monitor.temperature}°C/${monitor.temperature.ctof()}")
        // Motor temperatures of 200 or more count as invalid, as do negative ones.
        binding.rtv6.setValue(if (monitor.motorTemp < 0 || monitor.motorTemp >= 200) "--" else "${monitor.motorTemp}°C/${monitor.motorTemp.ctof()}")
    }

    fun bindCarMonitorV7V8(monitor: Monitor) {
        bindCarGaugeRpm(monitor, speedApplicable = true)
        // The legacy binder runs bindCarGaugeRpm again with the same frame, so versions 7 and 8
        // use the same tiles and sentinel rules as legacy frames.
        bindCarMonitorLegacy(monitor)
    }

    fun bindFaultBanner(faultCode: Int?) {
        // The banner shows only when a code is given and FaultUtils knows its name. A null code or
        // an unknown code hides it.
        val faultName = faultCode?.let { FaultUtils.getFaultNameOrNull(ctx, it) }
        if (faultCode != null && faultName != null) {
            binding.faultName.text = faultName
            binding.faultCode.text = FaultUtils.getFaultIdHex(faultCode)
            binding.faultBanner.visibility = View.VISIBLE
        } else {
            binding.faultBanner.gone()
        }
    }

    fun bindCarMonitorHbus(monitor: Monitor) {
        bindCarGaugeRpm(monitor, speedApplicable = true)
        binding.rtv1.setColor(if (monitor.thInput < 0) R.color.red else R.color.gold)
        // Unlike the legacy binder, this version only treats 255 throttle and negative readings as
        // missing. It has no 65535 checks and no status-2 exception.
        if (monitor.thInput == 255) {
            binding.rtv1.setValue("--")
        } else {
            binding.rtv1.setValue("${monitor.thInput}%")
            binding.gauge.setSecondValue(monitor.thInput * 1f)
        }
        binding.rtv2.setValue(if (monitor.rpm < 0) "--" else "${monitor.rpm * 10 / (motorPloe / 2)}")
        binding.rtv3.setValue(if (monitor.volt < 0) "--" else "${monitor.volt / 10f}V")
        binding.rtv4.setValue(if (monitor.current < 0) "--" else "${monitor.current / 10f}A")
        binding.rtv5.setValue(if (monitor.temperature < 0) "--" else "${monitor.temperature}°C/${monitor.temperature.ctof()}")
        binding.rtv6.setValue(if (monitor.motorTemp < 0) "--" else "${monitor.motorTemp}°C/${monitor.motorTemp.ctof()}")
    }

    /**
     * The gauge scale has to follow the display mode. Speed mode caps at 240. Rpm mode divides 240
     * by the pole pairs using integer division, so 4 poles give 120 and 6 poles give 80.
     */
    fun initDashBoard() {
        if (isShowSpeed) {
            binding.btnSwitch.setText(R.string.show_rpm)
            binding.gauge.setUnit(getString(if (isMph) R.string.mph else R.string.kmh))
            binding.gauge.setMaxValue(240f)
        } else {
            binding.btnSwitch.setText(R.string.show_speed)
            binding.gauge.setUnit("x1000RPM")
            binding.gauge.setMaxValue(240f / (motorPloe / 2))
        }
    }

    fun initDataView() {
        // Each branch needs nowType and isShowGyro to agree. A mismatch, such as type 0 arriving
        // while gyro is on, leaves the current labels as they are.
        if (nowType == 0 && !isShowGyro) {
            binding.rtv1.setName(R.string.throttle)
            binding.rtv2.setName(R.string.rpm)
            binding.rtv3.setName(R.string.esc_volt)
            binding.rtv4.setName(R.string.esc_current)
            binding.rtv5.setName(R.string.esc_temperature_sm)
            binding.rtv6.setName(R.string.motor_temperature_sm)
            binding.rtv7.gone()
            binding.rtv8.gone()
            binding.rtv9.gone()
            binding.rtv10.gone()
        } else if (nowType == 99 && isShowGyro) {
            binding.rtv1.setName("GyroX")
            binding.rtv2.setName("GyroY")
            binding.rtv3.setName("GyroZ")
            binding.rtv4.setName("AccX")
            binding.rtv5.setName("AccY")
            binding.rtv6.setName("AccZ")
            binding.rtv7.gone()
            binding.rtv8.gone()
            binding.rtv9.gone()
            binding.rtv10.gone()
        } else if (nowType != 0 && nowType != 99 && !isShowGyro) {
            binding.rtv1.setName(R.string.bale_number)
            binding.rtv2.setName(R.string.rpm)
            binding.rtv3.setName(R.string.ppm_th)
            binding.rtv4.setName(R.string.pwm_th)
            binding.rtv5.setName(R.string.voltage)
            binding.rtv6.setName(R.string.current)
            binding.rtv7.setName(R.string.mos_temp)
            binding.rtv8.setName(R.string.cap_temp)
            binding.rtv9.setName(R.string.status)
            binding.rtv7.visibility = View.VISIBLE
            binding.rtv8.visibility = View.VISIBLE
            binding.rtv9.visibility = View.VISIBLE
            binding.rtv10.gone()
        }
    }

    /**
     * DataStore keys for the speed-calculation settings that initView reads. Their values change
     * elsewhere through Common.
     */
    companion object {
        val MPH_CODE = booleanPreferencesKey("isMph")
        val SPEED_CODE = booleanPreferencesKey("isShowSpeed")
        val GEAR_CODE = floatPreferencesKey("GearRatio")
        val POLE_CODE = intPreferencesKey("MotorPloe")
        val WHEEL_CODE = intPreferencesKey("WheelSize")
    }

    /**
     * Resolved once when the fragment is constructed, and used as the save dialog's target
     * directory.
     */
    private val exportPath = Common.getFilePath("/Record/")
}
