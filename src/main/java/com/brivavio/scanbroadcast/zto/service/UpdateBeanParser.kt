/*
 * Parses response bodies into UpdateBean through rxhttp's simple parser, with no customisation.
 */
package com.brivavio.scanbroadcast.zto.service

import com.brivavio.scanbroadcast.zto.constant.UpdateBean

import rxhttp.wrapper.parse.SimpleParser

class UpdateBeanParser : SimpleParser<UpdateBean>()
