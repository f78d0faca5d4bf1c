/*
 * Sets view visibility, adds debounced click listeners, shifts top margins by the status-bar
 * height, appends input filters to EditText, and branches on whether any value is null.
 */
package com.brivavio.util.common.ext

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.brivavio.util.common.filter.DigitsValueFilter
import com.brivavio.util.common.filter.InputMinMaxFilter

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
/**
 * GONE frees the view's layout space, while visibleOrInvisible keeps that space reserved.
 */
fun View.visibleOrGone(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.GONE
}
fun View.visibleOrInvisible(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * 带延时的点击事件带默认延时时间
 * */
fun View.singleClick(interval: Long = 500, action: (View) -> Unit) {
    // Clicks within interval milliseconds of the last accepted one are dropped, so with 500 a
    // double tap 200 ms apart runs action once.
    ClickUtils.applySingleDebouncing(this, interval, View.OnClickListener {
        action.invoke(it)
    })
}

inline fun Any?.notNull(notNullAction: (Any) -> Unit, nullAction: () -> Unit) {
    // let returns Unit for a non-null receiver, so ?: calls nullAction only when the receiver is
    // null.
    this?.let(notNullAction) ?: nullAction()
}

fun View.addMarginTopEqualStatusBarHeight() {
    BarUtils.addMarginTopEqualStatusBarHeight(this)
}

fun View.subtractMarginTopEqualStatusBarHeight() {
    BarUtils.subtractMarginTopEqualStatusBarHeight(this)
}

fun EditText.setDigits(digit: Int) {
    // += builds a new filter array with this filter appended after the existing ones.
    filters += DigitsValueFilter().setDigits(digit)
}

fun EditText.setMinMax(min: Float, max: Float) {
    filters += InputMinMaxFilter(min, max)
}
