/*
 * Drives the demo screen against a running ZTOBrivavioService: each button sends a protocol
 * request, and the test checks the reply text shown in the response box and logged under
 * DemoMainActivity.TAG, that the image is cleared, and that the image-config requests change
 * Constant. It then triggers the simulated OCR result, waits for replies finished on other
 * threads, and checks that destroying the activity unregisters its receivers.
 */
package com.brivavio.scanbroadcast.zto.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.TimeUtils
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.R
import com.brivavio.scanbroadcast.zto.constant.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DemoMainActivityTest {
    @get:Rule val rule = AppRule()
    /**
     * Today's folder under /sdcard/SaveImg, named by date as yyyyMMdd, where path-mode saving
     * writes; computed when the test instance is built.
     */
    private val saved = File("/sdcard/SaveImg/" + TimeUtils.getNowString(SimpleDateFormat("yyyyMMdd")))

    /** The path-mode scan saves the (missing) image as null.webp under today's folder. */
    @After
    fun removeSavedImage() {
        // The file goes first, since File.delete does not remove a folder that still has entries.
        File(saved, "null.webp").delete()
        saved.delete()
    }

    @Test
    fun eachButtonsRequestComesBackFromTheServiceIntoTheResponseBoxAndLog() {
        // Creates the service first, which answers the requests the buttons send.
        rule.service()
        val controller = Robolectric.buildActivity(DemoMainActivity::class.java).setup()
        val demo = controller.get()
        val response = demo.findViewById<EditText>(R.id.response)
        fun logged() = ShadowLog.getLogsForTag(DemoMainActivity.TAG).map { it.msg }
        val cmdIds = mutableSetOf<String>()
        // Puts a 1x1 bitmap in the image view, clicks, advances the main looper 200 ms, reads
        // cmd_id from the last request sent with that action, then expects the exact reply text in
        // the box and the log and the bitmap cleared.
        fun tap(button: Int, request: String, shown: String, result: Boolean) {
            demo.img.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
            demo.findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val cmdId = rule.sent("com.android.zto.pda.action.$request").last().getStringExtra("cmd_id")!!
            cmdIds += cmdId
            // No space before result: for cmd_id abc the text ends cmd_id:abcresult:false, as the
            // activity writes it.
            val text = "$shown action:com.android.zto.pda.action.rec.$request cmd_id:${cmdId}result:$result"
            assertEquals(text, response.text.toString())
            assertEquals(text, logged().last())
            assertNull((demo.img.drawable as BitmapDrawable).bitmap)
        }
        tap(R.id.wheather_support_ocr, "ocr_support", "是否支持OCR", false)
        tap(R.id.set_default_ocr_config, "ocr_config", "设置OCR配置", false)
        // A second broadcast under the com.android.brivavio action carries the OCR settings:
        // ocr_scan true, mode 0, receive info true, mark true.
        rule.sent("com.android.brivavio.pda.action.ocr_config").last().run {
            assertEquals(listOf(true, 0, true, true), listOf(getBooleanExtra("ocr_scan", false),
                getIntExtra("ocr_scan_mode", -1), getBooleanExtra("ocr_scan_receive_info", false),
                getBooleanExtra("ocr_scan_mark", false)))
        }
        tap(R.id.wheather_support_img_config, "scan_img_support", "是否支持取图设置", true)
        fun imgConfig() = listOf(Constant.saveScanImgMode, Constant.saveImgSuffix, Constant.scanImgBytearrayType)
        tap(R.id.set_img_config_bytearray_jpg, "scan_img_config", "取图设置结果", true)
        // Byte-array jpg gives mode 1, suffix jpg, type 0; nv21 only changes the type to 1; path
        // mode gives 0, webp, 0.
        assertEquals(listOf(1, "jpg", 0), imgConfig())
        tap(R.id.set_img_config_bytearray_nv21, "scan_img_config", "取图设置结果", true)
        assertEquals(listOf(1, "jpg", 1), imgConfig())
        tap(R.id.set_img_config_path, "scan_img_config", "取图设置结果", true)
        assertEquals(listOf(0, "webp", 0), imgConfig())
        // Six taps and a set of six ids: every request got its own cmd_id.
        assertEquals(6, cmdIds.size)

        // The simulated OCR result: the service answers with the scan and OCR results, then the saved image.
        demo.findViewById<View>(R.id.send_test).performClick()
        // The image reply follows the scan and OCR results, so once it is shown the test checks
        // that all three were logged.
        val imageResult = "获取OCR保存图片 action:com.android.zto.pda.action.rec.scan_img_resultimg_byteArray:null"
        rule.waitFor { response.text.toString() == imageResult }
        assertTrue(logged().containsAll(listOf(
            "获取扫描识别结果 action:com.android.zto.pda.action.rec.start_scan code:null",
            "获取OCR扫描识别结果 action:com.android.zto.pda.action.rec.ocr_scan code:nullreceiveInfo:,,分机号,收件人姓名",
            imageResult)))

        // After destroy, no receiver whose class name starts with DemoMainActivity's, inner and
        // anonymous classes included, may stay registered.
        controller.destroy()
        assertTrue(shadowOf(rule.app).registeredReceivers.none {
            it.broadcastReceiver.javaClass.name.startsWith(DemoMainActivity::class.java.name)
        })
    }
}
