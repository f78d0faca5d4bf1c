// Replacement for rxhttp's IAwait: a value that a coroutine awaits.
package rxhttp

interface IAwait<T> {
    suspend fun await(): T
}
