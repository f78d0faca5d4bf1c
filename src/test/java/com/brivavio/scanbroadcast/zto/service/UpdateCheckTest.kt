/*
 * Tests the update check. The service asks the server for version info and, when a newer
 * versionCode comes back, either posts notification 66666 or, for forced updates, downloads the
 * APK to zto_scan/app/update.apk and commits a silent install. All HTTP goes to a local
 * MockWebServer, because setUp makes RxHttp's client rewrite every URL to it while keeping the
 * path; tearDown restores a plain client. check() triggers a check and waits for the log line
 * printed at its end. Responses are queued in the order the service asks: version info first, then
 * the APK.
 */
package com.brivavio.scanbroadcast.zto.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.blankj.utilcode.util.PathUtils
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.Start
import com.brivavio.scanbroadcast.zto.activity.MainActivity
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.util.system.PackageSilentInstallReceiver
import java.io.File
import java.net.InetAddress
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import rxhttp.RxHttpPlugins

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule val rule = AppRule()
    private val server = MockWebServer()
    /**
     * 20000 bytes, each equal to its index, so full and resumed downloads can be compared byte for
     * byte.
     */
    private val apk = ByteArray(20000) { it.toByte() }
    private val file get() = File(PathUtils.getExternalStoragePath(), "zto_scan/app/update.apk")
    private val notifications get() = shadowOf(rule.app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RxHttpPlugins.init(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
    }

    @After
    fun tearDown() {
        RxHttpPlugins.init(OkHttpClient())
        server.shutdown()
        file.parentFile!!.deleteRecursively()
    }

    private fun version(code: String, force: Boolean) = MockResponse().setBody(
        """{"versionName":"2.8","versionCode":"$code","msg":"新版本","link":"https://upgrade.example/app.apk","force":$force}"""
    )

    /**
     * An offset above 0 answers 206 with only the bytes from that offset onward, as a resumed
     * range would be.
     */
    private fun apk(from: Int = 0) = MockResponse().setResponseCode(if (from > 0) 206 else 200)
        .setBody(Buffer().write(apk.copyOfRange(from, apk.size)))

    /** Asks for a check as NetworkStateReceiver does and waits until checkVersion has finished. */
    private fun check() {
        ShadowLog.reset()
        Constant.checkVersionEvent.postValue(true)
        // Logs are reset first so the "结果:" line of an earlier check cannot end this wait.
        rule.waitFor { ShadowLog.getLogs().any { "结果:" in it.msg } }
    }

    /**
     * Only an install committed for this app's own package counts.
     */
    private fun installCommitted() = shadowOf(rule.app).broadcastIntents.any {
        it.component?.className == PackageSilentInstallReceiver::class.java.name &&
                it.getStringExtra("packageName") == rule.app.packageName
    }

    @Test
    fun connectivityChangeNotifiesAndTheDialogDownloads() {
        server.enqueue(version("18", force = false))
        server.enqueue(apk())
        // The second element of the pair is the service; the finally block destroys it so it does
        // not outlive the test.
        val service = Start.launch().second
        try {
            // Here the check is triggered by the connectivity broadcast rather than by check().
            rule.send(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
            rule.waitFor { notifications.getNotification(66666) != null }
            assertEquals("新版本", notifications.getNotification(66666).extras.getString(Notification.EXTRA_TEXT))

            // Opening MainActivity shows the update dialog, with the server's msg as its message.
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            val text = { id: Int -> dialog.findViewById<TextView>(id).text.toString() }
            assertEquals("有新版本啦", text(com.afollestad.materialdialogs.R.id.md_text_title))
            assertEquals("新版本", text(com.afollestad.materialdialogs.R.id.md_text_message))
            // The positive button starts the download, which ends in an install commit.
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            rule.waitFor { installCommitted() }
            // The first request is the version check and is skipped; the second must be the APK
            // path.
            server.takeRequest()
            assertEquals("/app.apk", server.takeRequest().path)
            assertArrayEquals(apk, file.readBytes())
        } finally {
            service.onDestroy()
            // Idling after onDestroy lets pending main-thread work finish inside the test.
            rule.idle()
        }
    }

    @Test
    fun forcedUpdateDownloadsAndInstalls() {
        server.enqueue(version("18", force = true))
        server.enqueue(apk())
        rule.service()
        // A forced update downloads and installs without posting the notification.
        check()
        assertArrayEquals(apk, file.readBytes())
        assertTrue(installCommitted())
        assertNull(notifications.getNotification(66666))
    }

    @Test
    fun versionErrorAndResumeRules() {
        rule.service()
        // 17 is the installed version: nothing more.
        server.enqueue(version("17", force = false))
        // Version 17 equals the installed one, so nothing more happens.
        check()
        // A failed request is logged only.
        server.enqueue(MockResponse().setResponseCode(500))
        check()
        assertNull(Constant.updateBean)
        assertNull(notifications.getNotification(66666))
        // Both checks ended without updateBean or a notification; two requests in total show that
        // neither started a download.
        assertEquals(2, server.requestCount)

        // A partial file is continued from its length.
        file.parentFile!!.mkdirs()
        // The first 5000 bytes are already on disk.
        file.writeBytes(apk.copyOf(5000))
        server.enqueue(version("18", force = true))
        server.enqueue(apk(from = 5000))
        check()
        // The three skipped requests are the two earlier version checks and this check's version
        // request; the fourth is the APK download.
        repeat(3) { server.takeRequest() }
        assertEquals("bytes=5000-", server.takeRequest().getHeader("Range"))
        // The 15000 appended bytes complete the file to the full 20000.
        assertArrayEquals(apk, file.readBytes())
    }
}
