/*
 * Sends protocol requests to the service that setUp creates and checks both the reply broadcasts
 * and the side effects: the serial lookup and its cache, the clock, the scanner settings forwarded
 * to the scanner tool, the status bar, the home and app-switch keys through the accessibility
 * service, and the location reply. Each reply is read as the last broadcast with its rec action,
 * so a check sees the newest answer.
 */
package com.brivavio.scanbroadcast.zto.service

import android.app.StatusBarManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import com.blankj.utilcode.util.SPUtils
import com.brivavio.misc.Misc
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.SystemProperties
import com.brivavio.scanbroadcast.zto.constant.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowStatusBarManager

@RunWith(RobolectricTestRunner::class)
class DeviceRequestsTest {
    @get:Rule
    val rule = AppRule()

    @Before
    fun setUp() {
        rule.service()
    }

    /**
     * Asks for the serial with cmd_id n1 and returns the sn extra of the latest get_sn reply.
     */
    private fun snReply(): String? {
        rule.request("get_sn", "cmd_id" to "n1")
        return rule.reply("get_sn").getStringExtra("sn")
    }

    /**
     * The last settings broadcast to the scanner tool, carrying whatever the latest request
     * changed.
     */
    private fun scannerTool() = rule.sent("com.android.scanner.service_settings").last()

    @Test
    fun getSnTriesMiscThenBothPropertiesAndCachesWhatItFinds() {
        // With only sys.device.id set, the reply is S1.
        SystemProperties.set("sys.device.id", "S1")
        assertEquals("S1", snReply())
        // Clearing SPUtils drops the cached serial, so the next lookup searches again.
        SPUtils.getInstance().clear()
        // sys.device.id still holds S1, yet G1 comes back, so gsm.brivavio.deviceid is tried
        // before it.
        SystemProperties.set("gsm.brivavio.deviceid", "G1")
        assertEquals("G1", snReply())
        SPUtils.getInstance().clear()
        // Once Misc.deviceSn is set, it wins over both properties.
        Misc.deviceSn = "M1"
        assertEquals("M1", snReply())
        // No clear this time: the cached M1 comes back although Misc now gives M2.
        Misc.deviceSn = "M2"
        assertEquals("M1", snReply())
        // The reply echoes the request's cmd_id.
        assertEquals("n1", rule.reply("get_sn").getStringExtra("cmd_id"))
    }

    @Test
    fun setSystimeSetsTheClock() {
        // A target one day past the current uptime; the check expects SystemClock.uptimeMillis to
        // land exactly on it.
        val time = SystemClock.uptimeMillis() + 86_400_000L
        rule.request("set_systime", "cmd_id" to "t1", "cmd_value" to time)
        assertEquals(time, SystemClock.uptimeMillis())
        assertTrue(rule.reply("set_systime").getBooleanExtra("result", false))
    }

    @Test
    fun scanSettingsAreStoredAndSentToTheScannerTool() {
        rule.request("set_scan_interval", "cmd_id" to "i1", "cmd_value" to 800)
        // Stored in Constant as a Long and forwarded as the Int extra interval_with_data.
        assertEquals(800L, Constant.saveContinueInterval)
        assertEquals(800, scannerTool().getIntExtra("interval_with_data", 0))
        assertEquals("i1", rule.reply("set_scan_interval").getStringExtra("cmd_id"))
        // The delay interval goes to saveContinueInterval4Failed and to interval_no_data.
        rule.request("set_scan_delay_interval", "cmd_id" to "x", "cmd_value" to 1500)
        assertEquals(1500L, Constant.saveContinueInterval4Failed)
        assertEquals(1500, scannerTool().getIntExtra("interval_no_data", 0))
        rule.request("start_recycle_scan", "cmd_id" to "x", "cmd_value" to true)
        assertTrue(Constant.saveContinueScan)
        assertTrue(scannerTool().getBooleanExtra("scan_continue", false))
        // Output mode 2 becomes EMUKEY and mode 1 becomes BROADCAST in barcode_send_mode.
        rule.request("scan_output_model", "cmd_id" to "x", "cmd_value" to 2)
        assertEquals("EMUKEY", scannerTool().getStringExtra("barcode_send_mode"))
        rule.request("scan_output_model", "cmd_id" to "x", "cmd_value" to 1)
        assertEquals("BROADCAST", scannerTool().getStringExtra("barcode_send_mode"))
        // The light goes out under another action, as parameter number 906 with value 0 for false.
        rule.request("set_scan_light", "cmd_id" to "x", "cmd_value" to false)
        val light = rule.sent("com.brivavio.scanner.action.PARAM_SETTINGS").last()
        assertEquals(906, light.getIntExtra("number", 0))
        assertEquals(0, light.getIntExtra("value", 1))
        assertTrue(rule.reply("set_scan_light").getBooleanExtra("result", false))
    }

