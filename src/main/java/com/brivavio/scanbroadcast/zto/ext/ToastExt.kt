/*
 * Short toasts in Toasty's five styles, each with a String overload for literal text and an Int
 * overload for a string resource id. All of them use appContext, so they can be shown from code
 * that holds no Activity.
 */
package com.brivavio.scanbroadcast.zto.ext

import es.dmoral.toasty.Toasty

/**
 * 灰色
 */
fun String.normalToast() {
    Toasty.normal(appContext, this, Toasty.LENGTH_SHORT).show()
}

fun Int.normalToast() {
    Toasty.normal(appContext, this, Toasty.LENGTH_SHORT).show()
}

/**
 * 蓝色
 */
fun String.infoToast(withIcon: Boolean = true) {
    Toasty.info(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}

fun Int.infoToast(withIcon: Boolean = true) {
    Toasty.info(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}
/**
 * 绿色
 */
fun String.successToast(withIcon: Boolean = true) {
    Toasty.success(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}

fun Int.successToast(withIcon: Boolean = true) {
    Toasty.success(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}

/**
 * 黄色
 */
fun String.warningToast(withIcon: Boolean = true) {
    Toasty.warning(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}

fun Int.warningToast(withIcon: Boolean = true) {
    Toasty.warning(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}

/**
 * 红色
 */
fun String.errorToast(withIcon: Boolean = true) {
    Toasty.error(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}

fun Int.errorToast(withIcon: Boolean = true) {
    Toasty.error(appContext, this, Toasty.LENGTH_SHORT, withIcon).show()
}
