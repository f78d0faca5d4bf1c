/*
 * Answers a scan-image support query by broadcasting a reply that echoes the caller's cmd_id and
 * always reports true.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent

/**
 * 回复扫描拍照支持查询，结果固定为true
 */
fun sendScanImgSupportResult(ztoBrivavioService: ZTOBrivavioService,cmdId: String) {

    val resultIntent = Intent().apply {
        setAction("com.android.zto.pda.action.rec.scan_img_support")
        putExtra("cmd_id", cmdId)
        putExtra("result", true)
    }
    /** 发送扫描拍照使能标志位 */
    ztoBrivavioService.sendBroadcast(resultIntent)
}
