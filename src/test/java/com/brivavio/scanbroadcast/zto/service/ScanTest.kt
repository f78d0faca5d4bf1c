/*
 * Exercises the scan path: the start_scan and stop_scan commands, and what the service broadcasts
 * when the scanner from ScannerFactory reports a decode. decode() calls the callback the service
 * set on that scanner, as a real read would, then idles so the replies get sent. Image results
 * arrive on Constant.SCAN_IMG_RESULT from background work, so imageResult() polls until they
 * appear. setUp gives the scanner a small JPEG as its last image, which the service saves to disk
 * or sends as bytes depending on scan_img_config; tearDown deletes the saved directory.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.Intent
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanner.DecodeInfo
import com.brivavio.scanner.ScannerFactory
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @get:Rule
    val rule = AppRule()
    /**
     * The same scanner object the service uses: the test reads its params and isScanning, sets
     * lastImage and triggers its decode callback.
     */
    private val scanner = ScannerFactory.scanner
    private val saveDir = File("/sdcard/ScanTest")

    @Before
    fun setUp() {
        rule.service()
        // A 64x48 JPEG; the 300*200 result in the byte-array test shows the output size does not
        // follow the source size.
        scanner.lastImage = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
    }

    @After
    fun tearDown() {
        saveDir.deleteRecursively()
    }

    private fun decode(text: String) {
        // Relies on the service started in setUp having set the callback; !! throws if it is
        // absent.
        scanner.decodeInfoCallBack!!.onDecodeComplete(DecodeInfo(text))
        rule.idle()
    }

    private fun imageResult(count: Int = 1): Intent {
        // Waits for exactly count results, so a second decode can be awaited with count 2 after
        // the first.
        rule.waitFor { rule.sent(Constant.SCAN_IMG_RESULT).size == count }
        return rule.sent(Constant.SCAN_IMG_RESULT).last()
    }

    @Test
    fun startScanSetsTimeoutAndOcrSwitchThenScans() {
        rule.request("start_scan", "scan_continue_time" to 5000, "ocr_scan" to false)
        // Exactly one PARAM_SETTINGS broadcast: the 5000 ms continue time arrives as number 23
        // with value 5.
        val timeout = rule.sent("com.brivavio.scanner.action.PARAM_SETTINGS").single()
        assertEquals(23, timeout.getIntExtra("number", 0))
        assertEquals(5, timeout.getIntExtra("value", 0))
        // ocr_scan false is written to the scanner as 0 under param 932.
        assertEquals(0, scanner.params[932])
        assertTrue(scanner.isScanning)
    }

    @Test
    fun stopScanEndsTheToolAndAnswers() {
        rule.request("stop_scan", "cmd_id" to "c1")
        assertEquals(1, rule.sent("com.scan.onEndScan").size)
        assertEquals("c1", rule.reply("stop_scan").getStringExtra("cmd_id"))
        assertTrue(rule.reply("stop_scan").getBooleanExtra("result", false))
    }

    @Test
    fun resultsWithImagesOffComeFromTheDecodeAndFromTheScannerTool() {
        rule.request("scan_img_config", "scan_img_switch" to false)
        decode("123")
        assertEquals("123", rule.reply("start_scan").getStringExtra("code"))
        // A code broadcast by the scanner tool on ACTION_NAME with CODE_DATA gives the same
        // start_scan reply as a direct decode.
        rule.send(Intent(Constant.ACTION_NAME).putExtra(Constant.CODE_DATA, "456"))
        assertEquals("456", rule.reply("start_scan").getStringExtra("code"))
        assertTrue(rule.sent(Constant.SCAN_IMG_RESULT).isEmpty())
    }

    @Test
    fun pathModeSavesTheImageAndSendsItsPath() {
        // Saving under "/ScanTest" lands below /sdcard, in the saveDir that tearDown deletes.
        rule.request("scan_img_config", "scan_img_mode" to 0, "save_img_suffix" to "jpg", "save_img_path" to "/ScanTest")
        decode("AB12")
        val result = imageResult()
        val path = result.getStringExtra("img_path")!!
        // The file is the save directory, an eight-digit folder, then the code plus suffix, e.g.
        // /sdcard/ScanTest/<8 digits>/AB12.jpg.
        assertTrue(path, Regex("/sdcard/ScanTest/\\d{8}/AB12\\.jpg").matches(path))
        // The start_scan reply carries the same path as ocr_path.
        assertEquals(path, rule.reply("start_scan").getStringExtra("ocr_path"))
        assertEquals("AB12", result.getStringExtra("code"))
        assertTrue(result.getBooleanExtra("save_succ", false))
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun byteArrayModeSendsScaledImageOrGrayBytes() {
        rule.request("scan_img_config", "scan_img_mode" to 1, "scan_img_byteArray_type" to 0)
        decode("X1")
        var result = imageResult()
        assertEquals("X1", result.getStringExtra("code"))
        assertTrue(result.getByteArrayExtra("img_byteArray")!!.isNotEmpty())
        // Type 0 sends an encoded image scaled to 300*200.
        assertEquals("300*200", result.getStringExtra("img_resolution"))

        rule.request("scan_img_config", "scan_img_mode" to 1, "scan_img_byteArray_type" to 1)
        decode("X2")
        result = imageResult(2)
        // Type 1 sends raw gray bytes, one per pixel: 300 × 200 = 60000.
        assertEquals(60000, result.getByteArrayExtra("img_byteArray")!!.size)
        assertEquals(1, Constant.scanImgBytearrayType)
    }

    @Test
    fun repliesFollowTheFieldCount() {
        rule.request("scan_img_config", "scan_img_switch" to false)
        // Five comma fields: the first is the code, kept with its trailing space, the second
        // becomes ocr_code, and the ocr_scan reply gets everything after the first comma.
        decode("A1 ,o1,o2,o3,o4")
        assertEquals("A1 ", rule.reply("start_scan").getStringExtra("code"))
        assertEquals("o1", rule.reply("start_scan").getStringExtra("ocr_code"))
        assertEquals("o1,o2,o3,o4", rule.reply("ocr_scan").getStringExtra("ocr_receive_info"))

        // With four fields the text is all OCR data: ocr_code is "a" and ocr_receive_info is the
        // whole text, while the code read from start_scan stays "A1 ".
        decode("a,b,c,d")
        assertEquals("A1 ", rule.reply("start_scan").getStringExtra("code"))
        assertEquals("a", rule.reply("start_scan").getStringExtra("ocr_code"))
        assertEquals("a,b,c,d", rule.reply("ocr_scan").getStringExtra("ocr_receive_info"))

        val sent = rule.sent(Constant.START_SCAN_REC).size
        // Blank text sends no START_SCAN_REC broadcast at all.
        decode("  ")
        assertEquals(sent, rule.sent(Constant.START_SCAN_REC).size)
    }
}