    @Test
    fun statusBarExpansionIsDisabledAndEnabledAgain() {
        val statusBar = Shadow.extract<ShadowStatusBarManager>(rule.app.getSystemService(StatusBarManager::class.java))
        // Disallowing the pull sets the flags to 0x00010000; allowing it clears them back to 0.
        rule.request("allow_pull_statusbar", "cmd_id" to "x", "cmd_value" to false)
        assertEquals(0x00010000, statusBar.disableFlags)
        rule.request("allow_pull_statusbar", "cmd_id" to "x", "cmd_value" to true)
        assertEquals(0, statusBar.disableFlags)
    }

    @Test
    fun homeAndAppSwitchKeysAreConsumedWhileDisabledAndScanKeysInterrupt() {
        // onKeyEvent is protected, hence reflection; its Boolean result says whether the key was
        // consumed.
        val accessibility = Robolectric.buildService(ZTOAccessibilityService::class.java).create().get()
        val onKeyEvent = ZTOAccessibilityService::class.java.getDeclaredMethod("onKeyEvent", KeyEvent::class.java)
            .apply { isAccessible = true }
        fun consumed(code: Int) = onKeyEvent.invoke(accessibility, KeyEvent(KeyEvent.ACTION_DOWN, code)) as Boolean

        // Disabling the keys sets homeEnable false, tells feature settings disable_key_home is
        // true, and enables the accessibility service in secure settings.
        rule.request("allow_click_home_key", "cmd_id" to "x", "cmd_value" to false)
        rule.request("allow_click_switch_task_key", "cmd_id" to "x", "cmd_value" to false)
        assertFalse(Constant.homeEnable)
        val feature = rule.sent("com.brivavio.featuresettings.SETTINGS_CHANGED").last()
        assertEquals("disable_key_home" to "true", feature.getStringExtra("key") to feature.getStringExtra("value"))
        assertTrue(Settings.Secure.getString(rule.app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            .contains(ZTOAccessibilityService::class.java.name))
        assertTrue(consumed(KeyEvent.KEYCODE_HOME))
        assertTrue(consumed(KeyEvent.KEYCODE_APP_SWITCH))

        rule.request("allow_click_home_key", "cmd_id" to "x", "cmd_value" to true)
        rule.request("allow_click_switch_task_key", "cmd_id" to "x", "cmd_value" to true)
        assertFalse(consumed(KeyEvent.KEYCODE_HOME))
        assertFalse(consumed(KeyEvent.KEYCODE_APP_SWITCH))

        // Cleared first, so the check sees only what this key press posts.
        Constant.scanKeyInterrupt.value = null
        // Key 139 is not consumed, but its key-down posts an interrupt whose get() is true once
        // the looper runs.
        assertFalse(consumed(139))
        rule.idle()
        assertTrue(Constant.scanKeyInterrupt.value!!.get())
        Constant.scanKeyInterrupt.value = null
        // A key-up of the same key posts nothing.
        onKeyEvent.invoke(accessibility, KeyEvent(KeyEvent.ACTION_UP, 139))
        rule.idle()
        assertNull(Constant.scanKeyInterrupt.value)
    }

    @Test
    fun getLocationSendsTheDevicesLocation() {
        rule.request("get_location", "cmd_id" to "l1")
        // With no known fix, no reply goes out until a location is simulated.
        assertTrue(rule.sent("com.android.zto.pda.action.rec.get_location").isEmpty())
        shadowOf(rule.app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.25
            longitude = 120.5
            time = System.currentTimeMillis()
        })
        // The fix is delivered through the main looper, so it is idled before the reply is read.
        rule.idle()
        with(rule.reply("get_location")) {
            assertEquals("l1", getStringExtra("cmd_id"))
            // The reply labels its coordinates GCJ-02 and gives longitude and latitude as strings,
            // here 120.5 and 30.25 as passed in.
            assertEquals("GCJ-02", getStringExtra("coordinates_type"))
            assertEquals("120.5", getStringExtra("longitude"))
            assertEquals("30.25", getStringExtra("latitude"))
        }
    }
}
