package com.brivavio.util.common.ext

/**
 * Result of a Boolean branch: Success carries the block's value, OtherWise stands for the branch
 * that did not run.
 */
sealed class BooleanExt<out T>

/**
 * Runs the block when the value is false.
 */
inline fun <T> Boolean.no(block: () -> T): BooleanExt<T> = if (this) OtherWise else Success(block())
