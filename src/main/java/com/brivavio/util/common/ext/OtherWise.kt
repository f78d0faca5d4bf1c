/*
 * Declares a memberless singleton subclass of BooleanExt, typed with Nothing.
 */
package com.brivavio.util.common.ext

object OtherWise : BooleanExt<Nothing>()
