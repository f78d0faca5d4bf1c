/*
 * Wraps LogUtils at six levels, each in three forms: plain messages, a message built by a lambda
 * from the receiver, and messages under a tag. The tag defaults to the receiver's class simple
 * name through TAG. Output format and filtering come from the global LogUtils configuration.
 */
package com.brivavio.util.common.ext

import com.blankj.utilcode.util.LogUtils

/**
 * <pre>
 *     desc  : 打印日志相关扩展函数
 *             可以通过LogUtils全局配置信息
 * </pre>
 */

/**------------- 普通打印 Verbose  ---------------*/

fun logV(vararg messages: String) = LogUtils.v(messages)
/**
 * The lambda runs on every call, with the receiver as its argument, before LogUtils gets the
 * resulting string, so building the message costs the same whatever LogUtils then does with it.
 */
inline fun <T : Any> T.logV(block: (T) -> String) = LogUtils.v(block(this))
/**
 * A positional first string becomes the tag, so logVTag("x") logs under tag x with no messages. To
 * keep the default tag, name the messages argument.
 */
fun <T : Any> T.logVTag(tag: String = TAG, vararg messages: String) {
    LogUtils.vTag(tag, messages)
}

/**------------- 普通打印 Debug  ---------------*/

fun logD(vararg messages: String) = LogUtils.d(messages)
inline fun <T : Any> T.logD(block: (T) -> String) = LogUtils.d(block(this))
fun <T : Any> T.logDTag(tag: String = TAG, vararg messages: String) {
    LogUtils.dTag(tag, messages)
}

/**------------- 普通打印 Information  ---------------*/

fun logI(vararg messages: String) = LogUtils.i(messages)
inline fun <T : Any> T.logI(block: (T) -> String) = LogUtils.i(block(this))
fun <T : Any> T.logITag(tag: String = TAG, vararg messages: String) {
    LogUtils.iTag(tag, messages)
}

/**------------- 普通打印 warn  ---------------*/

fun logW(vararg messages: String) = LogUtils.w(messages)
inline fun <T : Any> T.logW(block: (T) -> String) = LogUtils.w(block(this))
fun <T : Any> T.logWTag(tag: String = TAG, vararg messages: String) {
    LogUtils.wTag(tag, messages)
}

/**------------- 普通打印 Error  ---------------*/

fun logE(vararg messages: String) = LogUtils.e(messages)
inline fun <T : Any> T.logE(block: (T) -> String) = LogUtils.e(block(this))
fun <T : Any> T.logETag(tag: String = TAG, vararg messages: String) {
    LogUtils.eTag(tag, messages)
}

/**------------- 普通打印 Assert  ---------------*/

fun logA(vararg messages: String) = LogUtils.a(messages)
inline fun <T : Any> T.logA(block: (T) -> String) = LogUtils.a(block(this))
fun <T : Any> T.logATag(tag: String = TAG, vararg messages: String) {
    LogUtils.aTag(tag, messages)
}

/**
 * The receiver's class name, the default tag of the *Tag functions.
 */
val Any.TAG: String
    get() = javaClass.simpleName
