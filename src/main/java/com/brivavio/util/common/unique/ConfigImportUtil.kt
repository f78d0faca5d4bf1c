/*
 * Asks the package com.brivavio.setinput to import the file at filePath by sending it an explicit
 * broadcast that carries the path.
 */
package com.brivavio.util.common.unique

import android.content.Context
import android.content.Intent

object ConfigImportUtil {

    fun import(mContext:Context,filePath:String){
        var intent = Intent("com.brivavio.setinput.IMPORT_FILE")
        intent.setPackage("com.brivavio.setinput")
        intent.putExtra("file",filePath)
        mContext.sendBroadcast(intent)
    }

}
