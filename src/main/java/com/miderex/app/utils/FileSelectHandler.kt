/*
 * Handles a picked file index.
 */
package com.miderex.app.utils

import com.kongzue.dialogx.dialogs.MessageDialog
import java.io.File

//回调
class FileSelectHandler(private val files: List<File>) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index != -1 && files.isNotEmpty()) {
            DialogUtils.selFileName = files[index].nameWithoutExtension
        }
        // This runs even for index -1 or an empty list, so a name kept from an earlier pick still
        // enables the button.
        DialogUtils.msgCustomDialog?.dialogImpl?.btnSelectPositive?.isEnabled = DialogUtils.selFileName.isNotEmpty()
    }
}
