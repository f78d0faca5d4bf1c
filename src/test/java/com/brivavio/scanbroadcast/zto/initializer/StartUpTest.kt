/*
 * Runs App Startup's InitializationProvider under the app's authority before each test, then
 * checks what the initializers set up: the crash screen config, the log folder and prefix, the
 * three runtime receivers, the enabled accessibility service and the protocol version property.
 * The second test checks that package, connectivity and screen broadcasts, and the accessibility
 * service connecting, each start ZTOBrivavioService.
 */
package com.brivavio.scanbroadcast.zto.initializer

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.startup.InitializationProvider
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.blankj.utilcode.util.LogUtils
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.SystemProperties
import com.brivavio.scanbroadcast.zto.activity.ErrorActivity
import com.brivavio.scanbroadcast.zto.activity.MainActivity
import com.brivavio.scanbroadcast.zto.service.AppInstalledReceiver
import com.brivavio.scanbroadcast.zto.service.NetworkStateReceiver
import com.brivavio.scanbroadcast.zto.service.ScreenOnOffReceiver
import com.brivavio.scanbroadcast.zto.service.ZTOAccessibilityService
import com.brivavio.scanbroadcast.zto.service.ZTOBrivavioService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @get:Rule
    val rule = AppRule()

    @Before
    fun startUp() {
        // The authority is the package name plus .androidx-startup; AppRule cleared App Startup's
        // record, so the initializers run again in each test.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.brivavio.scanbroadcast.zto.androidx-startup")
    }

    @Test
    fun startUpConfiguresCrashScreenLogsReceiversAccessibilityAndProtocol() {
        val crash = CustomActivityOnCrash.getConfig()
        assertEquals(ErrorActivity::class.java, crash.errorActivityClass)
        assertEquals(MainActivity::class.java, crash.restartActivityClass)
        assertTrue(LogUtils.getConfig().dir.endsWith("/zto_scan/"))
        assertEquals("log", LogUtils.getConfig().filePrefix)
        val receivers = shadowOf(rule.app).registeredReceivers.map { it.broadcastReceiver.javaClass }
        assertTrue(receivers.containsAll(listOf(AppInstalledReceiver::class.java, ScreenOnOffReceiver::class.java, NetworkStateReceiver::class.java)))
        val resolver = rule.app.contentResolver
        // The app's service must come first in the enabled list, written as package/class.
        assertTrue(Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            .startsWith("com.brivavio.scanbroadcast.zto/${ZTOAccessibilityService::class.java.name}"))
        assertEquals("1", Settings.Secure.getString(resolver, Settings.Secure.ACCESSIBILITY_ENABLED))
        // Read back through the same reflective wrapper the app writes with.
        assertEquals("2.6", SystemProperties.get("sys.zto.pda.action.version"))
    }

    @Test
    fun packageConnectivityScreenAndAccessibilityEachStartTheService() {
        val starts = listOf(
            Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.brivavio.scanbroadcast.zto")),
            Intent("android.net.conn.CONNECTIVITY_CHANGE"),
            Intent(Intent.ACTION_SCREEN_OFF),
        )
        for (intent in starts) {
            rule.send(intent)
            // The action is the assertion message, naming the broadcast that failed.
            assertEquals(intent.action, ZTOBrivavioService::class.java.name, shadowOf(rule.app).nextStartedService?.component?.className)
            // Drains any further starts this broadcast caused, so the next check sees only the
            // next broadcast's start.
            while (shadowOf(rule.app).nextStartedService != null) Unit
        }
        val accessibility = Robolectric.buildService(ZTOAccessibilityService::class.java).create().get()
        // onServiceConnected is protected, hence reflection; calling it stands in for the system
        // binding the service.
        ZTOAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(accessibility)
        assertEquals(ZTOBrivavioService::class.java.name, shadowOf(rule.app).nextStartedService?.component?.className)
        // Exactly one start came from the connection.
        assertNull(shadowOf(rule.app).nextStartedService)
    }
}
