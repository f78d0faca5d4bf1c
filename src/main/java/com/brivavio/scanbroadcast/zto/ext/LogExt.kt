/*
 * String extensions that log the receiver through LogUtils at the named level; each wraps the
 * private log, which maps a LEVEL onto the matching LogUtils call.
 */
package com.brivavio.scanbroadcast.zto.ext

import com.blankj.utilcode.util.LogUtils

fun String.logv() = log(LEVEL.V, this)

fun String.logd() = log(LEVEL.D, this)

fun String.logi() = log(LEVEL.I, this)

fun String.logw() = log(LEVEL.W, this)

fun String.loge() = log(LEVEL.E, this)

private fun log(level: LEVEL, text: String) {
    when (level) {
        LEVEL.V -> LogUtils.v(text)
        LEVEL.D -> LogUtils.d(text)
        LEVEL.I -> LogUtils.i(text)
        LEVEL.W -> LogUtils.w(text)
        LEVEL.E -> LogUtils.e(text)
    }
}
