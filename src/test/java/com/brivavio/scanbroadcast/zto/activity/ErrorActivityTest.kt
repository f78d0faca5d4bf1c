/*
 * Tests the crash screen that CustomActivityOnCrash opens: copying the stack trace to the
 * clipboard through a confirm dialog, and restarting, which starts the restart activity, finishes
 * the screen and ends the process. A shadow counts the process kill instead of exiting, and
 * lastClickTime is reset so the screen's 500 ms repeat-tap guard does not drop the taps a test
 * means to count.
 */
package com.brivavio.scanbroadcast.zto.activity

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.R
import com.brivavio.scanbroadcast.zto.ext.lastClickTime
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The restart ends the process with System.exit: this shadow counts the kill instead, so the
 * JVM lives on.
 */
@Implements(CustomActivityOnCrash::class, isInAndroidSdk = false)
class ShadowCustomActivityOnCrash {
    companion object {
        /**
         * The companion keeps this count across tests, so reset sets it back to 0 before each one.
         */
        var kills = 0

        @JvmStatic @Implementation
        fun killCurrentProcess() { kills++ }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCustomActivityOnCrash::class])
class ErrorActivityTest {
    @get:Rule val rule = AppRule()
    /**
     * Any fixed trace works; the test only checks that it reaches the dialog and the clipboard
     * unchanged.
     */
    private val trace = RuntimeException("boom").stackTraceToString()

    @Before
    fun reset() {
        // lastClickTime is shared state; a value left by an earlier tap could make the first tap
        // here count as a repeat.
        lastClickTime = 0
        ShadowCustomActivityOnCrash.kills = 0
    }

    /** The screen as CustomActivityOnCrash opens it after a crash: its config and the stack trace as extras. */
    private fun error(crash: Boolean = true) = Robolectric.buildActivity(ErrorActivity::class.java,
        Intent(rule.app, ErrorActivity::class.java).apply {
            // Without these extras the screen has neither config nor trace, the case the second
            // test covers.
            if (crash) {
                putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CaocConfig.Builder.create()
                    .restartActivity(MainActivity::class.java).errorActivity(ErrorActivity::class.java).get())
                putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace)
            }
        }).setup().get()

    private fun ErrorActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun copiesTheStackTraceAndRestartsTheApp() {
        val screen = error()
        assertEquals("发生错误", screen.title)

        // Sending the error opens a MaterialDialog with the trace; its positive button copies it
        // under the label errorLog and shows a toast.
        screen.tap(R.id.errorSendError)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("发现有Bug反馈给作者？", trace)))
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        val clip = rule.app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("errorLog", clip.description.label)
        assertEquals(trace, clip.getItemAt(0).text)
        assertEquals("已复制错误日志", ShadowToast.getTextOfLatestToast())

        // Cleared again, or the restart tap would fall within 500 ms of the send tap and be
        // ignored.
        lastClickTime = 0
        screen.tap(R.id.errorRestart)
        assertEquals(MainActivity::class.java.name, shadowOf(rule.app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        // One kill means the restart ended the process once.
        assertEquals(1, ShadowCustomActivityOnCrash.kills)
    }

    @Test
    fun noConfigNoTraceAndASecondTapWithin500msDoNothing() {
        val bare = error(crash = false)
        val screen = error()
        // Without a config the restart does nothing, but the tap still sets lastClickTime, so the
        // next two taps land within 500 ms and are dropped.
        bare.tap(R.id.errorRestart)
        // System.currentTimeMillis is the real clock here: these taps come at once after the one above.
        screen.tap(R.id.errorSendError)
        screen.tap(R.id.errorRestart)
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(rule.app).nextStartedActivity)
        assertEquals(0, ShadowCustomActivityOnCrash.kills)

        // With the guard cleared, sending the error still shows no dialog when neither config nor
        // trace was passed.
        lastClickTime = 0
        bare.tap(R.id.errorSendError)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
