/*
 * Shows the parameters read from a connected device in a grouped list and lets the user switch
 * profiles, rename, save, factory-reset, import and export them. Incoming data comes from three
 * flows on the shared model: isConnected, escInfo and escParams. The type code on each escParams
 * value decides whether the list is rebuilt, diffed in place or replaced by a dialog. User actions
 * go out as sticky BusUtils events whose results arrive back through those flows. The fields
 * isConnected and params are shared by the collectors and the click listeners, so every button
 * acts on the latest emitted values.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.miderex.app.R
import com.miderex.app.adapter.ParamsAdapter
import com.miderex.app.adapter.ParamsDiffCallBack
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentParamsBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.ext.toBitmap
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.VERSION
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.othershe.groupindexlib.decoration.DivideItemDecoration
import com.othershe.groupindexlib.decoration.GroupHeaderItemDecoration
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class ParamsFragment : BaseFragment<FragmentParamsBinding>() {

    /**
     * Last value from model.isConnected. It gates every button action and the
     * TagServiceObtainParams request, and it starts false, so actions are refused until the first
     * emission.
     */
    private var isConnected: Boolean = false
    /**
     * Assigned only by initRv. The escInfo and escParams collectors call into it, so initRv must
     * have run before they emit.
     */
    private lateinit var adapter: ParamsAdapter
    /**
     * Latest VERSION from escParams. Its type picks the branch in initData, and its site holds the
     * profile names (value), the selected position (index) and name.
     */
    private var params: VERSION = VERSION()
    /**
     * Kept current by the escInfo collector so that any adapter rebuilt by initRv is constructed
     * with the newest info.
     */
    private var escInfo: EscInfo = EscInfo()
    /**
     * Filled from the stored "PrivacyPolice" flag, defaulting to false when the stored value is
     * null.
     */
    private var isShowPolicy = false // 隐私政策

    /**
     * Cleared whenever the user picks a profile different from params.site.index.
     */
    private var isInit = false

    /**
     * Renders rvParams onto a bitmap over a fixed background colour and parks it on the shared
     * model. The name travels in the bundle under "name". Any exception during rendering or
     * navigation shows export_failed instead of navigating.
     */
    private fun exportPicture(name: String) {
        try {
            val bitmap = binding.rvParams.toBitmap(Color.parseColor("#123f52"))
            val bundle = Bundle()
            bundle.putString("name", name)
            model.exportBitmap = bitmap
            // The bitmap is placed on model before navigating, so the export screen can read it as
            // soon as it opens.
            navController.navigate(R.id.action_ParamsFragment_to_ExportFragment, bundle)
        } catch (e: Exception) {
            LogUtils.e("导出图片失败: $e")
            // In DialogX, returning false from a button listener lets the dialog close normally;
            // every listener here relies on that.
            DialogUtils.showDialog(R.string.export_failed, null, 0, null, R.string.ok, null,
                OnDialogButtonClickListener<MessageDialog> { _, _ ->
                    false
                })
        }
    }

    @SuppressLint("InflateParams")
    private fun initRv() {
        // Each call builds a fresh adapter with an empty list. Because the type -1/7 branch calls
        // it too, a reload discards the old rows and the next type 1 diff starts from empty.
        adapter = ParamsAdapter(requireActivity() as AppCompatActivity, escInfo, data = ArrayList())
        binding.rvParams.apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            adapter = this@ParamsFragment.adapter
            setHasFixedSize(true)
            // initRv can run several times on the same RecyclerView. Without this check every call
            // would stack another group header and divider decoration, and rows would be drawn
            // with duplicates.
            if (itemDecorationCount == 0) {
                // 设置分组头部
                addItemDecoration(
                    GroupHeaderItemDecoration(ctx)
                        .setGroupHeaderHeight(30)
                        .setGroupHeaderLeftPadding(20)
                        .setGroupHeaderColor("#FFEEEEEE")
                        .setGroupHeaderTextColor("#FF999999")
                        .setGroupHeaderTextSize(12)
                        .showSuspensionGroupHeader(false)
                )
                // 设置分割线
                addItemDecoration(DivideItemDecoration())
            }
        }
        // Inflated without a parent, which the SuppressLint covers. The adapter shows it, with
        // params_not_load text, while its data is empty.
        val emptyView: View =
            LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
        val tip = emptyView.findViewById<TextView>(R.id.empty_text)
        tip?.setText(R.string.params_not_load)
        adapter.setEmptyView(emptyView)
    }

    override fun initData() {
        // Observed with the fragment itself as lifecycle owner, not viewLifecycleOwner, so it
        // lives as long as the fragment.
        Common.readDataBool(booleanPreferencesKey("PrivacyPolice"), null).asLiveData().observe(this) {
            isShowPolicy = it ?: false
        }

        // The block runs only while the view is resumed and is suspended when paused. Each flow
        // gets its own child launch because collect never returns, so one collector cannot stall
        // the others.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected.collect {
                    isConnected = it
                    binding.btnEdit.enabled(isConnected)
                    binding.btnImport.enabled(isConnected)
                    binding.btnExport.enabled(isConnected)
                    binding.btnSave.enabled(isConnected)
                    binding.btnFactory.enabled(isConnected)
                }
            }
            launch {
                model.escInfo.collect {
                    // escInfo is stored before being handed on, so a later initRv uses the same
                    // info the adapter already shows.
                    adapter.setEscInfo(it.also { escInfo = it })
                }
            }
            launch {
                model.escParams.collect {
                    params = it
                    // All handling runs inside the closeLoading block. The loading dialog opened
                    // by save, reset or profile switch therefore ends when the next params arrive.
                    DialogUtils.closeLoading {
                        DialogUtils.initMsg()
                        when (params.type) {
                            -1, 7 -> {
                                initProfile()
                                initRv()
                                if (isConnected) {
                                    BusUtils.postSticky("TagServiceObtainParams")
                                } else {
                                    LogUtils.d("isConnected: $isConnected")
                                }
                            }
                            1 -> {
                                // An item list of size 0 leads to the params_not_found dialog,
                                // whose OK button opens the firmware screen.
                                if (params.items.size < 1) {
                                    // 弹出去更新固件的提示
                                    DialogUtils.showDialog(
                                        R.string.params_not_found, null, 0, null,
                                        R.string.ok, null,
                                        OnDialogButtonClickListener<MessageDialog> { _, _ ->
                                            navController.navigate(R.id.action_ParamsFragment_to_FirmwareFragment)
                                            false
                                        }
                                    )
                                } else {
                                    // Compares the adapter's current rows with params.items
                                    // through ParamsDiffCallBack. setDiffNewData then applies only
                                    // the computed changes instead of replacing the whole list.
                                    val diffResult =
                                        DiffUtil.calculateDiff(
                                            ParamsDiffCallBack(
                                                adapter.data,
                                                params.items
                                            )
                                        )
                                    adapter.setDiffNewData(diffResult, params.items)
                                    // Run after the items so the spinner reflects the site of this
                                    // same params value.
                                    initProfile()
                                }
                            }
                            // A failed read offers two ways out: update firmware or disconnect and
                            // go home.
                            2 -> {
                                // 读取失败：可去更新固件或断开连接
                                DialogUtils.showDialog(
                                    R.string.read_esc_failed, null, 0, null,
                                    R.string.btn_update, null,
                                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                                        navController.navigate(R.id.action_ParamsFragment_to_FirmwareFragment)
                                        false
                                    },
                                    R.string.disconnect, null,
                                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                                        handler.postDelayed({
                                            // This runs from handler 100 ms later, after the click
                                            // listener has returned false and the dialog is
                                            // closing.
                                            BusUtils.postSticky("TagDisconnect", true)
                                            navController.navigate(R.id.action_ParamsFragment_to_HomeFragment)
                                        }, 100L)
                                        false
                                    },
                                    false
                                )
                            }
                            else -> {
                                // Any type not handled above shows wrong_type, and OK returns to
                                // the home screen.
                                DialogUtils.showDialog(
                                    R.string.wrong_type, null, 0, null,
                                    R.string.ok, null,
                                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                                        navController.navigate(R.id.action_ParamsFragment_to_HomeFragment)
                                        false
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the screen on and wires the buttons, then draws the spinner and list from the default
     * params until escParams emits.
     */
    override fun initView(view: View?) {
        // 应用运行时 保持屏幕常亮 不锁屏
        requireActivity().window?.screenOn()


        binding.btnFactory.setOnClickListener {
            if (isConnected) {
                // After confirmation, loading is shown and the reset is posted. The loading ends
                // in the escParams collector via closeLoading.
                DialogUtils.showDialog(R.string.factory_reset_tips, null, 0, null,
                    R.string.yes, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        DialogUtils.showLoading(R.string.resetting)
                        BusUtils.postSticky("TagServiceResetParams")
                        false
                    },
                    R.string.no, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    },
                    false)
            } else
                DialogUtils.showDialog(R.string.esc_not_connect, null, 0, null, R.string.ok, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    })
        }

        binding.btnSave.setOnClickListener {
            if (isConnected) {
                // Same confirm, loading and post flow as factory reset, using
                // TagServiceSaveParams.
                DialogUtils.showDialog(R.string.save_tips, null, 0, null,
                    R.string.yes, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        DialogUtils.showLoading(R.string.saving)
                        BusUtils.postSticky("TagServiceSaveParams")
                        false
                    },
                    R.string.no, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    },
                    false)
            } else
                DialogUtils.showDialog(R.string.esc_not_connect, null, 0, null, R.string.ok, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    })
        }

        binding.btnImport.setOnClickListener {
            if (isConnected) {
                // Opens the file dialog with true here; export passes false.
                DialogUtils.showFile(ctx, R.string.action_import, true)
            } else
                DialogUtils.showDialog(R.string.esc_not_connect, null, 0, null, R.string.ok, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    })
        }

        binding.btnExport.setOnClickListener {
            if (isConnected) {
                // 选择导出文件时，对话框关闭后再打开文件对话框
                var next = false
                // The file choice only sets next. The file dialog opens in onDismiss, so it
                // appears only after this message dialog is gone. The picture choice opens a name
                // input instead.
                DialogUtils.showDialog(R.string.action_export, null, 0, null,
                    R.string.file, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        next = true
                        false
                    },
                    R.string.picture, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        val rule = ctx.getString(R.string.input_rule)
                        // Accepts 1 to 16 characters matching the pattern. A non-empty name is
                        // posted as a sticky event and comes back into onExportPicture.
                        DialogUtils.showInput(
                            R.string.action_export,
                            R.layout.dialog_input,
                            1,
                            16,
                            "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                            rule,
                            false,
                            OnDialogButtonClickListener<MessageDialog> { baseDialog, _ ->
                                baseDialog?.customView?.let { customView ->
                                    customView.findViewById<EditText>(R.id.editText).text.toString().run {
                                        // 点击了功能按钮的处理事件
                                        if (length > 0)
                                            BusUtils.postSticky("TagActivityExportPicture", this)
                                    }
                                }
                                false
                            }
                        )
                        false
                    },
                    true,
                    object : DialogLifecycleCallback<MessageDialog>() {
                        override fun onDismiss(dialog: MessageDialog?) {
                            // Resets the message dialog settings before the optional file dialog
                            // reuses them.
                            DialogUtils.initMsg()
                            if (next) {
                                DialogUtils.showFile(ctx, R.string.action_export, false)
                            }
                        }
                    })
            } else
                DialogUtils.showDialog(R.string.esc_not_connect, null, 0, null, R.string.ok, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    })
        }

        binding.btnEdit.setOnClickListener {
            if (isConnected) {
                // The current profile name is prefilled. getOrElse yields "" when index falls
                // outside value, e.g. index 2 with only two names.
                val name = params.site.value.getOrElse(params.site.index) { "" }
                val rule = getString(R.string.input_rule)
                // Same character rule as export, but capped at 15 characters. A non-empty name is
                // posted as TagServiceSetProfileName.
                DialogUtils.showInput(
                    R.string.rename,
                    name,
                    1,
                    15,
                    rulePattern = "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                    rule = rule,
                    onOkButton = OnDialogButtonClickListener<MessageDialog> { baseDialog, _ ->
                        baseDialog?.customView?.let { customView ->
                            customView.findViewById<EditText>(R.id.editText).text.toString().run {
                                // 点击了功能按钮的处理事件
                                if (length > 0)
                                    BusUtils.postSticky("TagServiceSetProfileName", this)
                            }
                        }
                        false
                    }
                )
            } else {
                DialogUtils.showDialog(R.string.esc_not_connect, null, 0, null, R.string.ok, null,
                    OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        false
                    })
            }
        }

        // Called in this order so the spinner and an empty list exist before any params arrive.
        initProfile()
        initRv()
    }

    /**
     * An empty site name clears the spinner. Otherwise the spinner is enabled only with at least
     * two profiles, and its listener is attached before setSelection.
     */
    private fun initProfile() {
        if (params.site.name.isEmpty()) {
            binding.spProfile.setItem(mutableListOf())
        } else {
            binding.spProfile.apply {
                isEnabled = (params.site.value.size > 1)
                setItem(params.site.value)
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // This guard keeps the programmatic setSelection from posting a switch.
                        // With index 1, setSelection(1) reports position 1 and is ignored; a user
                        // pick of 2 shows loading and posts 2.
                        if (params.site.index != position) {
                            isInit = false
                            DialogUtils.showLoading(R.string.loading)
                            BusUtils.postSticky("TagServiceSwitchProfile", position)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
            binding.spProfile.setSelection(params.site.index)
        }
    }

    /**
     * Drops the keep-screen-on flag set in initView before the fragment is destroyed.
     */
    override fun onDestroy() {
        // 取消屏幕常亮
        requireActivity().window?.screenOff()
        super.onDestroy()
    }

    @BusUtils.Bus(
        tag = "TagActivityExportPicture",
        sticky = true
    )
    /**
     * Receives the sticky TagActivityExportPicture event posted after the export name is entered.
     */
    fun onExportPicture(filename: String) {
        // The sticky event is removed first. A sticky event would otherwise be delivered again on
        // the next registration and start another export.
        BusUtils.removeSticky("TagActivityExportPicture")
        exportPicture(filename)
    }
}
