// Stand-in for the scanner SDK's decode result: the decoded text.
package com.brivavio.scanner

class DecodeInfo(val barcode: String?)
