package com.ll.hwaudio.dialog

/**
 * The states that ProgressDialog shows. Loading's progress goes straight to the bar.
 */
sealed class LoadState {
    abstract val message: String

    data class Start(override val message: String) : LoadState()
    data class Loading(override val message: String, val progress: Int) : LoadState()
    data class Success(override val message: String) : LoadState()
    data class Fail(override val message: String) : LoadState()
    data class Cancel(override val message: String) : LoadState()
}
