/*
 * Stores and reads SDK variable response records in one SQLite table through Room. The constructor
 * builds three reusable statements on the given database: an insert-or-replace, a delete keyed on
 * the order column, and a delete of every row. insert, delete and deleteAll each run their
 * statement in a transaction on the calling thread. getSdkVariables instead returns an RxJava
 * Single that selects every row when subscribed and maps each cursor row back into a response
 * object. Both directions store appConfig as JSON text through AppConfigConverter and success as
 * an integer, with null kept as SQL NULL.
 */
package co.selnotix.connect.data.cache.daos;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter;
import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SdkVariablesDao_Impl implements SdkVariablesDao {
  private final RoomDatabase db;

  // Binds all six columns of an entity to the INSERT OR REPLACE statement, so a row that conflicts
  // with an existing one on a key or unique constraint replaces it instead of failing.
  private final EntityInsertionAdapter<DapiSdkVariablesResponse> __insertionAdapterOfDapiSdkVariablesResponse;

  // Matches rows by the order column alone; the other fields of the passed object play no part in
  // the delete.
  private final EntityDeletionOrUpdateAdapter<DapiSdkVariablesResponse> __deletionAdapterOfDapiSdkVariablesResponse;

  // Shared by every deleteAll call; each acquire must be paired with a release so the statement
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SdkVariablesDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDapiSdkVariablesResponse = new EntityInsertionAdapter<DapiSdkVariablesResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dapi_sdk_variables` (`order`,`appConfig`,`status`,`operationID`,`msg`,`success`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DapiSdkVariablesResponse value) {
        // Order is a boxed Integer, so a null order is bound as SQL NULL instead of being unboxed.
        if (value.getOrder() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrder());
        }
        // appConfig is stored as a JSON string; a null from the converter becomes NULL in column
        // 2.
        final String _tmp = AppConfigConverter.toJson(value.getAppConfig());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getOperationID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOperationID());
        }
        if (value.getMsg() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsg());
        }
        // Maps the Boolean to 1 for true and 0 for false and keeps null as null, e.g.
        // Boolean.FALSE binds 0 into column 6.
        final Integer _tmp_1 = value.getSuccess() == null ? null : value.getSuccess() ? 1 : 0;
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfDapiSdkVariablesResponse = new EntityDeletionOrUpdateAdapter<DapiSdkVariablesResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `dapi_sdk_variables` WHERE `order` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DapiSdkVariablesResponse value) {
        // A null order binds NULL, and in SQL `order` = NULL matches no row, so such an object
        // deletes nothing.
        if (value.getOrder() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrder());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dapi_sdk_variables";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DapiSdkVariablesResponse sdkVariables) {
    // All the work runs in one transaction that commits only if setTransactionSuccessful is
    // reached, so an exception from the adapter rolls the insert back in endTransaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfDapiSdkVariablesResponse.insert(sdkVariables);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final DapiSdkVariablesResponse sdkVariables) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // As with insert, the delete is kept only when setTransactionSuccessful runs before
      // endTransaction.
      __deletionAdapterOfDapiSdkVariablesResponse.handle(sdkVariables);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<DapiSdkVariablesResponse>> getSdkVariables() {
    final String _sql = "SELECT * FROM dapi_sdk_variables";
    // Takes no bind arguments; the query is prepared here but runs only when the returned Single
    // is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DapiSdkVariablesResponse>>() {
      @Override
      public List<DapiSdkVariablesResponse> call() throws Exception {
        // Runs on whatever thread the subscription uses, once per subscription, so each subscriber
        // sees the table as it is at that moment.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Each column index is looked up by name once before the loop; a column missing from the
          // result throws instead of being read from the wrong position.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfAppConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "appConfig");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationID = CursorUtil.getColumnIndexOrThrow(_cursor, "operationID");
          final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
          final int _cursorIndexOfSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "success");
          // Sized to the row count; an empty table yields an empty list, which the Single emits as
          // a normal success.
          final List<DapiSdkVariablesResponse> _result = new ArrayList<DapiSdkVariablesResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DapiSdkVariablesResponse _item;
            _item = new DapiSdkVariablesResponse();
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              // isNull is checked first so a NULL column stays null instead of being read as a
              // number.
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            _item.setOrder(_tmpOrder);
            final DapiSdkVariablesResponse.AppConfig _tmpAppConfig;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAppConfig)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAppConfig);
            }
            // The raw column text is passed as is, and null is passed when the column is NULL.
            _tmpAppConfig = AppConfigConverter.fromJson(_tmp);
            _item.setAppConfig(_tmpAppConfig);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final String _tmpOperationID;
            if (_cursor.isNull(_cursorIndexOfOperationID)) {
              _tmpOperationID = null;
            } else {
              _tmpOperationID = _cursor.getString(_cursorIndexOfOperationID);
            }
            _item.setOperationID(_tmpOperationID);
            final String _tmpMsg;
            if (_cursor.isNull(_cursorIndexOfMsg)) {
              _tmpMsg = null;
            } else {
              _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
            }
            _item.setMsg(_tmpMsg);
            final Boolean _tmpSuccess;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSuccess)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSuccess);
            }
            // Any non-zero stored value reads as true, e.g. 1 or 2 gives true and 0 gives false.
            _tmpSuccess = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setSuccess(_tmpSuccess);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      // The acquired query goes back to Room only when this callable is garbage-collected, so one
      // Single can be resubscribed and reuse the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because the conversions here call AppConfigConverter's static methods
  // directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
