/*
 * A closed set of states for the loading dialog, each with a default message. Loading also carries
 * a progress value that defaults to 0.
 */
package com.calnobex.tinyview.load

sealed class LoadState {
    data class Start(val message: String = "Loading...") : LoadState()
    data class Loading(val progress: Int = 0, val message: String = "Loading...") : LoadState()
    data class Complete(val message: String = "Complete...") : LoadState()
    data class Fail(val message: String = "Fail...") : LoadState()
}
