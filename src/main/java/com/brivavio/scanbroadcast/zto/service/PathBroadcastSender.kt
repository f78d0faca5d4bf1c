/*
 * Saves the scanner's last image to the given path with the configured suffix and compression, and
 * logs the outcome to file. It then broadcasts the barcode, the path and a success flag, so
 * receivers can tell whether the file was written.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent
import android.util.Log

import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.util.SavePicture
import com.blankj.utilcode.util.LogUtils

internal class PathBroadcastSender(
    private val service: ZTOBrivavioService,
    private val savePath: String
) {

    fun send() {
        val savePathResult = SavePicture.save(
            service.mScanner.lastImage,
            savePath,
            Constant.saveImgSuffix,
            Constant.saveImgCompress
        )
        if (savePathResult) {
            LogUtils.file("保存Scanner的图片成功!savePath=$savePath")
        } else {
            LogUtils.file("保存Scanner的图片失败!savePath=$savePath")
        }
        val intent = Intent()
        intent.setAction("com.android.zto.pda.action.rec.scan_img_result")
        intent.putExtra("code", service.barcode.orEmpty())
        intent.putExtra("img_path", savePath)
        // The path is sent even when saving failed, so receivers should check this flag before
        // reading the file.
        intent.putExtra("save_succ", savePathResult)
        Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast异步存图 path模式")
        service.sendBroadcast(intent)
    }
}
