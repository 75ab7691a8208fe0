/*
 * Shows live telemetry frames from the shared model on a gauge and up to nine labelled rows,
 * relabelling the rows whenever the frame type changes between 0, 99 (gyro) and any other value.
 * Gear ratio, pole count, wheel size, speed unit and the speed/RPM toggle are written to
 * preferences through Common. Observers set up in initView read them back into fields and redraw
 * the dashboard, and the frame collector in initData reads those fields on every frame. The last
 * 31 frames are kept in a buffer that the save button emits to model.monitorList before opening
 * the file dialog. The gyro switch forces the gyro layout and posts to the bus only when the user
 * touched it. When the view is destroyed, the model's list and monitor are reset.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentRealBinding
import com.miderex.app.utils.CashierInputFilter
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.ext.ctof
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.skydoves.powerspinner.DefaultSpinnerAdapter
import com.skydoves.powerspinner.PowerSpinnerView

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class RealFragment : BaseFragment<FragmentRealBinding>() {
    /**
     * Set from the ConnectMode preference and true only when the stored value is 0; together with
     * isConnected it decides whether the history button offers a choice.
     */
    private var isWifi = false
    /**
     * Set by a touch on the gyro switch and cleared after one checked change, so only user-made
     * changes are posted to the bus and changes made in code are not.
     */
    private var isTouch = false
    private var isMph = false
    /**
     * Mirrors the SPEED_CODE preference: true shows speed on the gauge, false shows RPM. Frames of
     * any type other than 0 and 99 force it back to false locally without writing the preference.
     */
    private var isShowSpeed = false
    private var isConnected = false
    /**
     * Type of the last frame, or 99/0 as forced by the gyro switch; a frame with a different type
     * reruns initDataView.
     */
    private var nowType = 0
    /**
     * mVersion of the last frame; when it is 1, the settings dialog locks the pole field.
     */
    private var nowVersion = 0

    private var isShowGyro = false

    /**
     * Rolling buffer of recent frames, capped at 31 by the collector; the save button emits this
     * same list object.
     */
    private var monitorList = arrayListOf<Monitor>()

    /**
     * These defaults equal the defaults passed when reading GEAR_CODE, POLE_CODE and WHEEL_CODE,
     * so the fields match the preferences before the first value arrives.
     */
    private var gearRatio = 1f
    /**
     * Used as the integer motorPloe / 2. isConfirmRule only accepts even values, so that division
     * has no remainder, e.g. 2 gives 1 and 4 gives 2.
     */
    private var motorPloe = 2
    private var wheelSize = 10

    /**
     * Directory handed to the file dialog, together with the "csv" extension, when the save button
     * is pressed.
     */
    private val exportPath = Common.getFilePath("/Record/")

    /**
     * The switch label names the mode it would change to, not the current one. In RPM mode the
     * maximum shrinks with the pole count, e.g. motorPloe 4 gives 240 / (4 / 2) = 120, while speed
     * mode always uses 240. Runs at start, from the speed and pole observers, and when a non-0,
     * non-99 frame forces RPM mode.
     */
    private fun initDashBoard() {
        if (isShowSpeed) {
            binding.btnSwitch.setText(R.string.show_rpm)
            binding.gauge.setUnit(if (isMph) getString(R.string.mph) else getString(R.string.kmh))
            binding.gauge.setMaxValue(240f)
        } else {
            binding.btnSwitch.setText(R.string.show_speed)
            binding.gauge.setUnit("x1000RPM")
            binding.gauge.setMaxValue(240f / (motorPloe / 2))
        }
    }

    /**
     * Relabels the rows for the current type and gyro state. Rows 7-9 are shown again for types
     * that use them.
     */
    private fun initDataView() {
        when (nowType) {
            // Relabels only while the gyro switch is on; with it off, a type-99 frame leaves the
            // previous labels in place.
            99 -> {
                if (isShowGyro) {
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
                }
            }
            // Six rows for type 0, relabelled only while the gyro switch is off.
            0 -> {
                if (!isShowGyro) {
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
                }
            }
            else -> {
                // Any other type uses nine rows and leaves row 10 hidden.
                if (!isShowGyro) {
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
        }
    }

    /**
     * Returns true only when all three texts are non-empty, ratio is within 0.01..100, poles
     * within 2..100 and even, and wheel within 10..1000. For example "1.5","4","10" passes, while
     * "1.5","3","10" fails on the odd pole count. toFloat and toInt throw NumberFormatException on
     * text they cannot parse.
     */
    private fun isConfirmRule(r: String, p: String, w: String): Boolean {
        if (r.isEmpty() || p.isEmpty() || w.isEmpty()) {
            return false
        }
        val rr = r.toFloat()
        val rp = p.toInt()
        val rw = w.toInt()
        if (rr !in 0.01f..100f) {
            return false
        }
        if (rp !in 2..100) {
            return false
        }
        if (rw !in 10..1000) {
            return false
        }
        // A set lowest bit means the pole count is odd. Because the infix and binds tighter than
        // !=, this reads (rp and 1) != 0.
        if (rp and 1 != 0) {
            return false
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun showSettings() {
        DialogUtils.showDialog(object : OnBindView<MessageDialog>(R.layout.dialog_real_set) {
            @SuppressLint("SetTextI18n")
            override fun onBind(dialog: MessageDialog?, v: View?) {
                // Without a bound view nothing is filled in and no watchers are attached.
                if (v == null) {
                    return
                }
                val ratio = v.findViewById<EditText>(R.id.etRatio)
                val pole = v.findViewById<EditText>(R.id.etPole)
                val wheel = v.findViewById<EditText>(R.id.etWheel)
                val unit = v.findViewById<PowerSpinnerView>(R.id.psvUnit)
                //齿轮比
                ratio.setText("$gearRatio")
                ratio.filters = arrayOf(CashierInputFilter(), InputFilter.LengthFilter(5))
                ratio.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val result = s.toString()
                        // ".5" becomes "0.5". "01.5" matches the regex and loses one leading zero.
                        // Because setText re-enters this watcher, "001.5" is trimmed twice to
                        // "1.5", while "0.5" is left alone since the regex needs a digit after the
                        // first 0.
                        if (result.isNotEmpty() && result.startsWith(".")) {
                            ratio.setText("0$result")
                        } else if (result.isNotEmpty() && RegexUtils.isMatch("0\\d+(\\.\\d+)?$", result)) {
                            ratio.setText(result.drop(1))
                        }
                        //确认规则
                        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = isConfirmRule(ratio.text.toString(), pole.text.toString(), wheel.text.toString())
                    }
                })
                //电机极数
                if (nowVersion == 1) {
                    // For version 1 the field shows 4 and is disabled with no watcher attached,
                    // and the OK listener stores 2 instead of reading it.
                    pole.setText("4")
                    pole.enabled(false)
                } else {
                    pole.enabled(true)
                    pole.setText("$motorPloe")
                    // Up to three characters. Leading zeros are stripped one per pass, the same
                    // way as for the ratio, e.g. "02" becomes "2".
                    pole.filters = arrayOf(InputFilter.LengthFilter(3))
                    pole.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            val result = s.toString()
                            if (result.isNotEmpty() && RegexUtils.isMatch("0\\d+$", s.toString())) {
                                pole.setText(result.drop(1))
                            }
                            //确认规则
                            dialog?.dialogImpl?.btnSelectPositive?.isEnabled = isConfirmRule(ratio.text.toString(), pole.text.toString(), wheel.text.toString())
                        }
                    })
                }
                //轮胎尺寸
                wheel.setText("$wheelSize")
                // Four characters are enough for the 1000 upper bound that isConfirmRule allows.
                wheel.filters = arrayOf(InputFilter.LengthFilter(4))
                wheel.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val result = s.toString()
                        if (result.isNotEmpty() && RegexUtils.isMatch("0\\d+$", s.toString())) {
                            wheel.setText(result.drop(1))
                        }
                        //确认规则
                        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = isConfirmRule(ratio.text.toString(), pole.text.toString(), wheel.text.toString())
                    }
                })
                //速度单位
                unit.setSpinnerAdapter(DefaultSpinnerAdapter(unit))
                // Index 1 stands for mph, both here and when the OK listener saves MPH_CODE.
                unit.setItems(R.array.units)
                unit.selectItemByIndex(if (isMph) 1 else 0)
            }
        }, R.string.speed_calc_settings, okTextId = R.string.ok, okListener = { dialog, _ ->
            dialog?.customView?.let { customView ->
                val ratio = customView.findViewById<EditText>(R.id.etRatio)
                val pole = customView.findViewById<EditText>(R.id.etPole)
                val wheel = customView.findViewById<EditText>(R.id.etWheel)
                val unit = customView.findViewById<PowerSpinnerView>(R.id.psvUnit)
                // The fields are parsed inside the coroutine with toFloat and toInt; enabling OK
                // only after isConfirmRule passed is what keeps these parses in range.
                viewLifecycleOwner.lifecycleScope.launch {
                    Common.saveDataBool(MPH_CODE, unit.selectedIndex == 1)
                    Common.saveDataFloat(GEAR_CODE, ratio.text.toString().toFloat())
                    // Version 1 always stores 2 here, whatever the locked field shows.
                    Common.saveDataInt(POLE_CODE, if (nowVersion != 1) pole.text.toString().toInt() else 2)
                    Common.saveDataInt(WHEEL_CODE, wheel.text.toString().toInt())
                }
            }
            false
        }, cancelTextId = R.string.cancel, cancelListener = { _, _ ->
            false
        }, callback = object : DialogLifecycleCallback<MessageDialog>() {
            // Closes any open spinner popup together with the dialog, then calls
            // DialogUtils.initMsgCustom.
            override fun onDismiss(dialog: MessageDialog?) {
                dialog?.customView?.findViewById<PowerSpinnerView>(R.id.psvUnit)?.dismiss()
                DialogUtils.initMsgCustom()
            }
        })
    }

    /**
     * 初始化数据
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Collects only while the fragment is resumed. The two child launches let the connection
        // flow and the monitor flow be collected at the same time.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected().collect {
                    isConnected = it
                }
            }
            launch {
                model.myMonitor.collect {
                    // Each frame joins the list that the save button hands on, as the last 31.
                    if (monitorList.size > 30) {
                        monitorList.removeFirst()
                    }
                    // Index within the buffer before appending, from 0 up to 30; once the buffer
                    // is full, every new frame gets 30.
                    it.now = monitorList.size
                    monitorList.add(it)
                    nowVersion = it.mVersion
                    /**
                     * 切换状态重新加载View
                     */
                    if (it.type != nowType) {
                        nowType = it.type
                        initDataView()
                    }
                    when (it.type) {
                        // Gyro frames reuse the ordinary Monitor fields, shown in the order of the
                        // GyroX to AccZ labels set by initDataView.
                        99 -> {
                            if (isShowGyro) {
                                binding.rtv1.setValue(it.thInput.toString())
                                binding.rtv2.setValue(it.thOutput.toString())
                                binding.rtv3.setValue(it.rpm.toString())

                                binding.rtv4.setValue(it.volt.toString())
                                binding.rtv5.setValue(it.current.toString())
                                binding.rtv6.setValue(it.temperature.toString())
                            }
                        }
                        0 -> {
                            if (!isShowGyro) {
                                // Re-enabled here because frames of other types disable the
                                // switch.
                                binding.btnSwitch.enable()
                                if (it.rpm < 0) {
                                    binding.gauge.setValue(0f)
                                } else {
                                    if (isShowSpeed) {
                                        if (isMph) {
                                            // Speed is rpm / gear ratio / (poles / 2) times wheel
                                            // size, times pi times 60, divided by 100000. For
                                            // example rpm 1000, ratio 1, poles 4 and wheel 10 give
                                            // 500, then 5000, then about 942478, and about 9.42 on
                                            // the gauge; the mph branch multiplies that by
                                            // 0.6213712, giving about 5.86.
                                            val che = it.rpm / gearRatio / (motorPloe / 2)
                                            val ch = che * wheelSize
                                            val c = ch * 3.1415925f * 60
                                            binding.gauge.setValue(c / 100000f * 0.6213712f)
                                        } else {
                                            val che = it.rpm / gearRatio / (motorPloe / 2)
                                            val ch = che * wheelSize
                                            val c = ch * 3.1415925f * 60
                                            binding.gauge.setValue(c / 100000f)
                                        }
                                    } else {
                                        // The RPM row multiplies the raw value by 10, while the
                                        // gauge divides by 100. Raw 1000 with 4 poles therefore
                                        // shows 5000 in the row and 5.0 on the x1000RPM gauge.
                                        binding.gauge.setValue((it.rpm / (motorPloe / 2)) / 100f)
                                    }
                                }
                                // A negative throttle turns the row red, and it then shows "--".
                                if (it.thInput < 0) {
                                    binding.rtv1.setColor(R.color.red)
                                } else {
                                    binding.rtv1.setColor(R.color.gold)
                                }

                                // 255 or a negative value means no reading. The gauge's second
                                // value is only updated for valid readings, so it keeps its last
                                // value otherwise.
                                if (it.thInput == 255 || it.thInput < 0) {
                                    binding.rtv1.setValue("--")
                                } else {
                                    binding.rtv1.setValue("${it.thInput}%")
                                    binding.gauge.setSecondValue(it.thInput * 1f)
                                }
                                if (it.rpm < 0) {
                                    binding.rtv2.setValue("--")
                                } else {
                                    val v2 = it.rpm * 10
                                    val rpm = v2 / (motorPloe / 2)
                                    binding.rtv2.setValue(rpm.toString())
                                }
                                // 65535 or negative means no reading. Voltage and current arrive
                                // in tenths, e.g. 125 shows as "12.5V".
                                if (it.volt == 65535 || it.volt < 0) {
                                    binding.rtv3.setValue("--")
                                } else {
                                    binding.rtv3.setValue("${it.volt / 10f}V")
                                }
                                if (it.current == 65535 || it.current < 0) {
                                    binding.rtv4.setValue("--")
                                } else {
                                    binding.rtv4.setValue("${it.current / 10f}A")
                                }
                                // Temperatures are shown in Celsius followed by the value
                                // converted with ctof, with 255 or negative shown as "--".
                                if (it.temperature == 255 || it.temperature < 0) {
                                    binding.rtv5.setValue("--")
                                } else {
                                    binding.rtv5.setValue("${it.temperature}°C/${it.temperature.ctof()}")
                                }
                                if (it.motorTemp == 255 || it.motorTemp < 0) {
                                    binding.rtv6.setValue("--")
                                } else {
                                    binding.rtv6.setValue("${it.motorTemp}°C/${it.motorTemp.ctof()}")
                                }
                            }
                        }
                        else -> {
                            // Only RPM mode applies to these types. Speed mode is switched off in
                            // the field alone, and the switch is disabled so it cannot be turned
                            // back on.
                            if (!isShowGyro) {
                                if (isShowSpeed) {
                                    isShowSpeed = false
                                    initDashBoard()
                                }
                                if (binding.btnSwitch.isEnabled) {
                                    binding.btnSwitch.disable()
                                }
                                // No sentinel checks in this branch: raw values are formatted
                                // directly, and row 2 divides rpm by gearRatio * motorPloe, e.g.
                                // 12000 / (1 * 2) = 6000.0.
                                binding.gauge.setValue((it.rpm / 100f))
                                binding.rtv1.setValue("${it.bale}")
                                binding.rtv2.setValue("${it.rpm / (gearRatio * motorPloe)}")
                                binding.rtv3.setValue("${it.thInput}%")
                                binding.gauge.setSecondValue(it.thInput * 1f)
                                binding.rtv4.setValue("${it.thOutput}%")
                                binding.rtv5.setValue("${it.volt / 10f}V")
                                binding.rtv6.setValue("${it.current / 10f}A")
                                binding.rtv7.setValue("${it.mos}°C/${it.mos.ctof()}")
                                binding.rtv8.setValue("${it.cap}°C/${it.cap.ctof()}")
                                // The status field is shown as hex text through toHexString.
                                binding.rtv9.setValue(it.status.toHexString())
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 初始化界面
     */
    @SuppressLint("ClickableViewAccessibility", "SourceLockedOrientationActivity")
    override fun initView(view: View?) {
        // Forces portrait when the screen is found in landscape.
        if (ScreenUtils.isLandscape()) {
            (requireActivity() as AppCompatActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The default of -1 leaves isWifi false until a stored mode of 0 arrives.
        Common.readDataInt(intPreferencesKey("ConnectMode"), -1).asLiveData().observe(viewLifecycleOwner) {
            if (it != null) {
                isWifi = it == 0
            }
        }
        Common.readDataBool(MPH_CODE, false).asLiveData().observe(viewLifecycleOwner) { isMph = it ?: false }
        // The speed and pole observers redraw the dashboard because both change the gauge's unit
        // or maximum; mph, gear and wheel values are only read when the next frame arrives.
        Common.readDataBool(SPEED_CODE, false).asLiveData().observe(viewLifecycleOwner) {
            isShowSpeed = it ?: false
            initDashBoard()
        }
        Common.readDataFloat(GEAR_CODE, 1f).asLiveData().observe(viewLifecycleOwner) { gearRatio = it ?: 1f }
        Common.readDataInt(POLE_CODE, 2).asLiveData().observe(viewLifecycleOwner) {
            motorPloe = it ?: 2
            initDashBoard()
        }
        Common.readDataInt(WHEEL_CODE, 10).asLiveData().observe(viewLifecycleOwner) {
            wheelSize = it ?: 10
        }

        // Draws the dashboard once with the default field values, before any observer has
        // delivered a value.
        initDashBoard()

        // When connected and isWifi is false, a choice dialog opens: item 0 goes to the history
        // screen and any other item to the file history. Otherwise it goes straight to the file
        // history.
        binding.btnHistory.setOnClickListener {
            if (isConnected && !isWifi) {
                DialogUtils.showChoiceDialog(ctx, R.string.history, itemsId = R.array.history_mode, selector = { _, _, i ->
                    DialogUtils.closeChoice {
                        if (i == 0) {
                            navController.navigate(R.id.action_RealFragment_to_HistoryFragment)
                        } else {
                            navController.navigate(R.id.action_RealFragment_to_HistoryFileFragment)
                        }
                    }
                })
            } else {
                navController.navigate(R.id.action_RealFragment_to_HistoryFileFragment)
            }
        }
        // Only writes the toggled preference; the SPEED_CODE observer then flips isShowSpeed and
        // redraws.
        binding.btnSwitch.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                Common.saveDataBool(SPEED_CODE, !isShowSpeed)
            }
        }
        binding.btnSetting.setOnClickListener {
            showSettings()
        }

        // The emit runs in a coroutine, so the file dialog opens without waiting for it. The last
        // argument is true only when the last frame type is 1.
        binding.btnSave.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                model.monitorList.emit(monitorList)
            }
            DialogUtils.showFile(ctx, R.string.save_data, false, exportPath, "csv", nowType == 1)
        }

        // Returning false lets the switch handle the touch as usual. The listener only records
        // that a touch happened.
        binding.swGyro.setOnTouchListener { _, _ ->
            isTouch = true
            false
        }
        // Forcing nowType to 99 or 0 means the next frame with a different type reruns
        // initDataView.
        binding.swGyro.setOnCheckedChangeListener { _, isChecked ->
            isShowGyro = isChecked
            nowType = if (isChecked) 99 else 0
            initDataView()
            if (isTouch) {
                // Sticky post of the new state, only for a change caused by a touch, after which
                // the flag is cleared.
                BusUtils.postSticky("TagServiceSetGyro", isChecked)
                isTouch = false
            }
        }
    }

    /**
     * Uses the fragment's lifecycleScope rather than the view's, because the view's scope is
     * cancelled as the view is destroyed. Emitting an empty list and a fresh Monitor resets the
     * model's shared state.
     */
    override fun onDestroyView() {
        lifecycleScope.launch {
            model.monitorList.emit(ArrayList())
            model.myMonitor.emit(Monitor())
        }
        super.onDestroyView()
    }

    /**
     * Preference keys shared by the observers in initView, the settings dialog and the speed
     * switch.
     */
    companion object {
        internal val MPH_CODE = booleanPreferencesKey("isMph")
        internal val SPEED_CODE = booleanPreferencesKey("isShowSpeed")
        internal val GEAR_CODE = floatPreferencesKey("GearRatio")
        internal val POLE_CODE = intPreferencesKey("MotorPloe")
        internal val WHEEL_CODE = intPreferencesKey("WheelSize")
    }
}
