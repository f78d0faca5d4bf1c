/*
 * Severities, from the most verbose V to error E, which log maps onto LogUtils calls.
 */
package com.brivavio.scanbroadcast.zto.ext

enum class LEVEL {
    V, D, I, W, E
}
