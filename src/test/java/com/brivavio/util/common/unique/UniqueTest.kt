/*
 * Checks the device-specific helpers by what they broadcast: ScanToolUtil, FeatureSettingUtil and
 * ConfigImportUtil each send intents to a fixed package, and sent() renders every broadcast as one
 * string so whole sequences compare at once. It also checks that BrivavioDeviceInfoUtil reads the
 * device type and serial number from system properties and Misc in a fixed order of precedence.
 */
package com.brivavio.util.common.unique

import com.brivavio.misc.Misc
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.util.common.unique.ScanToolUtil.EndChar
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UniqueTest {
    @get:Rule val rule = AppRule()
    private val c get() = rule.app

    /** Broadcasts sent, as "package action key:Type=value ...". */
    private fun sent() = shadowOf(c).broadcastIntents.map { i ->
        (listOf(i.`package`, i.action) + i.extras?.run { keySet().sorted().map { "$it:${get(it)!!.javaClass.simpleName[0]}=${get(it)}" } }.orEmpty()).joinToString(" ")
    }

    @Test
    fun scanToolSendsSettingsParamsAndCommands() {
        ScanToolUtil.run {
            setPrefix(c, "<"); setKeyUpToStopScan(c, true); setVibrate(c, false); setEndChar(c, EndChar.TAB); setInterval(c, 300)
            code128Enable(c, true); setTimeOutParam(c, 5000); setDefaultParameter(c); setContinueLightMode(c, false)
            resetBroadcastConfig(c); onStartScan(c); setScanEnable(c, false); startScanService(c)
        }
        val s = "com.android.scanner.service_settings "
        val p = "com.brivavio.scanner.action.PARAM_SETTINGS number:I="
        // Every ScanToolUtil call broadcasts once, in call order, to
        // com.brivavio.scanner.activity: settings go as service_settings extras and params as
        // number and value, e.g. code128Enable(true) sends 289 with 1, and setTimeOutParam passes
        // 5000 on unchanged.
        assertEquals(("${s}prefix:S=<, ${s}keyup_to_stop_scan:S=true, ${s}viberate:B=false, ${s}endchar:S=TAB, ${s}interval:I=300, " +
            "${p}289 value:I=1, ${p}23 value:I=5000, ${p}801 value:I=0, ${s}scan_continue:B=false, ${p}12 value:I=0, com.android.scanner.RESET_APPCONFIG, " +
            "com.scan.onStartScan loopScanIfCan:B=false, com.android.scanner.ENABLED enabled:B=false, com.brivavio.action.START_SCANSERVICE").split(", ").map { "com.brivavio.scanner.activity $it" }, sent())
    }

    /**
     * Builds one expected broadcast per "key=value" pair, with both key and value sent as strings.
     */
    private fun features(kv: String) =
        kv.split(" ").map { "com.brivavio.featuresettings com.brivavio.featuresettings.SETTINGS_CHANGED key:S=${it.replace("=", " value:S=")}" }

    @Test
    fun featureSettingsGoAsTextNegatedForDisabledKeys() {
        FeatureSettingUtil.run {
            gloveModeEnable(c, true); allowInstallApps(c, false); customButton(c, 42); dropDownEnable(c, true); key1Enable(c, true)
            homeKeyEnable(c, true); key3Enable(c, false); p5Enable(c, true); p7Enable(c, false); softInputShow(c, true); dropDetectionEnable(c, true)
        }
        // Some calls send several keys, e.g. allowInstallApps(false) also sends
        // install_no_market_apps; values are negated for disabled keys and also for drop_down and
        // softinput, e.g. key3Enable(false) gives vkey3_disabled=true.
        assertEquals(features("glove_mode=true allow_install_apps=false install_no_market_apps=false custom_button=42 drop_down=false " +
            "vkey1_disabled=false vkey2_disabled=false disable_key_home=false vkey3_disabled=true P5_disable=false P7_disable=true " +
            "softinput=false drop_detection_disabled=false"), sent())
    }

    @Test
    fun configImportAsksSetInputToImport() {
        ConfigImportUtil.import(c, "/a.cfg")
        assertEquals(listOf("com.brivavio.setinput com.brivavio.setinput.IMPORT_FILE file:S=/a.cfg"), sent())
    }

    @Test
    fun deviceInfoReadsTypeSnInOrderAndNoFunctionFile() {
        SystemProperties.set("ro.product.internal", "P9")
        assertEquals("P9", BrivavioDeviceInfoUtil.getPrivateType())
        val sn = listOf({}, { SystemProperties.set("sys.device.id", "S3") }, { SystemProperties.set("gsm.brivavio.deviceid", "S2") },
            { Misc.deviceSn = "S1" }).map { it(); BrivavioDeviceInfoUtil.getBrivavioSN() }
        // Each source is added on top of the earlier ones and takes over: nothing gives "", then
        // sys.device.id, then the gsm property, then Misc.deviceSn, which wins over both
        // properties.
        assertEquals(listOf("", "S3", "S2", "S1"), sn)
        assertFalse(File("/sys/class/padinfo/device_type").exists())
        // With the device_type file absent, the function number is "".
        assertEquals("", BrivavioDeviceInfoUtil.getFunctionNumber())
    }
}
