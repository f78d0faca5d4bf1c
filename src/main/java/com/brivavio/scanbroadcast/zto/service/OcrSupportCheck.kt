/*
 * Asks the OCR engine whether OCR is supported and relays the answer under the caller's cmd_id. It
 * registers zhaoweiOcrBroadcast for the engine's reply, sends the query, waits, then replies with
 * ocrSupport.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent
import android.content.IntentFilter

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.delay

internal suspend fun ZTOBrivavioService.checkOcrSupport(ocrCmdId: String) {
    registerReceiver(
        zhaoweiOcrBroadcast,
        IntentFilter("com.android.brivavio.pda.action.rec.ocr_support")
    )

    val intent = Intent()
    intent.action = "com.android.brivavio.pda.action.ocr_support"
    sendBroadcast(intent)

    // give the OCR engine time to answer before replying
    delay(100)

    sendBroadcast(Intent().apply {
        action = "com.android.zto.pda.action.rec.ocr_support"
        putExtra("cmd_id", ocrCmdId)
        // The reply carries whatever ocrSupport holds after the wait.
        putExtra("result", ocrSupport)
    }.also {
        LogUtils.d("is ocr support2: $ocrCmdId, $ocrSupport")
        LogUtils.file("is ocr support2: $ocrCmdId, $ocrSupport")
    })

    unregisterReceiver(zhaoweiOcrBroadcast)
    // Resetting to false means the next check starts fresh, so an earlier answer cannot carry
    // over.
    ocrSupport = false
}
