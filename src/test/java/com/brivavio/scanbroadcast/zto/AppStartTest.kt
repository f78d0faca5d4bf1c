/*
 * Checks that starting the app as Android would shows the app and protocol versions with the
 * device serial and leaves the service running in the foreground.
 */
package com.brivavio.scanbroadcast.zto

import android.widget.TextView
import com.brivavio.misc.Misc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val rule = AppRule()

    @Test
    fun startShowsVersionsAndSnAndRunsTheService() {
        Misc.deviceSn = "SN0001"
        // Start.launch creates the providers, the launcher activity and the service, then idles
        // the main looper.
        val (activity, service) = Start.launch()
        assertEquals(
            "应用版本v2.7_20260119\n协议版本2.6\n\nSN:SN0001",
            activity.findViewById<TextView>(R.id.version_tv).text.toString()
        )
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }
}
