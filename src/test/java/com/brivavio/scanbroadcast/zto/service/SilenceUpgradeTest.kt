/*
 * Tests the silence_upgrade command. The service takes a document path, installs the APK it points
 * to over an already installed package, answers on the rec action with cmd_id and result, and
 * launches the app on success. Robolectric's installer does not report back on its own, so
 * installerAnswers plays the system: it waits for the commit broadcast to
 * PackageSilentInstallReceiver and sends the status through that same PendingIntent. installed()
 * registers the package first, because an upgrade of a package that is not installed is answered
 * false. The last test calls AppInstallUtil.uninstallSilent directly and checks its result
 * broadcast.
 */
package com.brivavio.scanbroadcast.zto.service

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.util.system.AppInstallUtil
import com.brivavio.util.system.PackageSilentInstallReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SilenceUpgradeTest {
    @get:Rule
    val rule = AppRule()
    private val pkg = "com.example.upgrade"
    private val docs = File("/sdcard/Documents")
    /**
     * This is evaluated when the test object is built, before any file exists, so tearDown removes
     * /sdcard/Documents only if it was not there before.
     */
    private val madeDocs = !docs.exists()
    /**
     * The tests pair "/document/primary:" paths with this file at the /sdcard root and
     * "/document/home:" paths with the file in /sdcard/Documents.
     */
    private val primaryApk = File("/sdcard/upgrade-test.apk")
    private val homeApk = File(docs, "upgrade-test.apk")
    private val notApk = File("/sdcard/upgrade-test.txt")

    @After
    fun tearDown() {
        listOf(primaryApk, homeApk, notApk).forEach { it.delete() }
        if (madeDocs) docs.delete()
    }

    /** Copies the APK that aapt.sh builds from src/test/apk to the given file. */
    private fun apk(to: File) = javaClass.getResource("/upgrade.apk")!!.openStream().use { i ->
        to.parentFile!!.mkdirs()
        // The parent is created first because Documents may not exist yet.
        to.outputStream().use { i.copyTo(it) }
    }

    /**
     * Every request also asks for auto reboot; the answers below depend only on the path and the
     * install outcome.
     */
    private fun upgrade(cmdId: String, path: String) = rule.send(
        Intent("com.android.zto.pda.action.silence_upgrade")
            .putExtra("cmd_id", cmdId).putExtra("install_path", path).putExtra("has_auto_reboot", true)
    )

    /** The installed first version that an upgrade replaces. */
    private fun installed() = shadowOf(rule.app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg }
    })

    /**
     * Each answer becomes a (cmd_id, result) pair in send order, so one list comparison checks
     * both count and order.
     */
    private fun answers() = rule.sent("com.android.zto.pda.action.rec.silence_upgrade")
        .map { it.getStringExtra("cmd_id") to it.getBooleanExtra("result", false) }

    /**
     * Waits until the background install has committed its session, then answers through the
     * commit's IntentSender as the system does. Robolectric's commit sends it at once without any
     * extras (no status, no package name), and setSessionFails sends nothing at all.
     */
    private fun installerAnswers(status: Int) {
        // Polls until a broadcast aimed at the receiver class appears, which shows the background
        // install has reached its commit.
        rule.waitFor { shadowOf(rule.app).broadcastIntents.toTypedArray().any { it.component?.className == PackageSilentInstallReceiver::class.java.name } }
        // FLAG_NO_CREATE returns the PendingIntent already made for this receiver with request
        // code 1 instead of making one; it is null, and send throws, if the commit never made it.
        // The fill-in intent adds the status and package name that the commit left out.
        PendingIntent.getBroadcast(rule.app, 1, Intent(rule.app, PackageSilentInstallReceiver::class.java), PendingIntent.FLAG_NO_CREATE)
            .send(rule.app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, pkg))
        // Idling lets the receiver and the service handle the status before answers are read.
        rule.idle()
    }

    @Test
    fun upgradeAnswersTrueAndLaunchesTheApp() {
        rule.service()
        installed()
        apk(primaryApk)
        upgrade("c1", "/document/primary:upgrade-test.apk")
        // What the system knows after the install: the package with its launcher activity.
        val main = ComponentName(pkg, "$pkg.MainActivity")
        shadowOf(rule.app.packageManager).apply {
            // The launcher activity is added after the upgrade request but before the status
            // arrives, so the launch on success can find it.
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        installerAnswers(PackageInstaller.STATUS_SUCCESS)
        assertEquals(listOf("c1" to true), answers())
        // After success the service starts the package's launcher activity.
        assertEquals(main, shadowOf(rule.app).nextStartedActivity.component)
    }

    @Test
    fun upgradeAnswersFalseOnEmptyPathNoApkAppNotInstalledOrFailedInstall() {
        rule.service()
        // c1 has an empty path, c2 names a file that is not an APK, and c3 names an APK whose
        // package is not installed; each is answered false.
        upgrade("c1", "")
        notApk.writeText("no apk")
        upgrade("c2", "/document/primary:upgrade-test.txt")
        apk(homeApk)
        upgrade("c3", "/document/home:upgrade-test.apk")
        assertEquals(listOf("c1" to false, "c2" to false, "c3" to false), answers())
        installed()
        upgrade("c4", "/document/home:upgrade-test.apk")
        // Once the package is installed, c4 reaches the installer, and a failure status is still
        // answered false.
        installerAnswers(PackageInstaller.STATUS_FAILURE_CONFLICT)
        assertEquals(listOf("c1" to false, "c2" to false, "c3" to false, "c4" to false), answers())
        // A failed upgrade launches nothing.
        assertNull(shadowOf(rule.app).nextStartedActivity)
    }

    @Test
    fun uninstallReportsTheInstallersResult() {
        // No service is started: the uninstall helper reports on its own.
        AppInstallUtil.uninstallSilent(rule.app, pkg)
        // Robolectric's installer only keeps the IntentSender; the system answers through it.
        shadowOf(rule.app.packageManager.packageInstaller).getLastUninstalledStatusReceiver(pkg)
            .sendIntent(rule.app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, pkg), null, null)
        rule.idle()
        // Exactly one result broadcast, tagged "uninstall" with the installer's status and
        // package.
        val result = rule.sent(AppInstallUtil.SILENT_INSTALL_ACTION).single()
        assertEquals("uninstall", result.getStringExtra(AppInstallUtil.TYPE))
        assertEquals(PackageInstaller.STATUS_SUCCESS, result.getIntExtra(AppInstallUtil.STATUS, -1))
        assertEquals(pkg, result.getStringExtra(AppInstallUtil.PACKAGE_NAME))
    }
}
