// Replacement for the rxhttp library, which no registry here serves: a small HTTP client over
// OkHttp and Gson with the calls the app makes. init replaces the OkHttpClient that every request uses.
package rxhttp

import okhttp3.OkHttpClient

object RxHttpPlugins {
    var okHttpClient: OkHttpClient = OkHttpClient()
        private set

    fun init(client: OkHttpClient) {
        okHttpClient = client
    }
}
