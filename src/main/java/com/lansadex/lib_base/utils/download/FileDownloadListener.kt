/*
 * Hears a transfer's progress in percent, then its failure or its finished path.
 */
package com.lansadex.lib_base.utils.download

interface FileDownloadListener {
    fun onProgressUpdate(percentage: Int)

    fun onFail(throwable: Throwable)

    fun onSuccess(path: String)
}
