package co.selnotix.connect.data.cache.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import co.selnotix.connect.data.cache.daos.AppConfigDao;
import co.selnotix.connect.data.cache.daos.AppConfigDao_Impl;
import co.selnotix.connect.data.cache.daos.DapiConnectionsDao;
import co.selnotix.connect.data.cache.daos.DapiConnectionsDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written in the shape of Room's generated code, since the DAO implementations beside it are
 * committed rather than generated.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DapiRoomDatabase_Impl extends DapiRoomDatabase {
  private volatile DapiConnectionsDao _dapiConnectionsDao;

  private volatile AppConfigDao _appConfigDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `dapi_connections` (`order` INTEGER, `clientUserID` TEXT NOT NULL, `userID` TEXT NOT NULL, `userSecret` TEXT NOT NULL, `tokenID` TEXT NOT NULL, `accessCode` TEXT NOT NULL, `connectionID` TEXT NOT NULL, `bankID` TEXT NOT NULL, `swiftCode` TEXT, `country` TEXT, `fullLogo` TEXT, `halfLogo` TEXT, `miniLogo` TEXT, `bankShortName` TEXT NOT NULL, `bankFullName` TEXT NOT NULL, `primaryColor` TEXT NOT NULL, `secondaryColor` TEXT NOT NULL, `isDemo` INTEGER NOT NULL, `accounts` TEXT, `isSuccessful` INTEGER NOT NULL, `cards` TEXT, PRIMARY KEY(`order`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `dapi_app_config` (`order` INTEGER, `colorScheme` TEXT, `countries` TEXT, `isBenefsSet` INTEGER, `maxTransferAmount` INTEGER, `minTransferAmount` INTEGER, `serverURL` TEXT, PRIMARY KEY(`order`))");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `dapi_connections`");
        db.execSQL("DROP TABLE IF EXISTS `dapi_app_config`");
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Version 1 has no migrations, so the tables are always the ones created above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "co_selnotix_connect_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dapi_connections", "dapi_app_config");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dapi_connections`");
      _db.execSQL("DELETE FROM `dapi_app_config`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DapiConnectionsDao.class, DapiConnectionsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppConfigDao.class, AppConfigDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DapiConnectionsDao dapiConnectionsDao() {
    if (_dapiConnectionsDao != null) {
      return _dapiConnectionsDao;
    } else {
      synchronized (this) {
        if (_dapiConnectionsDao == null) {
          _dapiConnectionsDao = new DapiConnectionsDao_Impl(this);
        }
        return _dapiConnectionsDao;
      }
    }
  }

  @Override
  public AppConfigDao appConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized (this) {
        if (_appConfigDao == null) {
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }
}
