/*
 * Hands out one ExtractManager per application object. The cached manager is kept while
 * BaseApplication.application stays the same instance and is replaced when it changes; calls are
 * synchronized, so concurrent callers share one manager.
 */
package com.lansadex.lib_data.old.database

import com.lansadex.lib_base.app.BaseApplication

object DaoUtils {
    private var manager: ExtractManager? = null
    private var owner: BaseApplication? = null

    // One store for the running application
    @Synchronized
    fun getExtractManager(): ExtractManager {
        val application = BaseApplication.application!!
        if (owner != application) {
            manager = ExtractManager(application)
            owner = application
        }
        return manager!!
    }
}
