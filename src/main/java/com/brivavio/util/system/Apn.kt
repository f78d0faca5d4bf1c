/*
 * Holds the fields of one APN entry as nullable strings, each null until set; the class does no
 * parsing or checking itself.
 */
package com.brivavio.util.system

/**
 * 一条APN配置
 */
class Apn {
    var name: String? = null
    var apn: String? = null
    var apnType: String? = null
    var mcc: String? = null
    var mnc: String? = null
    var mmsc: String? = null
    var mmsPort: String? = null
    var mmsAgent: String? = null
    var password: String? = null
    var port: String? = null
    var agent: String? = null
    var server: String? = null
    var username: String? = null
    var mvnoType: String? = null
    var mvnoValue: String? = null
}
