/*
 * Shows strings or integers as short or long toasts through ToastUtils.
 */
package com.brivavio.util.common.ext

import com.blankj.utilcode.util.ToastUtils

fun String.showShort() {
    ToastUtils.showShort(this)
}

fun Int.showShort() {
    ToastUtils.showShort(this)
}

fun String.showLong() {
    ToastUtils.showLong(this)
}

/**
 * Shows a long toast, the same as showLong does for text.
 */
fun Int.infoToast() {
    ToastUtils.showLong(this)
}
