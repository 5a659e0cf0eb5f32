/*
 * Stores and reads app configuration rows in the SQLite table dapi_app_config through Room. Each
 * write method runs in its own transaction on the shared database. Inserts replace conflicting
 * rows, deletes match on the `order` column, and deleteAll clears the table. retrieve returns a
 * coroutine Flow that re-runs the SELECT and emits a fresh list whenever Room reports the table
 * changed. The countries list is stored as JSON text through AppConfigConverter, and the Boolean
 * field is stored as an integer 0 or 1.
 */
package co.selnotix.connect.data.cache.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter;
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppConfigDao_Impl implements AppConfigDao {
  // Database shared by both adapters, the delete-all statement and the flow query; every
  // transaction here begins and ends on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DapiAppConfigDTO.AppConfig> __insertionAdapterOfAppConfig;

  private final EntityDeletionOrUpdateAdapter<DapiAppConfigDTO.AppConfig> __deletionAdapterOfAppConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the entity's fields by position, 1 to 7, so the order of the bind calls must match the
    // column list in the INSERT text.
    this.__insertionAdapterOfAppConfig = new EntityInsertionAdapter<DapiAppConfigDTO.AppConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with a unique constraint is overwritten instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `dapi_app_config` (`order`,`colorScheme`,`countries`,`isBenefsSet`,`maxTransferAmount`,`minTransferAmount`,`serverURL`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DapiAppConfigDTO.AppConfig value) {
        if (value.getOrder() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrder());
        }
        if (value.getColorScheme() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColorScheme());
        }
        final String _tmp;
        // Countries are serialized to one JSON string; if the converter returns null, the column
        // gets SQL NULL.
        _tmp = AppConfigConverter.INSTANCE.toJson(value.getCountries());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final Integer _tmp_1;
        // Three-state mapping: null stays NULL, true is stored as 1 and false as 0.
        if (value.isBenefsSet() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isBenefsSet() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getMaxTransferAmount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMaxTransferAmount());
        }
        if (value.getMinTransferAmount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMinTransferAmount());
        }
        if (value.getServerURL() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServerURL());
        }
      }
    };
    // Only `order` is bound, so deletion matches on that column alone; a null order binds NULL,
    // and `order = NULL` matches no row in SQL.
    this.__deletionAdapterOfAppConfig = new EntityDeletionOrUpdateAdapter<DapiAppConfigDTO.AppConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `dapi_app_config` WHERE `order` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DapiAppConfigDTO.AppConfig value) {
        if (value.getOrder() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrder());
        }
      }
    };
    // Statement prepared once and reused; callers must acquire it before use and release it
    // afterward.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dapi_app_config";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DapiAppConfigDTO.AppConfig appConfig) {
    // Throws if the calling thread is inside a suspending Room transaction, where this blocking
    // call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppConfig.insert(appConfig);
      __db.setTransactionSuccessful();
    } finally {
      // If an exception skipped setTransactionSuccessful, ending the transaction rolls the insert
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DapiAppConfigDTO.AppConfig appConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity; the count of removed rows is not used.
      __deletionAdapterOfAppConfig.handle(appConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block after it ends, so the
    // statement returns to reuse even when the update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<DapiAppConfigDTO.AppConfig>> retrieve() {
    final String _sql = "SELECT * FROM dapi_app_config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable is re-run on each invalidation of dapi_app_config, and every run emits a new
    // list; false means the query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"dapi_app_config"}, new Callable<List<DapiAppConfigDTO.AppConfig>>() {
      @Override
      public List<DapiAppConfigDTO.AppConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfColorScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "colorScheme");
          final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
          final int _cursorIndexOfIsBenefsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "isBenefsSet");
          final int _cursorIndexOfMaxTransferAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTransferAmount");
          final int _cursorIndexOfMinTransferAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "minTransferAmount");
          final int _cursorIndexOfServerURL = CursorUtil.getColumnIndexOrThrow(_cursor, "serverURL");
          // Capacity is set to the row count so the list does not grow while rows are added.
          final List<DapiAppConfigDTO.AppConfig> _result = new ArrayList<DapiAppConfigDTO.AppConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DapiAppConfigDTO.AppConfig _item;
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final String _tmpColorScheme;
            if (_cursor.isNull(_cursorIndexOfColorScheme)) {
              _tmpColorScheme = null;
            } else {
              _tmpColorScheme = _cursor.getString(_cursorIndexOfColorScheme);
            }
            final List<String> _tmpCountries;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCountries)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCountries);
            }
            // A NULL column passes null to fromJson, so the converter decides what an absent list
            // becomes.
            _tmpCountries = AppConfigConverter.INSTANCE.fromJson(_tmp);
            final Boolean _tmpIsBenefsSet;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsBenefsSet)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsBenefsSet);
            }
            // Example: a stored 0 gives false, 1 or any other nonzero value gives true, and NULL
            // gives null.
            _tmpIsBenefsSet = _tmp_1 == null ? null : _tmp_1 != 0;
            final Integer _tmpMaxTransferAmount;
            if (_cursor.isNull(_cursorIndexOfMaxTransferAmount)) {
              _tmpMaxTransferAmount = null;
            } else {
              _tmpMaxTransferAmount = _cursor.getInt(_cursorIndexOfMaxTransferAmount);
            }
            final Integer _tmpMinTransferAmount;
            if (_cursor.isNull(_cursorIndexOfMinTransferAmount)) {
              _tmpMinTransferAmount = null;
            } else {
              _tmpMinTransferAmount = _cursor.getInt(_cursorIndexOfMinTransferAmount);
            }
            final String _tmpServerURL;
            if (_cursor.isNull(_cursorIndexOfServerURL)) {
              _tmpServerURL = null;
            } else {
              _tmpServerURL = _cursor.getString(_cursorIndexOfServerURL);
            }
            _item = new DapiAppConfigDTO.AppConfig(_tmpOrder,_tmpColorScheme,_tmpCountries,_tmpIsBenefsSet,_tmpMaxTransferAmount,_tmpMinTransferAmount,_tmpServerURL);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including one that throws while mapping a row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object stays alive for the flow's lifetime because each emission reuses it; it
        // goes back to Room's pool only when this Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  // Empty because AppConfigConverter is reached through its static INSTANCE rather than supplied
  // to Room as a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
