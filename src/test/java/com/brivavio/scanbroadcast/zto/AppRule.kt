package com.brivavio.scanbroadcast.zto

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.startup.AppInitializer
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.brivavio.misc.Misc
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.service.ZTOBrivavioService
import com.brivavio.scanner.ScannerFactory
import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment

/**
 * Test rule. Before each test it mounts external storage, as on the device (Robolectric's default
 * is removed, which puts the app's zto_scan folder at the root of this machine). Robolectric keeps
 * statics between the tests of a class, so it also points utilcode's Utils at this test's
 * application and clears what the last test left (App Startup's record of the initializers it ran,
 * SPUtils, the stand-ins' device state, Constant's update bean and events). After each test it
 * destroys the services it created, so that Constant's events no longer reach them, and removes
 * /sdcard if the test made it.
 */
class AppRule : ExternalResource() {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val services = mutableListOf<ServiceController<ZTOBrivavioService>>()
    private val sdcard = File("/sdcard")
    private var sdcardExisted = true

    override fun before() {
        sdcardExisted = sdcard.exists()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Utils.init(app)
        // App Startup runs each initializer once per process.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        SPUtils.getInstance().clear()
        Misc.deviceSn = ""
        ScannerFactory.scanner.apply {
            lastImage = null
            params.clear()
        }
        Constant.updateBean = null
        // Constant's events keep their last value, which would reach a new service as it observes.
        listOf(Constant.checkVersionEvent, Constant.downLoadEvent).forEach {
            LiveData::class.java.getDeclaredField("mVersion").apply { isAccessible = true }.setInt(it, -1)
        }
    }

    override fun after() {
        services.forEach { it.destroy() }
        // The service writes under /sdcard, a real path on this machine.
        if (!sdcardExisted) sdcard.deleteRecursively()
    }

    /** Creates and starts ZTOBrivavioService as Android does. */
    fun service(intent: Intent? = null): ZTOBrivavioService {
        val controller = Robolectric.buildService(ZTOBrivavioService::class.java, intent).create().startCommand(0, 1)
        services += controller
        idle()
        return controller.get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Sends a broadcast from another app's side and runs the main looper until it is handled. */
    fun send(intent: Intent) {
        app.sendBroadcast(intent)
        idle()
    }

    /** Sends the protocol's request com.android.zto.pda.action.<name> with these extras. */
    fun request(name: String, vararg extras: Pair<String, Any>) = send(Intent("com.android.zto.pda.action.$name").apply {
        extras.forEach { (key, value) ->
            when (value) {
                is Boolean -> putExtra(key, value)
                is Int -> putExtra(key, value)
                is Long -> putExtra(key, value)
                else -> putExtra(key, value.toString())
            }
        }
    })

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** The last reply com.android.zto.pda.action.rec.<name> sent so far. */
    fun reply(name: String) = sent("com.android.zto.pda.action.rec.$name").last()

    /** The broadcasts sent so far with this action. */
    fun sent(action: String): List<Intent> = shadowOf(app).broadcastIntents.filter { it.action == action }
}
