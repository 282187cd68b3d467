/*
 * Stores audio media records in the audio_media_entity table through Room. The constructor builds
 * two statement adapters once: one writes all twelve columns with INSERT OR REPLACE, and the other
 * deletes rows by uri. Each write method wraps its adapter call in a transaction that is marked
 * successful only if the call returns. getAllCustomAlbumCategory reads every row, newest
 * createTime first, and maps each one into an AudioMediaEntity.
 */
package com.ixlevel.lib_audioselect.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixlevel.lib_audioselect.entity.AudioMediaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AudioMediaDao_Impl implements AudioMediaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioMediaEntity> __insertionAdapterOfAudioMediaEntity;

  private final EntityDeletionOrUpdateAdapter<AudioMediaEntity> __deletionAdapterOfAudioMediaEntity;

  public AudioMediaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioMediaEntity = new EntityInsertionAdapter<AudioMediaEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing key or unique constraint
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `audio_media_entity` (`uri`,`path`,`realPath`,`mimeType`,`size`,`duration`,`mediaName`,`type`,`createTime`,`downloadUrl`,`coverUrl`,`onLineId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AudioMediaEntity entity) {
        // Placeholders 1 to 12 follow the column order of the query above. bindString on Android
        // statements rejects null, so every string field must be non-null when an entity is
        // inserted.
        statement.bindString(1, entity.getUri());
        statement.bindString(2, entity.getPath());
        statement.bindString(3, entity.getRealPath());
        statement.bindString(4, entity.getMimeType());
        statement.bindLong(5, entity.getSize());
        statement.bindLong(6, entity.getDuration());
        statement.bindString(7, entity.getMediaName());
        // The int type field is widened to long for binding.
        statement.bindLong(8, entity.getType());
        statement.bindLong(9, entity.getCreateTime());
        statement.bindString(10, entity.getDownloadUrl());
        statement.bindString(11, entity.getCoverUrl());
        statement.bindLong(12, entity.getOnLineId());
      }
    };
    // Matches rows by uri alone, so the other fields of the passed entity play no part in the
    // delete.
    this.__deletionAdapterOfAudioMediaEntity = new EntityDeletionOrUpdateAdapter<AudioMediaEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `audio_media_entity` WHERE `uri` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AudioMediaEntity entity) {
        statement.bindString(1, entity.getUri());
      }
    };
  }

  @Override
  public void insert(final AudioMediaEntity data) {
    // Throws if called inside a suspending transaction. Because setTransactionSuccessful is
    // skipped when the insert throws, endTransaction in finally then rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioMediaEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction, so a failure on any item rolls back every item
   * in the list.
   */
  @Override
  public void insertList(final List<AudioMediaEntity> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioMediaEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deleting an entity whose uri matches no row changes nothing and raises no error.
   */
  @Override
  public void delete(final AudioMediaEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAudioMediaEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioMediaEntity> getAllCustomAlbumCategory() {
    // There is no WHERE clause, so every row is returned, sorted by createTime with the newest
    // first.
    final String _sql = "SELECT * FROM audio_media_entity ORDER BY  createTime DESC";
    // Zero bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws rather
      // than reading the wrong field.
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRealPath = CursorUtil.getColumnIndexOrThrow(_cursor, "realPath");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfOnLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "onLineId");
      // Presized to the row count, so an empty table yields an empty list rather than null.
      final List<AudioMediaEntity> _result = new ArrayList<AudioMediaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioMediaEntity _item;
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpRealPath;
        _tmpRealPath = _cursor.getString(_cursorIndexOfRealPath);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpMediaName;
        _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        // The first eight columns go through the constructor, and the remaining four are applied
        // through setters afterwards.
        _item = new AudioMediaEntity(_tmpUri,_tmpPath,_tmpRealPath,_tmpMimeType,_tmpSize,_tmpDuration,_tmpMediaName,_tmpType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.setCoverUrl(_tmpCoverUrl);
        final int _tmpOnLineId;
        _tmpOnLineId = _cursor.getInt(_cursorIndexOfOnLineId);
        _item.setOnLineId(_tmpOnLineId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Sitting in finally, these calls close the cursor and release the query object even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the queries here need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
