/*
 * Wraps an await so that any thrown error becomes its message text instead of propagating.
 */
package com.brivavio.scanbroadcast.zto.service

import rxhttp.IAwait

class ErrorMessageAwait(private val source: IAwait<String>) : IAwait<String> {
    override suspend fun await(): String =
        try {
            source.await()
        } catch (error: Throwable) {
            error.message.orEmpty()
        }
}
