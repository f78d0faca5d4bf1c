/*
 * Converts between common Android and Kotlin value forms with extension functions that each
 * forward to a single blankj utilcode helper call: objects and JSON text through GsonUtils; hex,
 * bit and char forms, org.json objects, Parcelables, Serializables, bitmaps, drawables, views,
 * streams and text through ConvertUtils; Files and Uris through UriUtils. No function keeps state.
 * Only the two Uri stream functions call another function here: they use getAppContext, which
 * returns Utils.getApp(), and open the stream with that Application's contentResolver. Image bytes
 * default to PNG at quality 100, and text defaults to UTF-8, which reaches ConvertUtils by its
 * charset name. Results, nulls and failures are whatever the wrapped helper returns or throws,
 * because the wrappers add no checks.
 */
package com.brivavio.util.common.ext

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.Bitmap.CompressFormat.PNG
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcelable
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.Utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.nio.charset.Charset

import kotlin.text.Charsets.UTF_8

import org.json.JSONArray
import org.json.JSONObject

/**
 * <pre>
 *     desc  : 数据转换相关扩展函数
 * </pre>
 */


/**------------- 对象、JSON互相转换 ---------------*/


fun Any?.toJsonStr(): String = GsonUtils.toJson(this)


/**
 * The function is inline with a reified T, so T::class.java is known at the call site, and Gson
 * builds a T from the JSON text. Only the raw class reaches Gson, so any type arguments of T are
 * lost. For example, toTypeClassBean<List<Foo>>() gives a list whose elements are not Foo objects,
 * so use toTypeClassList for lists.
 */
inline fun <reified T> String.toTypeClassBean(): T {
    return GsonUtils.fromJson(this, T::class.java)
}

/**
 * getListType wraps T in a List<T> type, so Gson turns each JSON array element into a T. For
 * example, "[1,2]".toTypeClassList<Int>() gives Ints 1 and 2, whereas a raw List would hold Gson's
 * default Doubles 1.0 and 2.0.
 */
inline fun <reified T> String.toTypeClassList(): List<T> {
    return GsonUtils.fromJson(this, GsonUtils.getListType(T::class.java))
}

/**
 * Works like toTypeClassList, but asks Gson for a T[] type. Array<T> is that JVM array, so the
 * reified T gives the result the right component type.
 */
inline fun <reified T> String.toTypeClassArray(): Array<T> {
    return GsonUtils.fromJson(this, GsonUtils.getArrayType(T::class.java))
}


/**------------- 16进制数String与int、Bytes互相转换 ---------------*/


/**
 * int转十六进制字符串
 */
fun Int.toHexString(): String = ConvertUtils.int2HexString(this)

/**
 * bytes转bit字符串
 */
fun ByteArray.toBits(): String = ConvertUtils.bytes2Bits(this)

/**
 * bytes转chars
 */
fun ByteArray.toChars(): CharArray = ConvertUtils.bytes2Chars(this)

/**
 * chars转bytes
 */
fun CharArray.toBytes(): ByteArray = ConvertUtils.chars2Bytes(this)

/**
 * bytes转十六进制字符串
 */
fun ByteArray.toHexString(): String = ConvertUtils.bytes2HexString(this)


/**------------- 字节流与jsonObject互相转换 ---------------*/


/**
 *  bytes转JSONObject
 */
fun ByteArray.toJSONObject(): JSONObject = ConvertUtils.bytes2JSONObject(this)


/**
 * JsonObject转bytes
 */
fun JSONObject.toBytes(): ByteArray = ConvertUtils.jsonObject2Bytes(this)


/**
 * bytes转JSONArray
 */
fun ByteArray.toJSONArray(): JSONArray = ConvertUtils.bytes2JSONArray(this)


/**
 * JsonArray转bytes
 */
fun JSONArray.toBytes(): ByteArray = ConvertUtils.jsonArray2Bytes(this)


/**------------- 字节流与Parcelable互相转换 ---------------*/


/**
 * bytes转Parcelable
 */
fun <T> ByteArray.toParcelable(creator: Parcelable.Creator<T>): T =
        ConvertUtils.bytes2Parcelable(this, creator)

/**
 * Parcelable转bytes
 */
fun Parcelable.toBytes() = ConvertUtils.parcelable2Bytes(this)


/**------------- 字节流与Serializable互相转换 ---------------*/


