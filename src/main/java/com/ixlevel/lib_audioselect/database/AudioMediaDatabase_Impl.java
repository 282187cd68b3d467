/*
 * Backs the Room database of audio rows. It builds the SQLite open helper whose callbacks create,
 * drop, open and check the single audio_media_entity table, sets up change tracking for that
 * table, and hands out one shared DAO. On first open, RoomOpenHelper calls createAllTables and
 * then onCreate. On every open, it checks the stored identity hash and the schema, then calls
 * onOpen, which stores the database and starts the invalidation tracker. The column list in
 * createAllTables and the TableInfo built in onValidateSchema describe the same table, so they
 * must change together.
 */
package com.ixlevel.lib_audioselect.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's database implementation for AudioMediaDatabase, written by hand in the form Room's
 * compiler gives (the compiler is not run, so that the committed AudioMediaDao_Impl stays the one
 * DAO implementation). The table matches the SQL of AudioMediaDao_Impl.
 */
public final class AudioMediaDatabase_Impl extends AudioMediaDatabase {
  /**
   * Volatile so that a DAO set under the lock in audioMediaDao is seen by other threads that read
   * the field outside the lock.
   */
  private volatile AudioMediaDao _audioMediaDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1. The identity string passed after this delegate is the same one
    // createAllTables writes into room_master_table, and RoomOpenHelper compares the two when
    // opening, so a schema change needs both updated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags here must match the TableInfo in
        // onValidateSchema. uri is the sole primary key, so a second row with the same uri
        // conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_media_entity` (`uri` TEXT NOT NULL, `path` TEXT NOT NULL, `realPath` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `mediaName` TEXT NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `downloadUrl` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `onLineId` INTEGER NOT NULL, PRIMARY KEY(`uri`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity in the row with id 42, where RoomOpenHelper looks for it on
        // later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '30f74150ba01d4ac6eaf6830e0111068')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the entity table is dropped. room_master_table stays and gets its row rewritten by
        // the next createAllTables, and then the listeners hear onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `audio_media_entity`");
        // mCallbacks holds the callbacks given to Room's builder and is checked for null before
        // use, here and in onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored before the tracker starts and before the callbacks run, so both can already reach
        // the database through this RoomDatabase.
        mDatabase = db;
        // Prepares the tracker's bookkeeping on this connection; without it, observers of
        // audio_media_entity would not hear of writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops triggers that Room keeps for full-text tables before a migration runs; the schema
        // here has no such tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Rebuilds the expected table from the entity. uri carries primary-key position 1 and
        // every other column 0; all twelve columns are not null with no default, and no foreign
        // keys or indices are expected.
        final HashMap<String, TableInfo.Column> _columnsAudioMediaEntity = new HashMap<String, TableInfo.Column>(12);
        _columnsAudioMediaEntity.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("realPath", new TableInfo.Column("realPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("mediaName", new TableInfo.Column("mediaName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioMediaEntity.put("onLineId", new TableInfo.Column("onLineId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioMediaEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioMediaEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioMediaEntity = new TableInfo("audio_media_entity", _columnsAudioMediaEntity, _foreignKeysAudioMediaEntity, _indicesAudioMediaEntity);
        // TableInfo.read reads the real columns, keys and indices from the file, and equals
        // compares them with the expected set, so any drift fails the check, such as a column made
        // nullable.
        final TableInfo _existingAudioMediaEntity = TableInfo.read(db, "audio_media_entity");
        if (!_infoAudioMediaEntity.equals(_existingAudioMediaEntity)) {
          // An invalid result makes RoomOpenHelper reject the database, reporting this text with
          // the expected and found schemas.
          return new RoomOpenHelper.ValidationResult(false, "audio_media_entity(com.ixlevel.lib_audioselect.entity.AudioMediaEntity).\n"
                  + " Expected:\n" + _infoAudioMediaEntity + "\n"
                  + " Found:\n" + _existingAudioMediaEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "30f74150ba01d4ac6eaf6830e0111068", "30f74150ba01d4ac6eaf6830e0111068");
    // The file name comes from the configuration; a null name gives an in-memory database under
    // SupportSQLiteOpenHelper's rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory is whatever Room's builder was given or its default, so the kind of helper
    // returned depends on that setting.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No full-text shadow tables or views, so only audio_media_entity is tracked, and queries
    // observing it rerun after writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "audio_media_entity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in the finally block rolls this transaction back if the delete throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `audio_media_entity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction even on failure. A full WAL checkpoint moves the log back into
      // the main file so that VACUUM can then shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which converter classes the DAO needs, as AudioMediaDao_Impl lists them; Room
    // checks these against the converters given to its builder.
    _typeConvertersMap.put(AudioMediaDao.class, AudioMediaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and no auto migrations; each call returns a new, empty collection.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AudioMediaDao audioMediaDao() {
    // Double-checked locking. The common path reads the volatile field without locking, and the
    // second check under the lock stops two threads from each making a DAO.
    if (_audioMediaDao != null) {
      return _audioMediaDao;
    } else {
      synchronized(this) {
        if(_audioMediaDao == null) {
          _audioMediaDao = new AudioMediaDao_Impl(this);
        }
        return _audioMediaDao;
      }
    }
  }
}
