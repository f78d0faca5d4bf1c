/*
 * Runs the system utilities under Robolectric and checks what they leave on the shadowed platform:
 * the app's enabled state, the radio and lock-screen switches, power and reset requests, the
 * preferred home activity and the APN table. Carriers plays the telephony provider with an
 * in-memory SQLite table and a separately held preferred row id. Results are read back through
 * Robolectric shadows.
 */
package com.brivavio.util.system

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.*
import android.content.Intent.*
import android.content.pm.PackageManager.*
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.util.system.ApnUtil.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Plays the telephony provider: carriers in memory; preferapn, the row last set. */
class Carriers : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) gives an in-memory database, so the rows live only as long as
     * this provider, and every column except _id takes any value.
     */
    val db = SQLiteDatabase.create(null).apply { execSQL("create table carriers(_id integer primary key,apn,authtype,current,mcc,mnc,mmsc,mmsport,mmsproxy,name,numeric,password,port,proxy,server,type,user,mvno_type,mvno_match_data)") }
    /**
     * Zero matches no row, because SQLite numbers the first row 1, so preferapn reads come back
     * empty until an update sets this.
     */
    var preferred = 0L
    override fun onCreate() = true
    override fun getType(uri: Uri) = null
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = when (val id = uri.lastPathSegment) {
        "carriers" -> db.query("carriers", p, s, a, null, null, o)
        else -> db.query("carriers", p, "_id=" + if (id == "preferapn") preferred else id, null, null, null, o)
    }
    override fun insert(uri: Uri, v: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("carriers", null, v))
    /**
     * A preferapn update only stores apn_id and reports one row changed.
     */
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) =
        if (uri.lastPathSegment == "preferapn") { preferred = v!!.getAsLong("apn_id"); 1 } else db.update("carriers", v, s, a)
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = db.delete("carriers", s, a)
}

@RunWith(RobolectricTestRunner::class)
class SystemTest {
    @get:Rule val rule = AppRule()
    private val app get() = rule.app
    private val pm get() = app.packageManager

    @Test
    fun appIsDisabledAndEnabledAgain() {
        // Disabling then enabling should give DISABLED_USER and then DEFAULT, not ENABLED.
        assertEquals(listOf(COMPONENT_ENABLED_STATE_DISABLED_USER, COMPONENT_ENABLED_STATE_DEFAULT),
            listOf(false, true).map { AppManagerUtil.enableApp(app, app.packageName, it); pm.getApplicationEnabledSetting(app.packageName) })
    }

    @Test
    fun deviceManagerSwitchesAndPowersOff() {
        // NfcAdapter.getDefaultAdapter gives null without FEATURE_NFC, so the feature is declared
        // first.
        shadowOf(pm).setSystemFeature(FEATURE_NFC, true)
        val seen = listOf(false, true).map {
            // Each pass sets all four switches to one value and reads them back as Bluetooth,
            // Wi-Fi, mobile data and the lock-screen setting as 0 or 1.
            DeviceManagerUtil.run { bleEnable(it); wifiEnable(app, it); mobileDataEnable(app, it); lockScreenNotification(app, it) }
            "${BluetoothAdapter.getDefaultAdapter().isEnabled} ${app.getSystemService(WifiManager::class.java).isWifiEnabled} " +
                "${app.getSystemService(TelephonyManager::class.java).isDataEnabled} ${Settings.Secure.getInt(app.contentResolver, "lock_screen_show_notifications")}"
        }
        assertEquals(listOf("false false false 0", "true true true 1"), seen)
        assertTrue(DeviceManagerUtil.nfcEnable(app, true) && NfcAdapter.getDefaultAdapter(app).isEnabled)
        DeviceManagerUtil.run { reboot(app); shutDown(app); resetFactory(app) }
        // Only the shutdown request is expected as a started activity: the reboot is counted by
        // the PowerManager shadow, and the reset is a broadcast to the android package.
        // KEY_CONFIRM is read with a default of true, so false shows it was set.
        val shut = shadowOf(app).nextStartedActivity
        assertEquals("1 com.android.internal.intent.action.REQUEST_SHUTDOWN false android", "${shadowOf(app.getSystemService(PowerManager::class.java)).timesRebooted} " +
            "${shut.action} ${shut.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true)} ${rule.sent("android.intent.action.FACTORY_RESET").single().`package`}")
    }

    @Test
    fun launcherIsMadeDefaultAndCleared() {
        val (a, b) = listOf("a", "b").map { ComponentName("$it.home", "$it.Home") }
        for (c in listOf(a, b)) shadowOf(pm).apply {
            addActivityIfNotPresent(c)
            addIntentFilterForActivity(c, IntentFilter(ACTION_MAIN).apply {
                addCategory(CATEGORY_HOME); addCategory(CATEGORY_DEFAULT); if (c == b) addCategory(CATEGORY_LAUNCHER)
            })
        }
        // The filter list is filled but ignored, and a null package means preferences of every
        // package.
        fun preferred() = mutableListOf<ComponentName>().also { pm.getPreferredActivities(mutableListOf(), it, null) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LauncherUtil.run {
            assertEquals("a.home", getCurrentLauncher(app)!!.activityInfo.packageName)
            startSelected(app, "b.home")
            assertTrue(preferred() == listOf(b) && shadowOf(app).nextStartedActivity.component == b)
            // An unknown package leaves the calling activity running. A known one starts from it
            // and finishes it, and a joins b as preferred.
            startSelected(activity, "none.home", true)
            assertFalse(activity.isFinishing)
            startSelected(activity, "a.home", true)
            assertTrue(preferred() == listOf(a, b) && shadowOf(activity).nextStartedActivity.component == a && activity.isFinishing)
            clearSelected(app, "b.home")
            clearSelected(app, "a.home")
        }
        // After both clears, the test expects b to remain the only preferred activity.
        assertEquals(listOf(b), preferred())
    }

    @Test
    fun apnIsAddedUpdatedListedDeletedButNotWithoutSim() {
        Robolectric.setupContentProvider(Carriers::class.java, "telephony")
        val apn = Apn().apply { name = "Net"; apn = "CMNET"; apnType = "default" }
        assertTrue(!addAPN(app, apn) && getAPNList(app).isEmpty())
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("46000")
        assertTrue(addAPN(app, apn) && apnExists(app, "CMNET"))
        // The fake passes the projection straight to SQLite, so an expression can be selected. A
        // row found through preferapn shows that addAPN made the new row preferred, with operator
        // 46000 split into mcc 460 and mnc 00.
        val row = app.contentResolver.query(Uri.parse("content://telephony/carriers/preferapn"), arrayOf("mcc||'-'||mnc||' '||type"), null, null)!!
        assertEquals("460-00 default", row.run { moveToFirst(); getString(0) })
        apn.name = "Net2"
        // Re-adding under the same apn changes the existing row rather than adding one, and the
        // apn is listed lower-cased.
        assertTrue(addAPN(app, apn) && addAPN(app, Apn().apply { name = "W"; this.apn = "wap" }))
        assertEquals(listOf("Net2 cmnet", "W wap"), getAPNList(app).map { "${it.name} ${it.apn}" })
        // The other overload then finds nothing to delete and returns false.
        assertTrue(apnDelete(app, "wap") && !apnDelete("wap", app))
        apnDeleteAll(app)
        assertEquals(0, getAPNList(app).size)
    }
}
