/*
 * Shows the connected ESC's parameters as a grouped list with a profile spinner above it, and
 * turns each button tap or profile pick into a GlobalEvent or ActivityEvent posted on the
 * application-scoped FlowBusViewModel. While the fragment is resumed, initData collects three
 * model flows. Connection state enables or disables the five action buttons, escInfo is handed to
 * the adapter, and each escParams value closes the loading dialog and then branches on its type
 * code. The fields isConnected, params and escInfo hold the latest values from those flows, and
 * the click handlers and initProfile read them at the moment they run. The adapter is lateinit and
 * is created only by initRv, so initRv must run before anything touches it.
 */
package com.miderex.hwlink2.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.ext.toBitmap
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.VERSION
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.ParamsAdapter
import com.miderex.hwlink2.adapter.ParamsDiffCallBack
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentParamsBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.ExportBitmap
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.othershe.groupindexlib.decoration.DivideItemDecoration
import com.othershe.groupindexlib.decoration.GroupHeaderItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ParamsFragment : BaseFragment<FragmentParamsBinding>() {

    /**
     * Assigned only in initRv, which runs from initView and again on a type -1 result; each call
     * replaces it with a new adapter that holds an empty list.
     */
    private lateinit var adapter: ParamsAdapter

    // 是否已连接
    private var isConnected = false
    // 是否已经初始化
    private var isInit = false
    private var isShowPolicy = false

    /**
     * Starts as a default VERSION() and is replaced by each non-null escParams value; the rename
     * dialog and initProfile read its site list and index.
     */
    private var params: VERSION = VERSION()
    /**
     * Keeps the last non-null escInfo value, so an adapter rebuilt by initRv starts with the
     * current ESC info.
     */
    private var escInfo = EscInfo()

    /**
     * Keeps the window screen on until onDestroy calls screenOff. Every button checks isConnected
     * when it is tapped, not when it is wired, and shows the esc_not_connect dialog when there is
     * no connection.
     */
    override fun initView(view: View) {
        requireActivity().window?.screenOn()

        // Factory reset uses a chained yes/no dialog that cannot be cancelled. Yes shows a loading
        // dialog and posts TagServiceResetParams with no delay; the escParams collector in
        // initData calls closeLoading when the next value arrives.
        binding.btnFactory.setOnClickListener {
            if (isConnected) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.CHAIN,
                    messageRes = R.string.factory_reset_tips,
                    okRes = R.string.yes,
                    okListener = { _, _ ->
                        DialogUtils.showLoading(R.string.resetting)
                        val event = GlobalEvent("TagServiceResetParams")
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                        false
                    },
                    cancelRes = R.string.no,
                    cancelListener = { _, _ ->
                        false
                    },
                    cancelable = false
                )
            } else {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.esc_not_connect,
                    okRes = R.string.ok,
                    okListener = { _, _ -> false }
                )
            }
        }

        // Save follows the same flow as factory reset, but posts TagServiceSaveParams under the
        // saving loading text.
        binding.btnSave.setOnClickListener {
            if (isConnected) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.CHAIN,
                    messageRes = R.string.save_tips,
                    okRes = R.string.yes,
                    okListener = { _, _ ->
                        DialogUtils.showLoading(R.string.saving)
                        val event = GlobalEvent("TagServiceSaveParams")
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                        false
                    },
                    cancelRes = R.string.no,
                    cancelListener = { _, _ -> false },
                    cancelable = false
                )
            } else {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.esc_not_connect,
                    okRes = R.string.ok,
                    okListener = { _, _ -> false }
                )
            }
        }

        // Import opens the file dialog with true as its flag, while the file path of export passes
        // false.
        binding.btnImport.setOnClickListener {
            if (isConnected) {
                DialogUtils.showFile(ctx, R.string.action_import, true)
            } else {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.esc_not_connect,
                    okRes = R.string.ok,
                    okListener = { _, _ -> false }
                )
            }
        }

        // Export first asks "file" or "picture". The ok button only sets the captured showNext
        // flag, and the file dialog is opened from onDismiss after the first dialog has gone. The
        // picture button instead opens a name input of at most 16 characters, checked against the
        // same character rule as rename.
        binding.btnExport.setOnClickListener {
            if (isConnected) {
                var showNext = false
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.action_export,
                    okRes = R.string.file,
                    okListener = { _, _ ->
                        showNext = true
                        false
                    },
                    cancelRes = R.string.picture,
                    cancelListener = { _, _ ->
                        DialogUtils.showInput(
                            R.string.action_export,
                            R.layout.dialog_input,
                            1,
                            max = 16,
                            regex = "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                            ruleTips = ctx.getString(R.string.input_rule),
                            isMatchLen = false,
                            okCallback = { dialog, _ ->
                                dialog?.customView?.let { customView ->
                                    val name = customView.findViewById<EditText>(R.id.editText).text.toString()
                                    // An empty name posts nothing, and the input dialog still
                                    // closes because the callback returns false on both paths.
                                    if (name.isNotEmpty()) {
                                        // The image is rendered from the whole parameter
                                        // RecyclerView at the moment ok is pressed. It travels
                                        // with the name inside ExportBitmap on the ActivityEvent
                                        // channel, not the GlobalEvent one.
                                        val event = ActivityEvent(
                                            "TagActivityExportPicture",
                                            ExportBitmap(name, binding.rvParams.toBitmap(color = Color.parseColor("#123f52")))
                                        )
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(ActivityEvent::class.java.name, event, 0L)
                                    }
                                }
                                false
                            }
                        )
                        false
                    },
                    dialogLifecycleCallback = object : DialogLifecycleCallback<MessageDialog>() {
                        // onDismiss fires whichever button closed the dialog; showNext is true
                        // only after the file button, so choosing picture never opens the file
                        // dialog.
                        override fun onDismiss(dialog: MessageDialog?) {
                            if (showNext)
                                DialogUtils.showFile(ctx, R.string.action_export, false)
                        }
                    }
                )
            } else {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.esc_not_connect,
                    okRes = R.string.ok,
                    okListener = { _, _ -> false }
                )
            }
        }

        // Rename allows up to 15 characters, one fewer than the export name.
        binding.btnEdit.setOnClickListener {
            if (isConnected) {
                // The input is pre-filled with the current profile name, or left empty when
                // site.index is not a position in site.value.
                DialogUtils.showInput(
                    R.string.rename,
                    params.site.value.getOrElse(params.site.index) { "" },
                    1,
                    max = 15,
                    ruleTips = getString(R.string.input_rule),
                    regex = "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                    okCallback = { dialog, _ ->
                        dialog?.customView?.let { view ->
                            val name = view.findViewById<EditText>(R.id.editText).text.toString()
                            // A blank name sends nothing; a non-empty one is posted as the payload
                            // of TagServiceSetProfileName.
                            if (name.isNotEmpty()) {
                                val event = GlobalEvent("TagServiceSetProfileName", name)
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(GlobalEvent::class.java.name, event, 0L)
                            }
                        }
                        false
                    }
                )
            } else {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.esc_not_connect,
                    okRes = R.string.ok,
                    okListener = { _, _ -> false }
                )
            }
        }


        // initProfile runs before initRv, so the spinner reflects whatever params holds at this
        // point, which is the default VERSION() on a fresh fragment.
        initProfile()
        initRv()
    }

    override fun initData() {

        // replayCache is empty until the flow has cached a value, so firstOrNull gives null and no
        // request goes out. Params are requested here only when the cached connection state is
        // already true.
        if (model.isConnected.replayCache.firstOrNull() == true) {
            val event = GlobalEvent("TagServiceObtainParams")
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, event, 0L)
        }
        // The stored preference may be absent, which arrives as null and is kept as false.
        Common.readDataBool(booleanPreferencesKey("PrivacyPolice"), null).asLiveData().observe(viewLifecycleOwner) {
            isShowPolicy = it ?: false
        }
        // The three inner launches run side by side and are cancelled when the fragment leaves
        // RESUMED. They start collecting again on the next resume, so a flow that replays its
        // value to new collectors is handled again each time.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    // Each connection value enables or disables all five buttons together, and
                    // isConnected keeps that same value for the click handlers and the type -1
                    // branch.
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
                    // Nulls are skipped, so escInfo and the adapter always keep the last real
                    // value; this collector relies on the adapter already existing.
                    model.escInfo.filterNotNull().collect {
                        escInfo = it
                        adapter.setEscInfo(escInfo)
                    }
                }
                launch {
                    // params is overwritten before closeLoading, and the callback below reads the
                    // field rather than v. It therefore acts on whichever value is newest when the
                    // callback runs.
                    model.escParams.filterNotNull().collect { v ->
                        LogUtils.d("${Common.now()} escParams collected type: ${v.type} items size: ${v.items.size} site.name: ${v.site.name}")
                        params = v
                        run {
                            DialogUtils.closeLoading {
                                LogUtils.d("${Common.now()} closeLoading callback executed, params.type: ${params.type}")
                                // The outcome depends on the type code. 1 fills the list, 2 offers
                                // update or disconnect, 7 is only logged, -1 rebuilds and
                                // re-requests, and any other code sends the user home.
                                when (params.type) {
                                    // ESC_SUCCESS
                                    1 -> {
                                        LogUtils.d("${Common.now()} ESC_SUCCESS, items.isEmpty: ${params.items.isEmpty()}")
                                        // A successful read with no items shows params_not_found
                                        // and heads to the firmware screen. The early return
                                        // leaves the list and spinner exactly as they were.
                                        if (params.items.isEmpty()) {
                                            DialogUtils.showDialog(
                                                DialogUtils.DialogMode.INDEPENDENT,
                                                messageRes = R.string.params_not_found,
                                                okRes = R.string.ok,
                                                okListener = { _, _ ->
                                                    try {
                                                        // navigate throws IllegalArgumentException when the
                                                        // action does not exist from the current
                                                        // destination, for example if this fragment is no
                                                        // longer current. The exception is logged so the app
                                                        // does not crash.
                                                        findNavController().navigate(R.id.action_ParamsFragment_to_FirmwareFragment)
                                                    } catch (e: IllegalArgumentException) {
                                                        LogUtils.e(e)
                                                    }
                                                    return@showDialog false
                                                }
                                            )
                                            return@closeLoading
                                        }
                                        LogUtils.d("${Common.now()} Updating adapter with ${params.items.size} items")
                                        // The diff is computed on the main thread, comparing the
                                        // adapter's current list with params.items. The adapter
                                        // then applies that diff and takes params.items as its new
                                        // data, animating only the rows that changed.
                                        adapter.setDiffNewData(
                                            DiffUtil.calculateDiff(
                                                ParamsDiffCallBack(
                                                    adapter.data,
                                                    params.items
                                                )
                                            ), params.items
                                        )
                                        // This refreshes the spinner only when the site list or
                                        // index differs from the last applied one.
                                        initProfile()
                                    }

                                    // ESC_FAILED
                                    2 -> {
                                        LogUtils.d("${Common.now()} ESC_FAILED")
                                        // Update goes to the firmware screen. Disconnect waits 100
                                        // ms on the fragment's handler, then posts TagDisconnect
                                        // with true and navigates home.
                                        DialogUtils.showDialog(
                                            DialogUtils.DialogMode.INDEPENDENT,
                                            messageRes = R.string.read_esc_failed,
                                            okRes = R.string.btn_update,
                                            okListener = { _, _ ->
                                                try {
                                                    findNavController().navigate(R.id.action_ParamsFragment_to_FirmwareFragment)
                                                } catch (e: IllegalArgumentException) {
                                                    LogUtils.e(e)
                                                }
                                                return@showDialog false
                                            },
                                            cancelRes = R.string.disconnect,
                                            cancelListener = { _, _ ->
                                                handler.postDelayed({
                                                    val event = GlobalEvent("TagDisconnect", true)
                                                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                        .busEvent(GlobalEvent::class.java.name, event, 0L)
                                                    try {
                                                        findNavController().navigate(R.id.action_ParamsFragment_to_HomeFragment)
                                                    } catch (e: IllegalArgumentException) {
                                                        LogUtils.e(e)
                                                    }
                                                }, 100)

                                                return@showDialog false
                                            }
                                        )
                                    }
                                    // T_BLE
                                    7 -> {
                                        // A T_BLE result changes nothing on screen, and any
                                        // loading dialog has already been closed above.
                                        LogUtils.d("${Common.now()} T_BLE, isConnected: $isConnected")
                                    }
                                    // UNKNOWN
                                    -1 -> {
                                        // initRv swaps in a new empty adapter, so the list shows
                                        // the params_not_load empty view. When connected, a
                                        // loading dialog is shown and params are requested again;
                                        // the reply arrives as the next escParams value, which
                                        // closes it.
                                        LogUtils.d("${Common.now()} UNKNOWN, isConnected: $isConnected")
                                        initProfile()
                                        initRv()
                                        if (isConnected) {
                                            LogUtils.d("${Common.now()} Sending TAG_S_OBTAIN_PARAMS")
                                            DialogUtils.showLoading(R.string.loading)
                                            val event = GlobalEvent("TagServiceObtainParams")
                                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                                        } else {
                                            LogUtils.d("isConnected: $isConnected")
                                        }
                                    }
                                    else -> {
                                        // Any type not handled above shows wrong_type, and ok
                                        // returns to the home screen.
                                        LogUtils.d("${Common.now()} Unknown type: ${params.type}")
                                        // 其他类型，如非固件
                                        DialogUtils.showDialog(
                                            DialogUtils.DialogMode.INDEPENDENT,
                                            messageRes = R.string.wrong_type,
                                            okRes = R.string.ok,
                                            okListener = { _, _ ->
                                                try {
                                                    findNavController().navigate(R.id.action_ParamsFragment_to_HomeFragment)
                                                } catch (e: IllegalArgumentException) {
                                                    LogUtils.e(e)
                                                }
                                                return@showDialog false
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These hold the last site list and index applied to the spinner, starting at empty and -1. A
     * first call whose site list is empty with index -1 is therefore skipped as unchanged.
     */
    private var profileItems: List<String> = emptyList()
    private var profileIndex: Int = -1

    /**
     * Rebuilds the profile spinner from params.site, but only when its values or index changed
     * since the last call.
     */
    private fun initProfile() {
        LogUtils.d("${Common.now()} initProfile site.name: ${params.site.name} site.value.size: ${params.site.value.size} site.index: ${params.site.index}")
        // 检查数据是否真的变化了
        val newItems = params.site.value
        val newIndex = params.site.index

        // List equality compares element by element. For example, ["A","B"] at index 0 followed by
        // ["A","B"] at index 1 still refreshes, because the index differs.
        if (profileItems == newItems && profileIndex == newIndex) {
            LogUtils.d("${Common.now()} initProfile - profile not changed, skip refresh")
            return
        }

        // toList takes a copy, so the cache is not the same list object as params.site.value.
        profileItems = newItems.toList()
        profileIndex = newIndex

        // With no profiles the spinner is cleared and the method returns. Its enabled state and
        // listener keep whatever the previous call set.
        if (params.site.value.isEmpty()) {
            LogUtils.d("${Common.now()} site.value is empty, clearing profile spinner")
            binding.spProfile.item = arrayListOf()
            return
        }
        LogUtils.d("${Common.now()} Setting profile spinner with ${params.site.value.size} items")
        // A single profile leaves nothing to switch to, so size 1 disables the spinner and size 2
        // or more enables it.
        binding.spProfile.isEnabled = params.site.value.size > 1
        binding.spProfile.item = params.site.value
        // The selection is set before the listener is attached, but a Spinner may still report it
        // later through onItemSelected. The index check in the listener makes such a report send
        // nothing.
        binding.spProfile.setSelection(params.site.index)
        binding.spProfile.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                LogUtils.d("${Common.now()} onItemSelected current index: ${params.site.index} selected position: $position")
                // Only a real change is sent. With site.index 0, picking position 2 shows loading
                // and posts TagServiceSwitchProfile with 2, while picking 0 does nothing; the new
                // params arrive through the escParams collector, which closes the loading dialog.
                if (params.site.index != position) {
                    LogUtils.d("${Common.now()} Profile changed, showing loading and sending TAG_S_SWITCH_PROFILE")
                    isInit = false
                    DialogUtils.showLoading(R.string.loading)
                    val event = GlobalEvent("TagServiceSwitchProfile", position)
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, event, 0L)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /**
     * Creates a new adapter with the current escInfo and an empty list on every call, and sets a
     * fresh vertical layout manager each time.
     */
    private fun initRv() {
        adapter = ParamsAdapter(requireActivity() as AppCompatActivity, escInfo, data = arrayListOf())
        binding.rvParams.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        binding.rvParams.adapter = adapter
        binding.rvParams.setHasFixedSize(true)
        // initRv can run more than once on the same RecyclerView, through the type -1 branch. This
        // guard keeps the group headers and dividers from being added a second time.
        if (binding.rvParams.itemDecorationCount == 0) {
            binding.rvParams.addItemDecoration(
                GroupHeaderItemDecoration(ctx)
                    .setGroupHeaderHeight(30)
                    .setGroupHeaderLeftPadding(20)
                    .setGroupHeaderColor("#FFEEEEEE")
                    .setGroupHeaderTextColor("#FF999999")
                    .setGroupHeaderTextSize(12)
                    .showSuspensionGroupHeader(false)
            )
            binding.rvParams.addItemDecoration(
                DivideItemDecoration()
            )
        }
        // The empty view is inflated with no parent, and the adapter shows it whenever its list is
        // empty.
        val emptyListView =
            LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
        emptyListView.findViewById<TextView?>(R.id.empty_text)?.setText(R.string.params_not_load)
        adapter.setEmptyView(emptyListView)
    }

    /**
     * Undoes the screenOn from initView, then detaches the spinner listener and the RecyclerView
     * adapter before handing off to the superclass.
     */
    override fun onDestroy() {
        requireActivity().window?.screenOff()
        binding.spProfile.onItemSelectedListener = null
        binding.rvParams.adapter = null
        super.onDestroy()
    }
}
