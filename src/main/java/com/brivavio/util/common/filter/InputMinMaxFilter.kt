package com.brivavio.util.common.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制输入的数值范围
 */
class InputMinMaxFilter(private val min: Float, private val max: Float) : InputFilter {

    /**
     * Refuses the edit when the resulting text is not a number within min..max.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val value = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString().toFloatOrNull()
        return if (value != null && value in min..max) null else ""
    }
}
