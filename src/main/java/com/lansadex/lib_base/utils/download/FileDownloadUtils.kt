/*
 * Each call starts its own plain thread for one asset copy and hands every callback to a
 * main-looper Handler.
 */
package com.lansadex.lib_base.utils.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File

object FileDownloadUtils {

    /**
     * Copies an asset to dest on a background thread; the listener hears the progress, then the
     * path or the failure, on the main thread.
     */
    fun copyAssetToFile(context: Context, assetPath: String, dest: File, listener: FileDownloadListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                dest.parentFile?.mkdirs()
                // available() is taken as the asset size, raised to at least 1 so an empty asset
                // does not divide by zero.
                context.assets.open(assetPath).use { input ->
                    val total = input.available().coerceAtLeast(1)
                    dest.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var copied = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            copied += read
                            val percentage = (copied * 100 / total).toInt()
                            // One progress post per buffer read: a 20000-byte asset gives 40, 81
                            // and 100.
                            main.post { listener.onProgressUpdate(percentage) }
                        }
                    }
                }
                // Posted after both streams are closed by use and after all progress posts, which
                // the Handler delivers in order.
                main.post { listener.onSuccess(dest.path) }
            } catch (e: Exception) {
                main.post { listener.onFail(e) }
            }
        }.start()
    }
}
