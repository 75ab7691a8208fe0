/*
 * Shows a loading dialog with the profile-loading message string.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

suspend fun loadingProfile() {
    DialogUtils.showLoading(R.string.loading_profiles)
}
