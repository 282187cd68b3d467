package com.calnobex.tinyview

// 处理结果: the output path on success or cancel, the reason on failure
sealed class Processor {
    data class Success(val path: String) : Processor()
    data class Cancel(val path: String) : Processor()
    data class Failure(val message: String) : Processor()

    companion object {
        fun success(path: String): Processor = Success(path)
        fun cancel(path: String): Processor = Cancel(path)
        fun failure(message: String): Processor = Failure(message)
    }
}
