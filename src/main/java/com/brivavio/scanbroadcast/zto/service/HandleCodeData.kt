/*
 * Turns one comma-separated scan result into reply broadcasts. The branch depends on the field
 * count (1, 4 or 5) and on the image-saving settings in Constant. The service fields barcode,
 * lastOcrScan and start are shared across calls, and four-field data reuses the barcode left by an
 * earlier call. When image saving is on, the synchronous start_scan and ocr_scan broadcasts go out
 * first. A path-based or byte-array sender is then launched in the given scope on the IO
 * dispatcher, and this function returns without waiting for it.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent
import android.util.Log

import com.brivavio.scanbroadcast.zto.constant.Constant
import com.blankj.utilcode.util.TimeUtils

import java.text.SimpleDateFormat
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Replaces '/' and the platform file separator with '_', so a code such as "A/B" becomes "A_B" and
 * cannot add a directory level. A null code yields the text "null".
 */
private fun imageFileName(code: String?): String =
    code.toString().replace('/', '_').replace(java.io.File.separatorChar, '_')

/**
 * Only 1, 4 or 5 fields produce scan broadcasts, and any other count sends none. In image mode the
 * sender is still launched, and its job belongs to the given scope.
 */
internal fun ZTOBrivavioService.handleCodeData(scope: CoroutineScope, data: String?) {
    // Null data is handled exactly like an empty string.
    val codeData = data ?: ""

    // split always returns at least one element, so empty data gives a single empty field (size
    // 1), never an empty list.
    val args = codeData.split(",")
    if (Constant.saveScanImgSwitch) {
        // Read by the elapsed-time log after the mode branch.
        start = System.currentTimeMillis()
        if (Constant.saveScanImgMode == Constant.SCAN_IMG_MODE_PATH) {//路径方式保存图片
            if (codeData.isNotBlank()) {
                if (args.isNotEmpty()) {
                    // Images are grouped in one folder per day, named in yyyyMMdd form.
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyyMMdd"))
                    // Only 1- and 5-field data carry the barcode in the first field. With 4
                    // fields, barcode keeps its value from an earlier call, so the image path
                    // below names that earlier code.
                    if (args.size == 1 || args.size == 5) {
                        barcode = args[0].trim()
                    }
                    // This must come after barcode is set above. For data "A1,x,y,z,w" the path is
                    // /sdcard plus Constant.saveImgPath, then /<date>/A1 with the configured
                    // suffix.
                    val saveImgPath =
                        "/sdcard${Constant.saveImgPath}/$date/${imageFileName(barcode)}.${Constant.saveImgSuffix}"
                    when (args.size) {
                        5 -> {
                            if (args.isNotEmpty()) barcode = args[0].trim()
                            sendBroadcast(Intent().apply {
                                action = "com.android.zto.pda.action.rec.start_scan"
                                putExtra("cmd_id", UUID.randomUUID().toString())
                                putExtra("code", barcode)
                                // Only an explicit false in lastOcrScan drops the OCR extras; null
                                // is treated like true.
                                if (lastOcrScan == true || lastOcrScan == null) {
                                    putExtra("ocr_path", saveImgPath)
                                    // In five-field data the second field is the OCR code.
                                    putExtra("ocr_code", args[1])
                                }
                                putExtra("result", true)
                            }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast5 path模式") })
                            sendBroadcast(Intent().apply {
                                action = "com.android.zto.pda.action.rec.ocr_scan"
                                putExtra("cmd_id", UUID.randomUUID().toString())
                                putExtra("code", barcode ?: "")
                                // ocr_receive_info gets everything after the first comma, so
                                // "A1,B,C,D,E" becomes "B,C,D,E".
                                putExtra(
                                    "ocr_receive_info",
                                    codeData.substring(
                                        codeData.indexOf(
                                            ",",
                                            startIndex = 0,
                                            ignoreCase = false
                                        ) + 1
                                    )
                                )
                                // An empty ocr_mark is sent only in path mode.
                                putExtra("ocr_mark", "")
                                putExtra("result", true)
                            }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast5-1 path模式") })
                        }

                        4 -> {
                            sendBroadcast(Intent().apply {
                                action = "com.android.zto.pda.action.rec.start_scan"
                                putExtra("cmd_id", UUID.randomUUID().toString())
                                // Four-field data has no barcode of its own, so this reuses
                                // barcode from an earlier call, which may be null. The first field
                                // goes out as ocr_code instead.
                                putExtra("code", barcode)
                                if (lastOcrScan == true || lastOcrScan == null) {
                                    putExtra("ocr_path", saveImgPath)
                                    putExtra("ocr_code", args[0])
                                }
                                putExtra("result", true)
                            }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast4 path模式") })
                            sendBroadcast(Intent().apply {
                                action = "com.android.zto.pda.action.rec.ocr_scan"
                                putExtra("cmd_id", UUID.randomUUID().toString())
                                putExtra("code", barcode)
                                // With four fields, the whole unsplit data is passed on, including
                                // the first field.
                                putExtra("ocr_receive_info", codeData)
                                putExtra("result", true)
                            }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast4-1 path模式") })
                        }

                        1 -> {
                            barcode = args[0].trim()
                            sendBroadcast(Intent().apply {
                                action = "com.android.zto.pda.action.rec.start_scan"
                                putExtra("cmd_id", UUID.randomUUID().toString())
                                putExtra("code", barcode)
                                // A single-field scan sends the image path but no ocr_code.
                                if (lastOcrScan == true || lastOcrScan == null) {
                                    putExtra("ocr_path", saveImgPath)
                                }
                                putExtra("result", true)
                            }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast1 path模式") })
                        }
                    }

                    // This is launched for any field count, even when no branch above matched. It
                    // is not awaited, so the elapsed-time log does not include it.
                    scope.launch(Dispatchers.IO) {
                        PathBroadcastSender(this@handleCodeData, saveImgPath).send()
                    }
                }
            }
        } else {//字节数组方式保存图片
            // This mode has no blank check, so empty data reaches the single-field branch and
            // sends an empty barcode.
            when (args.size) {
                5 -> {
                    if (args.isNotEmpty()) barcode = args[0].trim()
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.start_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        // Byte-array mode never sends ocr_path; the image goes through the sender
                        // launched below.
                        if (lastOcrScan == true || lastOcrScan == null) {
                            putExtra("ocr_code", args[1])
                        }
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast5 bytearray模式") })
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.ocr_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode ?: "")
                        putExtra(
                            "ocr_receive_info",
                            codeData.substring(
                                codeData.indexOf(
                                    ",",
                                    startIndex = 0,
                                    ignoreCase = false
                                ) + 1
                            )
                        )
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast5-1 bytearray模式") })
                }

                // As in path mode, four-field data reuses the earlier barcode and sends the first
                // field as ocr_code.
                4 -> {
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.start_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        if (lastOcrScan == true || lastOcrScan == null) {
                            putExtra("ocr_code", args[0])
                        }
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast4 bytearray模式") })
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.ocr_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        putExtra("ocr_receive_info", codeData)
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast4-1 bytearray模式") })
                }

                1 -> {
                    barcode = args[0].trim()
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.start_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast1 bytearray模式") })
                }
            }

            // The byte-array sender gets no path, unlike the path-mode sender.
            scope.launch(Dispatchers.IO) {
                ByteArrayBroadcastSender(this@handleCodeData).send()
            }
        }
        // This covers only the synchronous broadcasts, since the launched sender may still be
        // running.
        Log.d("ZTOBrivavioService", "开启扫码存图 结束扫描:  ${System.currentTimeMillis() - start}ms")
    } else {//图片关闭
        // With image saving off, blank data sends nothing and leaves start unchanged.
        if (codeData.isNotBlank()) {
            start = System.currentTimeMillis()
            when (args.size) {
                5 -> {
                    // Here barcode is stored untrimmed, unlike in the image-saving branches.
                    barcode = args[0]
                    Log.d("ZTOBrivavioService", "onReceive: 5->非开启存图模式立刻回复")
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.start_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        if (lastOcrScan == true || lastOcrScan == null) {
                            putExtra("ocr_code", args[1])
                        }
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast5 非开启存图模式") })
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.ocr_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode ?: "")
                        putExtra(
                            "ocr_receive_info",
                            codeData.substring(
                                codeData.indexOf(
                                    ",",
                                    startIndex = 0,
                                    ignoreCase = false
                                ) + 1
                            )
                        )
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast5-1 非开启存图模式") })
                }

                // Four-field data again reuses the earlier barcode. Here ocr_scan falls back to ""
                // when that barcode is null.
                4 -> {
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.start_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        if (lastOcrScan == true || lastOcrScan == null) {
                            putExtra("ocr_code", args[0])
                        }
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast4 非开启存图模式") })
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.ocr_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode ?: "")
                        putExtra("ocr_receive_info", codeData)
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast4-1 非开启存图模式") })
                }

                // The single-field reply carries only the untrimmed code, with no OCR extras.
                1 -> {
                    barcode = args[0]
                    sendBroadcast(Intent().apply {
                        action = "com.android.zto.pda.action.rec.start_scan"
                        putExtra("cmd_id", UUID.randomUUID().toString())
                        putExtra("code", barcode)
                        putExtra("result", true)
                    }.also { Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast1 非开启存图模式") })
                }
            }
            // This is logged only for non-blank data, and it measures the time since start was set
            // above.
            Log.d("ZTOBrivavioService", "不开启扫码存图 结束扫描:  ${System.currentTimeMillis() - start}ms")
        }
    }
}
