package com.brivavio.util.common.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制小数点后的位数
 */
class DigitsValueFilter : InputFilter {
    private var digits = 2

    fun setDigits(digits: Int): DigitsValueFilter {
        this.digits = digits
        return this
    }

    /**
     * Refuses the edit when the resulting text has more than digits characters after its '.'.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        val dot = result.indexOf('.')
        return if (dot >= 0 && result.length - dot - 1 > digits) "" else null
    }
}
