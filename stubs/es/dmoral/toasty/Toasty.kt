// Stand-in for Toasty, which no registry here serves: each call makes a plain android.widget.Toast
// of the text or string id, without Toasty's colours and icons.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

/**
 * Every call returns a plain Toast and ignores withIcon, unlike Toasty, which styles each kind
 * with its own colour and, when withIcon is true, an icon.
 */
object Toasty {
    const val LENGTH_SHORT = Toast.LENGTH_SHORT

    fun normal(context: Context, message: CharSequence, duration: Int): Toast = Toast.makeText(context, message, duration)

    fun normal(context: Context, message: Int, duration: Int): Toast = Toast.makeText(context, message, duration)

    fun info(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun info(context: Context, message: Int, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun success(context: Context, message: Int, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun warning(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun warning(context: Context, message: Int, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun error(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)

    fun error(context: Context, message: Int, duration: Int, withIcon: Boolean): Toast = Toast.makeText(context, message, duration)
}
