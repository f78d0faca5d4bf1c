/*
 * Downscales single-channel 8-bit image bytes with OpenCV to fixed sizes, either 300×200 or
 * 640×480. Each method wraps the input in a Mat of the given height and width and resizes it into
 * a fixed-size Mat. It then copies the pixels into a new array sized to match and releases both
 * Mats. achieveY takes the grey plane from the tail of an encoded image buffer and feeds it to the
 * 300×200 path.
 */
package com.brivavio.scanbroadcast.zto.util

import android.util.Log

import com.blankj.utilcode.util.ImageUtils

import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

import nu.pattern.OpenCV

import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object ImageUtil {
    init {
        // Mat needs OpenCV's native library, loaded once before the first image.
        OpenCV.loadLocally()
    }

    /**
     * 通过Mat图片压缩为300 x 200
     * @param image : Byte 格式的图片数据
     * @param width : Int 图片宽度
     * @param height : Int 图片高度
     * @return Byte 压缩后的图片数据
     */
    @OptIn(ExperimentalTime::class)
    fun compressImgByMat(image: ByteArray, width: Int, height: Int): ByteArray {
        // 60000 is 300 × 200 one-byte pixels, exactly the resized Mat's content.
        val compressedImage = ByteArray(60000)
        val mark = TimeSource.Monotonic.markNow()
        // Rows come from height and columns from width, so image is expected to hold height ×
        // width bytes.
        val originalImage: Mat = Mat(height, width, CvType.CV_8UC1)
        originalImage.put(0, 0, image)
        val compressedMat = Mat(
                200,
                300,
                CvType.CV_8UC1
        )
        Imgproc.resize(originalImage, compressedMat, Size(300.0, 200.0))
        compressedMat.get(0, 0, compressedImage)
        originalImage.release()
        compressedMat.release()

        Log.d(
                "compressImgByMat",
                "costTime=" + mark.elapsedNow() + ", compressImgByMat  size: ${compressedImage.size}"
        )

        return compressedImage

    }

    /**
     * 通过Mat压缩图片的数据为640 x 480
     * @param image : Byte 图片数据
     * @param width : Int 宽度
     * @param height : Int 高度
     */
    @OptIn(ExperimentalTime::class)
    fun compressImgForBitmap(image: ByteArray, width: Int, height: Int): ByteArray {
        // 1024 × 300 = 307200, which equals 640 × 480 one-byte pixels.
        val compressedImage = ByteArray(1024 * 300)
        val compressionX = 640// 压缩后图片的宽度
        val compressionY = 480// 压缩后图片的高度
        val mark = TimeSource.Monotonic.markNow()

        val originalImage: Mat = Mat(height, width, CvType.CV_8UC1)
        originalImage.put(0, 0, image)
        val compressedMat = Mat(
            compressionY, compressionX, CvType.CV_8UC1
        )
        Imgproc.resize(originalImage, compressedMat, Size(compressionX.toDouble(),compressionY.toDouble()))
        compressedMat.get(0, 0, compressedImage)
        originalImage.release()
        compressedMat.release()

        Log.d(
            "compressImgByMat",
            "costTime=" + mark.elapsedNow() + ", compressImgByMat  size: ${compressedImage.size}"
        )

        return compressedImage
    }

    fun achieveY(image: ByteArray): ByteArray {
        val bitmap = ImageUtils.bytes2Bitmap(image)
        // Width and height come from decoding the image. For example, a 100×50 bitmap in a
        // 6000-byte array gives position 1000, so bytes 1000 to 5999 are copied.
        val position: Int = (image.size) - bitmap.width * bitmap.height
        val size: Int = bitmap.width * bitmap.height
        val byteArrayY = ByteArray(bitmap.width * bitmap.height)
        //取数据末尾 宽×高 个字节作为Y（灰度）数据
        System.arraycopy(image, position, byteArrayY, 0, size)
        Log.d("image", "image: ${image.size}")
        Log.d("achieveY", "achieveY: ${byteArrayY.size}")
        // The grey plane is always reduced to 300×200 here.
        return compressImgByMat(byteArrayY, bitmap.width, bitmap.height)
    }
}
