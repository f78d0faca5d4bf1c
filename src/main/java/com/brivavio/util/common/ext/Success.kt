/*
 * Subclass of BooleanExt that carries a result value in data.
 */
package com.brivavio.util.common.ext

class Success<T>(val data: T) : BooleanExt<T>()
