/*
 * Builds the scan-image-result broadcast from the service's barcode and the scanner's last image,
 * encodes the image according to the configured byte-array type, then sends it through the
 * service. The JPG branch scales the decoded bitmap to 300 by 200 before turning it into bytes,
 * while the NV21 branch passes the raw bytes and their decoded width and height to ImageUtil.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent
import android.util.Log

import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.util.ImageUtil
import com.blankj.utilcode.util.ImageUtils
import com.brivavio.util.common.ext.toBytes

internal class ByteArrayBroadcastSender(private val service: ZTOBrivavioService) {

    fun send() {
        // The image bytes are null when the scanner has taken no image.
        val latestImageBytes = service.mScanner.lastImage
        val intent = Intent("com.android.zto.pda.action.rec.scan_img_result")
        intent.putExtra("code", service.barcode.orEmpty())
        val imageType = Constant.scanImgBytearrayType
        // A type that matches neither constant sends the intent with only the code extra.
        when (imageType) {
            Constant.SCAN_IMG_BYTEARRAY_TYPE_JPG -> {
                val bitmap = ImageUtils.bytes2Bitmap(latestImageBytes)
                val resizedBitmap = ImageUtils.compressByScale(bitmap, 300, 200)
                intent.putExtra("img_byteArray", resizedBitmap.toBytes())
                intent.putExtra("img_resolution", "300*200")
            }

            Constant.SCAN_IMG_BYTEARRAY_TYPE_NV21 -> {
                // This branch needs an image: with none, the !! throws before anything is sent.
                val originalBytes = service.mScanner.lastImage!!
                val compressedBytes = ImageUtil.compressImgByMat(
                    originalBytes,
                    ImageUtils.bytes2Bitmap(originalBytes).width,
                    ImageUtils.bytes2Bitmap(originalBytes).height
                )
                intent.putExtra("img_byteArray", compressedBytes)
                intent.putExtra("img_resolution", "300*200")
            }
        }
        service.sendBroadcast(intent)
        Log.d("ZTOBrivavioService", "handleCodeData:sendBroadcast异步存储 bytearray模式")
    }
}
