/*
 * Integer codes for selection actions, selection modes and a click event.
 */
package com.miderex.app.adapter

const val SELECT_ALL = 1
const val UNSELECT_ALL = 2
const val REVERSE_SELECTED = 3
const val SINGLE_SELECT = 2
const val MULTI_SELECT = 3
const val CLICK = 1
