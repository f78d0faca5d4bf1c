/*
 * Sends an OCR configuration broadcast, then a reply carrying the same cmd_id and the value of
 * ocrConfigSetResult. The service's receiver is registered first and unregistered last. The flag
 * is reset to false so each call starts fresh.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent
import android.content.IntentFilter

import kotlinx.coroutines.delay

/**
 * OCR配置广播通道
 */
suspend fun ocrConfigBroadcastFlow(
    ztoBrivavioService: ZTOBrivavioService,
    ocrCmdId: String,
    ocrScanMode: Int,
    ocrScanReceiveInfo: Boolean,
    ocrScanMark: Boolean
) {
    ztoBrivavioService.registerReceiver(
        ztoBrivavioService. ocrConfigBrivavioRecBroadcast,
        IntentFilter("com.android.brivavio.pda.action.rec.ocr_config")
    )

    /** 发送ocr配置 */
    val ocrIntent  = Intent().apply {
        setAction("com.android.brivavio.pda.action.ocr_config")
        putExtra("cmd_id", ocrCmdId)
        putExtra("ocr_scan", ztoBrivavioService.lastOcrScan)
        putExtra("ocr_scan_mode", ocrScanMode)
        putExtra("ocr_scan_receive_info", ocrScanReceiveInfo)
        putExtra("ocr_scan_mark", ocrScanMark)
    }
    ztoBrivavioService.sendBroadcast(ocrIntent)
    // The result is read once, after this fixed wait. If ocrConfigSetResult is not set within 100
    // ms, the reply carries its earlier value, which is false after a previous call.
    delay(100)
    /** 发送返回值 */
    val resultIntent = Intent().apply {
        setAction("com.android.zto.pda.action.rec.ocr_config")
        putExtra("cmd_id", ocrCmdId)
        putExtra("result", ztoBrivavioService.ocrConfigSetResult)
    }
    /** 发送ocr配置结果 */
    ztoBrivavioService.sendBroadcast(resultIntent)
    ztoBrivavioService.unregisterReceiver(ztoBrivavioService.ocrConfigBrivavioRecBroadcast)
    /** 初始化为false */
    ztoBrivavioService.ocrConfigSetResult = false
}
