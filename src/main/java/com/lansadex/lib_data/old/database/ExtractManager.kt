/*
 * SQLite store of extracted audio rows in the table extract, at version 1. insert writes the new
 * row id back into the entity, and delete and updateData find the row by that id, so an entity
 * must come from insert or queryAll before either is used.
 */
package com.lansadex.lib_data.old.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lansadex.lib_data.old.entity.db.ExtractDbEntity

// The extracted audio files, in the order they were added
class ExtractManager(context: Context) : SQLiteOpenHelper(context, "extract.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE extract (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, " +
                "path TEXT NOT NULL, duration INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun insert(entity: ExtractDbEntity) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        entity.id = writableDatabase.insert("extract", null, values(entity))
    }

    fun queryAll(clazz: Class<ExtractDbEntity>): List<ExtractDbEntity> =
        readableDatabase.query("extract", null, null, null, null, null, "id").use { cursor ->
            generateSequence {
                // With no projection, the columns come in table order (id, title, path, duration).
                // The sequence ends at the first failed moveToNext, and the cursor closes after
                // toList.
                if (!cursor.moveToNext()) null
                else ExtractDbEntity(cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(0))
            }.toList()
        }

    fun delete(entity: ExtractDbEntity) {
        writableDatabase.delete("extract", "id = ?", arrayOf(entity.id.toString()))
    }

    fun updateData(entity: ExtractDbEntity) {
        writableDatabase.update("extract", values(entity), "id = ?", arrayOf(entity.id.toString()))
    }

    /**
     * id is left out, so an insert gets an AUTOINCREMENT id and an update keeps the row's id.
     */
    private fun values(entity: ExtractDbEntity) = ContentValues().apply {
        put("title", entity.title)
        put("path", entity.path)
        put("duration", entity.duration)
    }
}
