package com.miderex.hwlink2.adapter

/**
 * 适配器模式
 */
//可选取，取消选取，反转选取（多选）
const val MULTI_SELECT = 3
//单选
const val SINGLE_SELECT = 2
//点击
const val CLICK = 1

//全选
const val SELECT_ALL = 1
//取消选取
const val UNSELECT_ALL = 2
//反转选取
const val REVERSE_SELECTED = 3
