package com.brivavio.scanbroadcast.zto

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.TextView
import com.brivavio.scanbroadcast.zto.service.ZTOBrivavioService
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import kotlin.system.exitProcess

/**
 * Starts the app in Robolectric as Android starts it, with external storage mounted as on the
 * device: the manifest's content providers (App
 * Startup's InitializationProvider among them), the launcher activity, and the service that it
 * asks for. Not a test: the README's start command runs it and it prints what the app shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val (activity, service) = launch()
        println(activity.findViewById<TextView>(R.id.version_tv).text)
        println("${service.javaClass.simpleName} running: " +
                shadowOf(service).lastForegroundNotification?.extras?.getString("android.title"))
    }

    companion object {
        /**
         * Creates the providers in their init order, launches the launcher activity and creates
         * the service it started (Robolectric only records startService).
         */
        fun launch(): Pair<Activity, ZTOBrivavioService> {
            val app = RuntimeEnvironment.getApplication()
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            val pm = app.packageManager
            pm.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
                .sortedByDescending { it.initOrder }
                .forEach {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>)
                }
            val launcher = pm.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
                .setup().get()
            val started = shadowOf(app).nextStartedService
            val service = Robolectric.buildService(ZTOBrivavioService::class.java, started).create().startCommand(0, 1).get()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return activity to service
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
