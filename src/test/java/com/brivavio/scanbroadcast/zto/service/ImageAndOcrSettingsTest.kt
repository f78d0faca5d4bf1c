/*
 * Checks how the service answers the image and OCR commands it receives as broadcasts, driven
 * through AppRule: request sends a command and reply reads the service's answer to it. The service
 * answers image support and image config itself, and the config values are still in Constant after
 * rule.service() starts another service. OCR support and OCR config go to a separate engine,
 * played here by a receiver that records each request and broadcasts a rec answer. The service
 * waits for that engine before replying, so the main looper must be idled past that wait before a
 * reply is read.
 */
package com.brivavio.scanbroadcast.zto.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.constant.Constant
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageAndOcrSettingsTest {
    @get:Rule
    val rule = AppRule()

    @Before
    fun setUp() {
        // Every test sends its commands to this service, so it is started before any request.
        rule.service()
    }

    /** Plays the OCR engine, another program on the device: it answers each request with result. */
    private fun engine(name: String, result: Boolean, requests: MutableList<Intent> = mutableListOf()) =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                requests += intent
                // The answer action is the request action with "rec." inserted, e.g.
                // action.ocr_support is answered on action.rec.ocr_support, always carrying the
                // fixed result this engine was built with.
                context.sendBroadcast(Intent("com.android.brivavio.pda.action.rec.$name").putExtra("result", result))
            }
        }.also { rule.app.registerReceiver(it, IntentFilter("com.android.brivavio.pda.action.$name")) }

    /** The service answers the OCR requests after waiting 100 ms for the engine. */
    private fun waitForEngine() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    @Test
    fun scanImgSupportAnswersTrue() {
        rule.request("scan_img_support", "cmd_id" to "s1")
        // The reply echoes the request's cmd_id, which is how a caller matches an answer to its
        // command.
        assertEquals("s1", rule.reply("scan_img_support").getStringExtra("cmd_id"))
        assertTrue(rule.reply("scan_img_support").getBooleanExtra("result", false))
    }

    @Test
    fun scanImgConfigIsStoredAndSurvivesANewService() {
        // This one request sets every image field at once; the blank save_img_path " " comes back
        // as "/SaveImg" below, so a blank path is replaced rather than stored.
        rule.request(
            "scan_img_config", "cmd_id" to "c1", "scan_img_switch" to false, "scan_img_mode" to 1,
            "save_img_suffix" to "png", "save_img_compress" to 50, "save_img_path" to " ", "scan_img_byteArray_type" to 1
        )
        assertTrue(rule.reply("scan_img_config").getBooleanExtra("result", false))
        // Starting a second service before reading Constant checks that the stored config is not
        // lost when the service is recreated.
        rule.service()
        assertFalse(Constant.saveScanImgSwitch)
        assertEquals(1, Constant.saveScanImgMode)
        assertEquals("png", Constant.saveImgSuffix)
        assertEquals(50, Constant.saveImgCompress)
        assertEquals("/SaveImg", Constant.saveImgPath)
        assertEquals(1, Constant.scanImgBytearrayType)
    }

    @Test
    fun ocrSupportAnswersWhatTheEngineSaysOrFalseWhenItIsSilent() {
        val engine = engine("ocr_support", true)
        rule.request("ocr_support", "cmd_id" to "o1")
        // Idling 200 ms covers the 100 ms the service waits, so the engine's answer and the
        // service's reply both exist when read.
        waitForEngine()
        assertEquals("o1", rule.reply("ocr_support").getStringExtra("cmd_id"))
        assertTrue(rule.reply("ocr_support").getBooleanExtra("result", false))

        // With no engine registered nothing answers, yet the service still replies after its wait;
        // reading with default true proves the result extra is present and false, not missing.
        rule.app.unregisterReceiver(engine)
        rule.request("ocr_support", "cmd_id" to "o2")
        waitForEngine()
        assertEquals("o2", rule.reply("ocr_support").getStringExtra("cmd_id"))
        assertFalse(rule.reply("ocr_support").getBooleanExtra("result", true))
    }

    @Test
    fun ocrConfigIsForwardedToTheEngineAndItsResultAnswered() {
        val forwarded = mutableListOf<Intent>()
        // The engine records what the service forwards into this list.
        engine("ocr_config", true, forwarded)
        rule.request(
            "ocr_config", "cmd_id" to "k1", "ocr_scan" to true, "ocr_scan_mode" to 0,
            "ocr_scan_receive_info" to false, "ocr_scan_mark" to true
        )
        waitForEngine()
        // single() also asserts that the config reached the engine exactly once, with all four
        // extras passed through unchanged.
        with(forwarded.single()) {
            assertTrue(getBooleanExtra("ocr_scan", false))
            assertEquals(0, getIntExtra("ocr_scan_mode", -1))
            assertFalse(getBooleanExtra("ocr_scan_receive_info", true))
            assertTrue(getBooleanExtra("ocr_scan_mark", false))
        }
        assertEquals("k1", rule.reply("ocr_config").getStringExtra("cmd_id"))
        // The service's result is the engine's answer, here true.
        assertTrue(rule.reply("ocr_config").getBooleanExtra("result", false))
    }
}
