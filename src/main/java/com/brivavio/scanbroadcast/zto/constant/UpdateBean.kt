/*
 * Immutable record of an available update; force marks whether the prompt is mandatory.
 */
package com.brivavio.scanbroadcast.zto.constant

data class UpdateBean(
    val versionName: String,
    val versionCode: String,
    val msg: String?,
    val link: String,
    val force: Boolean //是否强制弹窗更新
)
