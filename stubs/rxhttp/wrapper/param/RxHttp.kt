// Replacement for rxhttp's request builder: a GET of a URL.
package rxhttp.wrapper.param

class RxHttp private constructor(val url: String) {
    companion object {
        fun get(url: String): RxHttp = RxHttp(url)
    }
}