/**
 * bytes转Serializable
 */
fun ByteArray.toObject(): Any = ConvertUtils.bytes2Object(this)

/**
 * Serializable转bytes
 */
fun Serializable.toBytes() = ConvertUtils.serializable2Bytes(this)


/**------------- 字节流与Bitmap互相转换 ---------------*/


/**
 * bytes转bitmap
 */
fun ByteArray.toBitmap(): Bitmap = ConvertUtils.bytes2Bitmap(this)

/**
 * bitmap转bytes
 */
fun Bitmap.toBytes(format: CompressFormat = PNG, quality: Int = 100): ByteArray =
        ConvertUtils.bitmap2Bytes(this, format, quality)


/**------------- 字节流与Drawable互相转换 ---------------*/


/**
 * bytes转Drawable
 */
fun ByteArray.toDrawable(): Drawable = ConvertUtils.bytes2Drawable(this)

/**
 * drawable转byte流
 */
fun Drawable.toBytes(format: CompressFormat = PNG, quality: Int = 100): ByteArray =
        ConvertUtils.drawable2Bytes(this, format, quality)


/**------------- 字节流与流互相转换 ---------------*/


/**
 * inputStream转byteArrayOutputStream
 */
fun InputStream.toOutputStream(): ByteArrayOutputStream =
        ConvertUtils.input2OutputStream(this)

/**
 * outputStream转byteArrayInputStream
 */
fun OutputStream.toInputStream(): ByteArrayInputStream = ConvertUtils.output2InputStream(this)

/**
 * inputStream转bytes
 */
fun InputStream.toBytes(): ByteArray = ConvertUtils.inputStream2Bytes(this)

/**
 * bytes转InputStream
 */
fun ByteArray.toInputStream(): InputStream = ConvertUtils.bytes2InputStream(this)


/**
 * outputStream转bytes
 */
fun OutputStream.toBytes(): ByteArray = ConvertUtils.outputStream2Bytes(this)


/**
 * bytes转outputStream
 */
fun ByteArray.toOutputStream(): OutputStream = ConvertUtils.bytes2OutputStream(this)


/**
 * inputStream转String
 *
 */
fun InputStream.getString(charset: Charset = UTF_8): String =
        ConvertUtils.inputStream2String(this, charset.name())


/**
 * String转inputStream
 */
fun String.toInputStream(charset: Charset = UTF_8): InputStream =
        ConvertUtils.string2InputStream(this, charset.name())


/**
 * outputStream转String
 *
 */
fun OutputStream.getString(charset: Charset = UTF_8): String =
        ConvertUtils.outputStream2String(this, charset.name())


/**
 * String转outputStream
 */
fun String.toOutputStream(charset: Charset = UTF_8): OutputStream =
        ConvertUtils.string2OutputStream(this, charset.name())


/**
 * inputStream转List
 */
fun InputStream.getLines(charset: Charset = UTF_8): List<String> =
        ConvertUtils.inputStream2Lines(this, charset.name())


/**------------- 字节流与图片互相转换 ---------------*/


/**
 * drawable转bitmap
 */
fun Drawable.toBitmap(): Bitmap = ConvertUtils.drawable2Bitmap(this)

/**
 * bitmap转Drawable
 */
fun Bitmap.toDrawable(): Drawable = ConvertUtils.bitmap2Drawable(this)

/**
 * view转bitmap
 */
fun View.toBitmap(): Bitmap = ConvertUtils.view2Bitmap(this)


/**------------- 字节流与文件互相转换 ---------------*/


/**
 * file 转 uri
 */
fun File.toUri(): Uri = UriUtils.file2Uri(this)

/**
 * uri 转 file
 */
fun Uri.toFile(): File = UriUtils.uri2File(this)

/**
 * uri转bytes
 */
fun Uri.toBytes(): ByteArray = UriUtils.uri2Bytes(this)


/**
 * uri 转 inputStream
 */
@Throws(FileNotFoundException::class)
fun Uri.toInputStream(): InputStream? = getAppContext().contentResolver.openInputStream(this)

/**
 * uri 转 outputStream
 */
@Throws(FileNotFoundException::class)
fun Uri.toOutputStream(): OutputStream? = getAppContext().contentResolver.openOutputStream(this)

/**
 * The application, from Utils.
 */
fun getAppContext(): Application = Utils.getApp()
