package com.brivavio.util.common.ext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.brivavio.scanbroadcast.zto.AppRule
import com.brivavio.scanbroadcast.zto.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

data class P(val a: Int = 0, val b: String = "")

@RunWith(RobolectricTestRunner::class)
class ExtTest {
    @get:Rule val rule = AppRule()

    @Test
    fun viewHelpersSetVisibilityDebounceClicksAndBranchOnNull() {
        val v = View(rule.app)
        val seen = listOf<View.() -> Unit>({ invisible() }, { visible() }, { gone() }, { visibleOrInvisible(false) },
            { visibleOrGone(true) }, { visibleOrGone(false) }, { visibleOrInvisible(true) }).map { v.it(); v.visibility }
        assertEquals(listOf(View.INVISIBLE, 0, View.GONE, View.INVISIBLE, 0, View.GONE, 0), seen)
        var clicks = 0
        v.singleClick { clicks++ }
        v.performClick(); v.performClick()
        assertEquals(1, clicks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
        assertEquals(2, clicks)
        val got = mutableListOf<Any>()
        "a".notNull({ got += it }, { got += "null" })
        null.notNull({ got += it }, { got += "null" })
        assertEquals(listOf("a", "null"), got)
    }

    @Test
    fun digitsAndMinMaxFiltersRefuseTypingOutsideThem() {
        val e = EditText(rule.app)
        e.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
        e.setDigits(2)
        e.setMinMax(0f, 100f)
        assertEquals(3, e.filters.size)
        "12.345".forEach { e.text.append(it) }
        assertEquals("12.34", e.text.toString())
        e.setText("")
        "150".forEach { e.text.append(it) }
        assertEquals("15", e.text.toString())
    }

    /** Robolectric's input method manager is never active (nor has its activity a current focus, set below). */
    @Implements(InputMethodManager::class)
    class ActiveImm : ShadowInputMethodManager() {
        @Implementation public override fun isActive() = true
    }

    @Test @Config(shadows = [ActiveImm::class])
    fun keyboardOpensAndHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val e = EditText(activity).also { activity.setContentView(it) }
        rule.idle()
        val imm = shadowOf(rule.app.getSystemService(InputMethodManager::class.java))
        e.openKeyboard()
        assertTrue(e.hasFocus() && imm.isSoftInputVisible)
        e.hideKeyboard()
        assertTrue(!imm.isSoftInputVisible)
        e.openKeyboard()
        shadowOf(activity).setCurrentFocus(e)
        activity.hideOffKeyboard()
        assertTrue(!imm.isSoftInputVisible)
    }

    @Test
    fun dataConversionsRoundTrip() {
        assertEquals("""{"a":1,"b":"x"}""", P(1, "x").toJsonStr())
        assertEquals(P(1, "x"), """{"a":1,"b":"x"}""".toTypeClassBean<P>())
        assertEquals(listOf(P(2)), """[{"a":2}]""".toTypeClassList<P>())
        assertEquals(P(3), """[{"a":3}]""".toTypeClassArray<P>()[0])
        val bytes = byteArrayOf(10, -1)
        assertEquals("ff 0AFF 0000101011111111", "${255.toHexString()} ${bytes.toHexString()} ${bytes.toBits()}")
        assertEquals("ab", String("ab".toCharArray().toBytes().toChars()))
        assertEquals(1, JSONObject("""{"a":1}""").toBytes().toJSONObject().getInt("a"))
        assertEquals(2, JSONArray("[1,2]").toBytes().toJSONArray().length())
        assertEquals(listOf("a", "é"), "a\né".toInputStream().getLines())
        assertEquals("é", "é".toOutputStream().getString())
        assertEquals("x", "x".toInputStream().toOutputStream().toInputStream().getString())
        assertTrue(bytes.contentEquals(bytes.toInputStream().toBytes()) && bytes.contentEquals(bytes.toOutputStream().toBytes()))
        assertEquals(arrayListOf("s"), arrayListOf("s").toBytes().toObject())
        assertEquals(Rect(1, 2, 3, 4), Rect(1, 2, 3, 4).toBytes().toParcelable(Rect.CREATOR))
    }

    @Test
    fun imagesAndFilesConvert() {
        val bm = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }
        assertEquals(Color.RED, bm.toBytes().toBitmap().getPixel(1, 1))
        assertEquals(3, bm.toDrawable().toBytes().toDrawable().toBitmap().height)
        assertEquals(4, View(rule.app).apply { layout(0, 0, 5, 4) }.toBitmap().height)
        val f = File(rule.app.cacheDir, "t.txt").apply { writeText("hi") }
        val uri = f.toUri()
        assertEquals("content://${rule.app.packageName}.utilcode.fileprovider/cache_path/t.txt", uri.toString())
        assertEquals("hi", String(uri.toBytes()))
        assertEquals("hi", uri.toFile().readText())
        uri.toOutputStream()!!.use { it.write("yo".toByteArray()) }
        assertEquals("yo", uri.toInputStream()!!.getString())
    }

    @Test
    fun logsAndToasts() {
        ShadowLog.clear()
        logV("zq"); logD("zq"); logI("zq"); logW("zq"); logE("zq"); logA("zq")
        logVTag("T", "zq"); logDTag("T", "zq"); logITag("T", "zq"); logWTag("T", "zq"); logETag("T", "zq"); logATag("T", "zq")
        "z".logV { it + "q" }; "z".logA { it + "q" }
        val logs = ShadowLog.getLogs().filter { "zq" in it.msg }
        assertEquals(listOf(2, 3, 4, 5, 6, 7, 2, 3, 4, 5, 6, 7, 2, 7), logs.map { it.type })
        assertEquals(6, logs.count { it.tag == "T" })
        val toasts = listOf({ "s".showShort() }, { "l".showLong() }, { R.string.app_name.showShort() }, { R.string.app_name.infoToast() })
            .map { it(); rule.idle(); ShadowToast.getLatestToast().run { "${view!!.findViewById<TextView>(android.R.id.message).text}:$duration" } }
        val name = rule.app.getString(R.string.app_name)
        assertEquals(listOf("s:${Toast.LENGTH_SHORT}", "l:1", "$name:0", "$name:1"), toasts)
    }
}
