package com.ll.hwaudio.util

object ErrorCode {

    // The message shown for an audio editor failure code.
    fun getError(code: Int): String = "处理失败，错误码：$code"
}
