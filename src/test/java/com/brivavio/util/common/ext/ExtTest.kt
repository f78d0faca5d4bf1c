/*
 * Covers the helpers in com.brivavio.util.common.ext on a Robolectric app: view visibility and
 * debounced clicks, EditText input filters, keyboard control, conversions between JSON, bytes,
 * streams, bitmaps, drawables and Uris, and the log and toast helpers. Many helpers are checked in
 * one assertion by mapping a list of calls to their results, so a failure shows the whole list. P
 * is a small data class for the JSON round trip.
 */
package com.brivavio.util.common.ext

import android.graphics.*
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.*
import com.brivavio.scanbroadcast.zto.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

/**
 * Its field names a and b become the JSON keys checked below.
 */
data class P(val a: Int, val b: String)

@RunWith(RobolectricTestRunner::class)
class ExtTest {
    @get:Rule val rule = AppRule()
    private val app get() = rule.app

    @Test
    fun viewHelpers() {
        val v = View(app)
        // Each call runs on the same view and its visibility is read after: invisible, visible
        // (0), gone, then visibleOrInvisible(false) as INVISIBLE, visibleOrGone(true) as 0 and
        // visibleOrGone(false) as GONE.
        assertEquals(listOf(View.INVISIBLE, 0, View.GONE, View.INVISIBLE, 0, View.GONE), listOf<View.() -> Unit>({ invisible() }, { visible() },
            { gone() }, { visibleOrInvisible(false) }, { visibleOrGone(true) }, { visibleOrGone(false) }).map { v.it(); v.visibility })
        var clicks = 0
        v.singleClick { clicks++ }
        // Two clicks in a row count once; after 600 ms of idle the third counts again, for 2 in
        // total.
        v.performClick(); v.performClick()
        shadowOf(app.mainLooper).idleFor(Duration.ofMillis(600))
        v.performClick()
        assertEquals(2, clicks)
        // notNull runs its first lambda with the value and the second lambda on null.
        assertEquals(listOf("a", "none"), listOf("a", null).map { var r: Any = ""; it.notNull({ r = it }, { r = "none" }); r })
    }

    @Test
    fun digitsAndMinMaxFiltersRefuseTyping() {
        val e = EditText(app).apply { filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9)); setDigits(2); setMinMax(0f, 100f) }
        // setDigits and setMinMax add their filters to the existing length filter instead of
        // replacing it, giving 3.
        assertEquals(3, e.filters.size)
        "12.345".forEach { e.text.append(it) }
        // Typed one character at a time, the third decimal is refused: "12.345" ends as "12.34".
        assertEquals("12.34", e.text.toString())
        e.setText("")
        "150".forEach { e.text.append(it) }
        // The 0 that would make 150, above the maximum of 100, is refused, leaving "15".
        assertEquals("15", e.text.toString())
    }

    @Test
    fun keyboardOpensAndHides() {
        val e = EditText(app)
        val imm = shadowOf(app.getSystemService(InputMethodManager::class.java))
        e.openKeyboard()
        // openKeyboard both focuses the field and shows the soft input.
        assertTrue(e.isFocused && imm.isSoftInputVisible)
        e.hideKeyboard()
        assertFalse(imm.isSoftInputVisible)
    }

    @Test
    fun conversionsRoundTrip() {
        val j = P(1, "x").toJsonStr()
        assertEquals("""{"a":1,"b":"x"}""", j)
        assertEquals(listOf(P(1, "x"), P(1, "x")), "[$j]".toTypeClassList<P>() + j.toTypeClassBean<P>())
        val b = byteArrayOf(10, -1)
        // 255 gives "ff"; bytes 10 and -1 give uppercase "0AFF" after the stream round trips,
        // "00001010" plus "11111111" as bits, and the chars and JSON survive their round trips.
        assertEquals("ff 0AFF 0000101011111111 ab 1", "${255.toHexString()} ${b.toInputStream().toBytes().toOutputStream().toBytes().toHexString()} ${b.toBits()} " +
            "${String("ab".toCharArray().toBytes().toChars())} ${JSONObject("{a:1}").toBytes().toJSONObject()["a"]}")
        // Round trips keep UTF-8 text, and getLines splits on the newline.
        assertEquals(listOf("a", "é"), "a\né".toOutputStream().toInputStream().toOutputStream().getString().toInputStream().getLines())
        // A Serializable list and a Parcelable Rect both survive their byte round trips.
        assertEquals(listOf(arrayListOf("s"), Rect(1, 2, 3, 4)), listOf(arrayListOf("s").toBytes().toObject(), Rect(1, 2, 3, 4).toBytes().toParcelable(Rect.CREATOR)))
        val bm = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }
        assertEquals(Color.RED, bm.toBytes().toBitmap().getPixel(1, 1))
        // A bitmap through a drawable and back keeps its height of 3.
        assertEquals(3, bm.toDrawable().toBytes().toDrawable().toBitmap().height)
        val uri = File(app.cacheDir, "t.txt").apply { writeText("hi") }.toUri()
        // toUri yields a content Uri on the "<package>.utilcode.fileprovider" authority under
        // cache_path, and both readers return the file's "hi".
        assertEquals("content://${app.packageName}.utilcode.fileprovider/cache_path/t.txt hi hi", "$uri ${String(uri.toBytes())} ${uri.toFile().readText()}")
        // Writing through the Uri replaces the file's content, as the read below shows.
        uri.toOutputStream()!!.use { it.write("yo".toByteArray()) }
        assertEquals("yo", uri.toInputStream()!!.getString())
    }

    @Test
    fun logsAndToasts() {
        ShadowLog.clear()
        logV("zq"); logD("zq"); logI("zq"); logW("zq"); logE("zq"); logA("zq"); "z".logE { it + "q" }
        logVTag("T", "zq"); logDTag("T", "zq"); logITag("T", "zq"); logWTag("T", "zq"); logETag("T", "zq"); logATag("T", "zq")
        // Tagged logs are negated so they can be told apart; the values are Android's log
        // priorities, 2 for verbose up to 7 for assert, and the lambda form of logE logs "zq" at
        // 6.
        val logs = ShadowLog.getLogs().filter { "zq" in it.msg }.map { if (it.tag == "T") -it.type else it.type }
        assertEquals(listOf(2, 3, 4, 5, 6, 7, 6, -2, -3, -4, -5, -6, -7), logs)
        val toasts = listOf({ "s".showShort() }, { "l".showLong() }, { R.string.app_name.infoToast() })
            .map { it(); rule.idle(); ShadowToast.getLatestToast().run { "${view!!.findViewById<TextView>(android.R.id.message).text}:$duration" } }
        // The long toast and infoToast both show for 1, the value of Toast.LENGTH_LONG.
        assertEquals(listOf("s:${Toast.LENGTH_SHORT}", "l:1", "${app.getString(R.string.app_name)}:1"), toasts)
    }
}
