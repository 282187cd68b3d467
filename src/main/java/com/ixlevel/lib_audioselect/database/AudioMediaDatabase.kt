/*
 * Gives one Room database, the file audio_media.db, for the application. get builds it on first
 * use and builds again only when given a different application context.
 */
package com.ixlevel.lib_audioselect.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity

// The media database; Room finds its AudioMediaDatabase_Impl by name
@Database(entities = [AudioMediaEntity::class], version = 1, exportSchema = false)
abstract class AudioMediaDatabase : RoomDatabase() {

    abstract fun audioMediaDao(): AudioMediaDao

    companion object {
        private var instance: AudioMediaDatabase? = null
        private var owner: Context? = null

        // One database for the running application
        @Synchronized
        fun get(context: Context): AudioMediaDatabase {
            val application = context.applicationContext
            // The database is built only when the application context changes, and @Synchronized
            // keeps concurrent first calls from building it twice.
            if (owner != application) {
                instance = Room.databaseBuilder(application, AudioMediaDatabase::class.java, "audio_media.db").build()
                owner = application
            }
            return instance!!
        }
    }
}
