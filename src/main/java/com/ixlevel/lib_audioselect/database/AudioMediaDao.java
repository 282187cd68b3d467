/*
 * Room access to AudioMediaEntity rows: inserts replace any row with the same key, deletes match
 * by entity, and the read returns all rows newest createTime first.
 */
package com.ixlevel.lib_audioselect.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ixlevel.lib_audioselect.entity.AudioMediaEntity;

import java.util.List;

@Dao
public interface AudioMediaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AudioMediaEntity data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<AudioMediaEntity> data);

    @Delete
    void delete(AudioMediaEntity data);

    @Query("SELECT * FROM audio_media_entity ORDER BY  createTime DESC")
    List<AudioMediaEntity> getAllCustomAlbumCategory();
}
