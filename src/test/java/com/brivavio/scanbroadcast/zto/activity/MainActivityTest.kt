/*
 * Tests the main screen: its version text with the serial, a long press that opens the demo
 * screen, and the update dialog it shows on each resume while Constant.updateBean is set, whose
 * positive button posts true to Constant.downLoadEvent. texts gathers the shown strings by walking
 * the view tree depth-first.
 */
package com.brivavio.scanbroadcast.zto.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brivavio.misc.Misc
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.R
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.constant.UpdateBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Every text shown under this view, dialog buttons included. */
internal fun texts(v: View): List<String> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else listOfNotNull((v as? TextView)?.text?.toString())

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = AppRule()

    @Test
    fun showsVersionsAndSnAndLongPressOpensDemo() {
        Misc.deviceSn = "SN0002"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val version = main.findViewById<TextView>(R.id.version_tv)
        assertEquals("应用版本v2.7_20260119\n协议版本2.6\n\nSN:SN0002", version.text.toString())
        // No update bean was set, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog())

        // performLongClick returns true only when a listener handled the press.
        assertTrue(version.performLongClick())
        assertEquals(DemoMainActivity::class.java.name, shadowOf(rule.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachResumeWithAnUpdateShowsTheDialogWhoseButtonPostsTheDownload() {
        // A pending update whose message 修复问题 the dialog must show.
        Constant.updateBean = UpdateBean("2.8", "18", "修复问题", "http://127.0.0.1/a.apk", false)
        val posted = mutableListOf<Boolean>()
        val observer = Observer<Boolean> { posted += it }
        // observeForever needs no lifecycle owner; finally removes it so the observer does not
        // outlive the test.
        Constant.downLoadEvent.observeForever(observer)
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            assertTrue(dialog.isShowing)
            assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("有新版本啦", "修复问题")))
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            // The event is delivered on the main looper, so it is idled before the check.
            rule.idle()
            assertEquals(listOf(true), posted)

            controller.pause().resume()
            // Pausing and resuming shows a second update dialog; the count of two is over every
            // dialog shown in this test.
            assertEquals(2, ShadowDialog.getShownDialogs().count { "有新版本啦" in texts(it.window!!.decorView) })
        } finally {
            Constant.downLoadEvent.removeObserver(observer)
        }
    }
}
