// Replacement for rxhttp's coroutine calls: GET parsed into a type, the append download, and the
// error and result helpers.
package rxhttp

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

/**
 * Runs the GET and parses the body as JSON into T.
 */
suspend inline fun <reified T> RxHttp.await(): T = toAwait(object : SimpleParser<T>() {}).await()

fun <T> RxHttp.toAwait(parser: SimpleParser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        RxHttpPlugins.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { parser.onParse(it) }
    }
}

/**
 * Downloads to destPath, appending to what the file already holds (a Range request from its
 * length), and reports progress on context. Awaiting gives destPath.
 */
fun RxHttp.toAppendDownload(
    destPath: String,
    context: CoroutineContext,
    progress: suspend (Progress) -> Unit
): IAwait<String> = object : IAwait<String> {
    override suspend fun await(): String = withContext(Dispatchers.IO) {
        val file = File(destPath)
        file.parentFile?.mkdirs()
        val offset = if (file.exists()) file.length() else 0L
        val request = Request.Builder().url(url).header("Range", "bytes=$offset-").build()
        RxHttpPlugins.okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
            val body = response.body!!
            // 206 continues the file; a server that ignores Range sends the whole file again.
            val append = response.code == 206
            var current = if (append) offset else 0L
            val total = current + body.contentLength()
            var lastPercent = -1
            FileOutputStream(file, append).use { output ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    current += read
                    val percent = if (total > 0) (current * 100 / total).toInt() else 0
                    if (percent != lastPercent) {
                        lastPercent = percent
                        val report = Progress(percent, current, total)
                        withContext(context) { progress(report) }
                    }
                }
            }
        }
        destPath
    }
}

/**
 * Awaiting gives the mapped error instead of throwing it.
 */
fun <T> IAwait<T>.onErrorReturn(map: (Throwable) -> T): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = try {
        this@onErrorReturn.await()
    } catch (e: Throwable) {
        map(e)
    }
}

suspend fun <T> IAwait<T>.awaitResult(onSuccess: (T) -> Unit): Result<T> = runCatching { await() }.onSuccess(onSuccess)
