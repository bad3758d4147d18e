/*
 * Constants for tile size codes and tile content types. The widths and heights arrays give a
 * tile's dimensions, indexed by its size code.
 */
package com.jalrinor.metro.lib.data

const val SIZE_SMALL = 0
const val SIZE_MEDIUM = 1
const val SIZE_WIDE = 2
const val SIZE_LARGE = 2
const val SIZE_XLARGE = 3
const val SIZE_XXLARGE = 4
const val SIZE_XXXLARGE = 5
const val SIZE_PUBNATIVE = 6
/**
 * For example, SIZE_MEDIUM (1) gives widths[1] = 2 and heights[1] = 2, while SIZE_PUBNATIVE (6)
 * gives 7 by 6.
 */
val widths = intArrayOf(1,2,4,4,4,8,7)
val heights = intArrayOf(1,2,2,4,8,8,6)


const val TYPE_APP = 1
const val TYPE_FUNCTION = 2
const val TYPE_WIDGET = 3
const val TYPE_FILE = 4
const val TYPE_CONTACT = 5
const val TYPE_SHORTCUT = 6
