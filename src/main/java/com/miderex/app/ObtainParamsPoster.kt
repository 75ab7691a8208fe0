/*
 * Posts the sticky TagServiceObtainParams event on BusUtils with no delay.
 */
package com.miderex.app

import com.blankj.utilcode.util.BusUtils

/**
 * 发送获取服务参数通知
 */
private fun postObtainParams() {
    BusUtils.postSticky("TagServiceObtainParams")
}
