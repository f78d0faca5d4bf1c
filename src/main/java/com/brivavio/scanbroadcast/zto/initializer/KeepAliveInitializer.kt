/*
 * Does no work in create; listing OtherInitializer as its dependency makes androidx.startup run
 * that initializer before this one.
 */
package com.brivavio.scanbroadcast.zto.initializer

import android.content.Context
import androidx.startup.Initializer

class KeepAliveInitializer: Initializer<Unit> {

    override fun create(context: Context) {

    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf(
            OtherInitializer::class.java
        )
    }

}
