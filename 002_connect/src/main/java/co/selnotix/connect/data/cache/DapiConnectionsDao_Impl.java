/*
 * Stores and reads bank-connection records in the dapi_connections table of a Room database,
 * implementing DapiConnectionsDao. Every write runs inside its own database transaction that
 * commits only if the statement finishes without throwing. insert replaces any row it clashes
 * with, updateConnection rewrites the row matched by its order value, and the delete and
 * accounts-update methods reuse shared prepared statements that are acquired before each call and
 * released afterwards. The accounts list is stored as a JSON string and converted by
 * AccountsConverter in both directions. Reads pick rows by clientUserID sorted by ascending order
 * and build one InternalDapiConnection per cursor row, either as an Observable that re-runs on
 * table changes or as a one-shot Single.
 */
package co.selnotix.connect.data.cache;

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

import co.selnotix.connect.data.cache.typeconverters.AccountsConverter;
import co.selnotix.connect.data.endpoint_models.Accounts;
import co.selnotix.connect.data.models.InternalDapiConnection;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements every DapiConnectionsDao operation against the single RoomDatabase passed to the
 * constructor; the adapters and shared statements below are built once there and reused by all
 * later calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DapiConnectionsDao_Impl implements DapiConnectionsDao {
  // Database that owns every transaction, shared statement and query in this class; change
  // notifications for the Observable read also come from it.
  private final RoomDatabase __db;

  // Used only by insert; binds all 19 entity fields into the INSERT OR REPLACE statement by column
  // position.
  private final EntityInsertionAdapter<InternalDapiConnection> __insertionAdapterOfInternalDapiConnection;

  // Used only by updateConnection; binds 20 values, the 19 columns followed by the order value
  // again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<InternalDapiConnection> __updateAdapterOfInternalDapiConnection;

  // Shared statement for deleteAll; a caller must acquire it before running it and release it
  // afterwards so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement for delete, which takes one userID argument; it follows the same acquire and
  // release rule.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Shared statement for updateAccounts, which takes the accounts JSON and a userID, in that
  // order.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAccounts;

  // Only the SQL text and binding rules are set up here; nothing touches the database until one of
  // the public methods runs.
  public DapiConnectionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInternalDapiConnection = new EntityInsertionAdapter<InternalDapiConnection>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder indices used by bind below: order is 1,
        // secondaryColor 16, isDemo 17, accounts 18, isSuccessful 19. OR REPLACE means a row that
        // clashes on a unique or primary key is removed and replaced instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `dapi_connections` (`order`,`clientUserID`,`userID`,`tokenID`,`accessCode`,`connectionID`,`bankID`,`swiftCode`,`country`,`fullLogo`,`halfLogo`,`miniLogo`,`bankShortName`,`bankFullName`,`primaryColor`,`secondaryColor`,`isDemo`,`accounts`,`isSuccessful`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InternalDapiConnection value) {
        // order is a boxed Integer, so it can be null; a present value is widened to long for
        // bindLong.
        if (value.getOrder() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrder());
        }
        if (value.getClientUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientUserID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserID());
        }
        if (value.getTokenID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenID());
        }
        if (value.getAccessCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccessCode());
        }
        if (value.getConnectionID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConnectionID());
        }
        if (value.getBankID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBankID());
        }
        if (value.getSwiftCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSwiftCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCountry());
        }
        if (value.getFullLogo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFullLogo());
        }
        if (value.getHalfLogo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHalfLogo());
        }
        if (value.getMiniLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMiniLogo());
        }
        if (value.getBankShortName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBankShortName());
        }
        if (value.getBankFullName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBankFullName());
        }
        if (value.getPrimaryColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPrimaryColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSecondaryColor());
        }
        // SQLite has no boolean type, so isDemo is stored as 1 for true and 0 for false; for
        // example a demo connection binds 1 at index 17.
        final int _tmp;
        _tmp = value.isDemo() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final String _tmp_1;
        // The accounts list becomes one JSON string through AccountsConverter; if the converter
        // returns null, the column is stored as NULL.
        _tmp_1 = AccountsConverter.toJson(value.getAccounts());
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_1);
        }
        final int _tmp_2;
        // isSuccessful uses the same 1 or 0 encoding at index 19; neither boolean column can be
        // bound as NULL.
        _tmp_2 = value.isSuccessful() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
      }
    };
    this.__updateAdapterOfInternalDapiConnection = new EntityDeletionOrUpdateAdapter<InternalDapiConnection>(__db) {
      @Override
      public String createQuery() {
        // The row is found by WHERE `order` = ?, so the entity's order must equal the stored row's
        // order; SET also writes order, with that same value. OR ABORT makes a constraint
        // violation abort this statement with an error.
        return "UPDATE OR ABORT `dapi_connections` SET `order` = ?,`clientUserID` = ?,`userID` = ?,`tokenID` = ?,`accessCode` = ?,`connectionID` = ?,`bankID` = ?,`swiftCode` = ?,`country` = ?,`fullLogo` = ?,`halfLogo` = ?,`miniLogo` = ?,`bankShortName` = ?,`bankFullName` = ?,`primaryColor` = ?,`secondaryColor` = ?,`isDemo` = ?,`accounts` = ?,`isSuccessful` = ? WHERE `order` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InternalDapiConnection value) {
        // Indices 1 to 19 follow the same column order and null rules as the insertion adapter's
        // bind.
        if (value.getOrder() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrder());
        }
        if (value.getClientUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientUserID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserID());
        }
        if (value.getTokenID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenID());
        }
        if (value.getAccessCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccessCode());
        }
        if (value.getConnectionID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConnectionID());
        }
        if (value.getBankID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBankID());
        }
        if (value.getSwiftCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSwiftCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCountry());
        }
        if (value.getFullLogo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFullLogo());
        }
        if (value.getHalfLogo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHalfLogo());
        }
        if (value.getMiniLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMiniLogo());
        }
        if (value.getBankShortName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBankShortName());
        }
        if (value.getBankFullName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBankFullName());
        }
        if (value.getPrimaryColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPrimaryColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSecondaryColor());
        }
        final int _tmp;
        _tmp = value.isDemo() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final String _tmp_1;
        // Accounts are serialized the same way as on insert, so a row read back and updated keeps
        // the same stored format.
        _tmp_1 = AccountsConverter.toJson(value.getAccounts());
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isSuccessful() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        // Index 20 is the WHERE key and repeats the order value from index 1. A null order binds
        // NULL, and `order` = NULL is never true in SQL, so no row is updated and no error is
        // raised.
        if (value.getOrder() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getOrder());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row is removed, whatever its clientUserID or userID.
        final String _query = "DELETE FROM dapi_connections";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on userID, while the read queries filter on clientUserID; a userID can match
        // several rows, and all of them go.
        final String _query = "DELETE FROM dapi_connections WHERE userID=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the accounts column of rows with the given userID; all other columns keep
        // their stored values.
        final String _query = "UPDATE dapi_connections SET accounts=? WHERE userID=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final InternalDapiConnection internalDapiConnection) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    // Beginning the transaction before the write lets the finally block roll it back if insert
    // throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInternalDapiConnection.insert(internalDapiConnection);
      // Marks the transaction to commit; if insert throws this line is skipped and endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConnection(final InternalDapiConnection connection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE; the affected-row count it returns is dropped,
      // so a connection with no matching order goes unnoticed.
      __updateAdapterOfInternalDapiConnection.handle(connection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it is acquired before the transaction
    // begins and released in finally after the transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows; that count is discarded, so an
      // empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must follow every acquire; a statement that is never released cannot be handed
      // back for reuse.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final String userID) {
    __db.assertNotSuspendingTransaction();
    // The userID is bound before the transaction opens; only the execution itself runs inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null userID binds NULL, and userID=NULL is never true in SQL, so no row is deleted.
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned in finally, so the shared statement is released after both a successful delete
      // and a failed one.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateAccounts(final String userID, final List<Accounts.DapiAccount> accounts) {
    __db.assertNotSuspendingTransaction();
    // Both arguments are bound before the transaction starts; placeholder 1 is the accounts JSON
    // and placeholder 2 the userID, matching the SET ... WHERE order of the SQL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccounts.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The list is serialized with the same AccountsConverter call as insert, so both write paths
    // store the same JSON format.
    _tmp = AccountsConverter.toJson(accounts);
    // A null result from the converter clears the accounts column to NULL for every matching row.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // The index moves to 2 for the WHERE userID placeholder; a null userID binds NULL and updates
    // no row.
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      // Any number of rows can change, one for each row sharing the userID; zero matches is not
      // treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAccounts.release(_stmt);
    }
  }

  @Override
  public Observable<List<InternalDapiConnection>> getConnections(final String id) {
    final String _sql = "SELECT * FROM dapi_connections WHERE clientUserID=? ORDER BY `order` ASC";
    // A pooled query object sized for one argument; it is bound once here and reused by every
    // re-run, so it is released in finalize below rather than after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and clientUserID=NULL matches no row, so each emission is an empty
    // list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The table-name array lists the tables whose changes trigger a new query; false means the
    // Callable is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"dapi_connections"}, new Callable<List<InternalDapiConnection>>() {
      @Override
      public List<InternalDapiConnection> call() throws Exception {
        // The cursor is closed in the finally block, so it is released even if column lookup or
        // row mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run by name, so the mapping does not depend on
          // the column order that SELECT * returns; a missing column makes the lookup throw.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfClientUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserID");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfTokenID = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenID");
          final int _cursorIndexOfAccessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "accessCode");
          final int _cursorIndexOfConnectionID = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionID");
          final int _cursorIndexOfBankID = CursorUtil.getColumnIndexOrThrow(_cursor, "bankID");
          final int _cursorIndexOfSwiftCode = CursorUtil.getColumnIndexOrThrow(_cursor, "swiftCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfFullLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullLogo");
          final int _cursorIndexOfHalfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "halfLogo");
          final int _cursorIndexOfMiniLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "miniLogo");
          final int _cursorIndexOfBankShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankShortName");
          final int _cursorIndexOfBankFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankFullName");
          final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
          final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
          final int _cursorIndexOfIsDemo = CursorUtil.getColumnIndexOrThrow(_cursor, "isDemo");
          final int _cursorIndexOfAccounts = CursorUtil.getColumnIndexOrThrow(_cursor, "accounts");
          final int _cursorIndexOfIsSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccessful");
          // The list is presized to the row count; zero rows give an empty list.
          final List<InternalDapiConnection> _result = new ArrayList<InternalDapiConnection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InternalDapiConnection _item;
            final Integer _tmpOrder;
            // order is read into an Integer so a stored NULL stays null instead of turning into 0.
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final String _tmpClientUserID;
            if (_cursor.isNull(_cursorIndexOfClientUserID)) {
              _tmpClientUserID = null;
            } else {
              _tmpClientUserID = _cursor.getString(_cursorIndexOfClientUserID);
            }
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            final String _tmpTokenID;
            if (_cursor.isNull(_cursorIndexOfTokenID)) {
              _tmpTokenID = null;
            } else {
              _tmpTokenID = _cursor.getString(_cursorIndexOfTokenID);
            }
            final String _tmpAccessCode;
            if (_cursor.isNull(_cursorIndexOfAccessCode)) {
              _tmpAccessCode = null;
            } else {
              _tmpAccessCode = _cursor.getString(_cursorIndexOfAccessCode);
            }
            final String _tmpConnectionID;
            if (_cursor.isNull(_cursorIndexOfConnectionID)) {
              _tmpConnectionID = null;
            } else {
              _tmpConnectionID = _cursor.getString(_cursorIndexOfConnectionID);
            }
            final String _tmpBankID;
            if (_cursor.isNull(_cursorIndexOfBankID)) {
              _tmpBankID = null;
            } else {
              _tmpBankID = _cursor.getString(_cursorIndexOfBankID);
            }
            final String _tmpSwiftCode;
            if (_cursor.isNull(_cursorIndexOfSwiftCode)) {
              _tmpSwiftCode = null;
            } else {
              _tmpSwiftCode = _cursor.getString(_cursorIndexOfSwiftCode);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpFullLogo;
            if (_cursor.isNull(_cursorIndexOfFullLogo)) {
              _tmpFullLogo = null;
            } else {
              _tmpFullLogo = _cursor.getString(_cursorIndexOfFullLogo);
            }
            final String _tmpHalfLogo;
            if (_cursor.isNull(_cursorIndexOfHalfLogo)) {
              _tmpHalfLogo = null;
            } else {
              _tmpHalfLogo = _cursor.getString(_cursorIndexOfHalfLogo);
            }
            final String _tmpMiniLogo;
            if (_cursor.isNull(_cursorIndexOfMiniLogo)) {
              _tmpMiniLogo = null;
            } else {
              _tmpMiniLogo = _cursor.getString(_cursorIndexOfMiniLogo);
            }
            final String _tmpBankShortName;
            if (_cursor.isNull(_cursorIndexOfBankShortName)) {
              _tmpBankShortName = null;
            } else {
              _tmpBankShortName = _cursor.getString(_cursorIndexOfBankShortName);
            }
            final String _tmpBankFullName;
            if (_cursor.isNull(_cursorIndexOfBankFullName)) {
              _tmpBankFullName = null;
            } else {
              _tmpBankFullName = _cursor.getString(_cursorIndexOfBankFullName);
            }
            final String _tmpPrimaryColor;
            if (_cursor.isNull(_cursorIndexOfPrimaryColor)) {
              _tmpPrimaryColor = null;
            } else {
              _tmpPrimaryColor = _cursor.getString(_cursorIndexOfPrimaryColor);
            }
            final String _tmpSecondaryColor;
            if (_cursor.isNull(_cursorIndexOfSecondaryColor)) {
              _tmpSecondaryColor = null;
            } else {
              _tmpSecondaryColor = _cursor.getString(_cursorIndexOfSecondaryColor);
            }
            final boolean _tmpIsDemo;
            final int _tmp;
            // isDemo is read as an int and any nonzero value becomes true; for example a stored 1
            // gives true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsDemo);
            _tmpIsDemo = _tmp != 0;
            final List<Accounts.DapiAccount> _tmpAccounts;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAccounts)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAccounts);
            }
            // fromJson gets the stored JSON string or null; what a null column turns into is
            // decided by AccountsConverter.
            _tmpAccounts = AccountsConverter.fromJson(_tmp_1);
            final boolean _tmpIsSuccessful;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSuccessful);
            // isSuccessful is decoded with the same nonzero-means-true rule as isDemo.
            _tmpIsSuccessful = _tmp_2 != 0;
            // Arguments follow the constructor's parameter order, which matches the column order
            // used in the insert and update statements.
            _item = new InternalDapiConnection(_tmpOrder,_tmpClientUserID,_tmpUserID,_tmpTokenID,_tmpAccessCode,_tmpConnectionID,_tmpBankID,_tmpSwiftCode,_tmpCountry,_tmpFullLogo,_tmpHalfLogo,_tmpMiniLogo,_tmpBankShortName,_tmpBankFullName,_tmpPrimaryColor,_tmpSecondaryColor,_tmpIsDemo,_tmpAccounts,_tmpIsSuccessful);
            _result.add(_item);
          }
          // Rows are added in cursor order, so the list keeps the ascending order sort from the
          // SQL.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned when the Callable itself is reclaimed by the garbage
        // collector, not when a subscription ends.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<InternalDapiConnection>> getConnectionsOnce(final String id) {
    final String _sql = "SELECT * FROM dapi_connections WHERE clientUserID=? ORDER BY `order` ASC";
    // As in getConnections, the bound query lives as long as the Callable, so subscribing to the
    // returned Single again reruns the same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and the Single succeeds with an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // createSingle runs the Callable when a subscriber arrives; an exception thrown inside call
    // reaches the subscriber as an error.
    return RxRoom.createSingle(new Callable<List<InternalDapiConnection>>() {
      @Override
      public List<InternalDapiConnection> call() throws Exception {
        // The cursor is closed in finally whether the mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name per run, so reordering the table's columns does
          // not break the mapping.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfClientUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserID");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfTokenID = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenID");
          final int _cursorIndexOfAccessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "accessCode");
          final int _cursorIndexOfConnectionID = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionID");
          final int _cursorIndexOfBankID = CursorUtil.getColumnIndexOrThrow(_cursor, "bankID");
          final int _cursorIndexOfSwiftCode = CursorUtil.getColumnIndexOrThrow(_cursor, "swiftCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfFullLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullLogo");
          final int _cursorIndexOfHalfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "halfLogo");
          final int _cursorIndexOfMiniLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "miniLogo");
          final int _cursorIndexOfBankShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankShortName");
          final int _cursorIndexOfBankFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankFullName");
          final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
          final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
          final int _cursorIndexOfIsDemo = CursorUtil.getColumnIndexOrThrow(_cursor, "isDemo");
          final int _cursorIndexOfAccounts = CursorUtil.getColumnIndexOrThrow(_cursor, "accounts");
          final int _cursorIndexOfIsSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccessful");
          // With zero matching rows the loop never runs and the Single succeeds with an empty
          // list.
          final List<InternalDapiConnection> _result = new ArrayList<InternalDapiConnection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InternalDapiConnection _item;
            final Integer _tmpOrder;
            // A NULL order stays null in the Integer instead of being read as 0.
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final String _tmpClientUserID;
            if (_cursor.isNull(_cursorIndexOfClientUserID)) {
              _tmpClientUserID = null;
            } else {
              _tmpClientUserID = _cursor.getString(_cursorIndexOfClientUserID);
            }
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            final String _tmpTokenID;
            if (_cursor.isNull(_cursorIndexOfTokenID)) {
              _tmpTokenID = null;
            } else {
              _tmpTokenID = _cursor.getString(_cursorIndexOfTokenID);
            }
            final String _tmpAccessCode;
            if (_cursor.isNull(_cursorIndexOfAccessCode)) {
              _tmpAccessCode = null;
            } else {
              _tmpAccessCode = _cursor.getString(_cursorIndexOfAccessCode);
            }
            final String _tmpConnectionID;
            if (_cursor.isNull(_cursorIndexOfConnectionID)) {
              _tmpConnectionID = null;
            } else {
              _tmpConnectionID = _cursor.getString(_cursorIndexOfConnectionID);
            }
            final String _tmpBankID;
            if (_cursor.isNull(_cursorIndexOfBankID)) {
              _tmpBankID = null;
            } else {
              _tmpBankID = _cursor.getString(_cursorIndexOfBankID);
            }
            final String _tmpSwiftCode;
            if (_cursor.isNull(_cursorIndexOfSwiftCode)) {
              _tmpSwiftCode = null;
            } else {
              _tmpSwiftCode = _cursor.getString(_cursorIndexOfSwiftCode);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpFullLogo;
            if (_cursor.isNull(_cursorIndexOfFullLogo)) {
              _tmpFullLogo = null;
            } else {
              _tmpFullLogo = _cursor.getString(_cursorIndexOfFullLogo);
            }
            final String _tmpHalfLogo;
            if (_cursor.isNull(_cursorIndexOfHalfLogo)) {
              _tmpHalfLogo = null;
            } else {
              _tmpHalfLogo = _cursor.getString(_cursorIndexOfHalfLogo);
            }
            final String _tmpMiniLogo;
            if (_cursor.isNull(_cursorIndexOfMiniLogo)) {
              _tmpMiniLogo = null;
            } else {
              _tmpMiniLogo = _cursor.getString(_cursorIndexOfMiniLogo);
            }
            final String _tmpBankShortName;
            if (_cursor.isNull(_cursorIndexOfBankShortName)) {
              _tmpBankShortName = null;
            } else {
              _tmpBankShortName = _cursor.getString(_cursorIndexOfBankShortName);
            }
            final String _tmpBankFullName;
            if (_cursor.isNull(_cursorIndexOfBankFullName)) {
              _tmpBankFullName = null;
            } else {
              _tmpBankFullName = _cursor.getString(_cursorIndexOfBankFullName);
            }
            final String _tmpPrimaryColor;
            if (_cursor.isNull(_cursorIndexOfPrimaryColor)) {
              _tmpPrimaryColor = null;
            } else {
              _tmpPrimaryColor = _cursor.getString(_cursorIndexOfPrimaryColor);
            }
            final String _tmpSecondaryColor;
            if (_cursor.isNull(_cursorIndexOfSecondaryColor)) {
              _tmpSecondaryColor = null;
            } else {
              _tmpSecondaryColor = _cursor.getString(_cursorIndexOfSecondaryColor);
            }
            final boolean _tmpIsDemo;
            final int _tmp;
            // Any nonzero isDemo value maps to true, exactly as in getConnections.
            _tmp = _cursor.getInt(_cursorIndexOfIsDemo);
            _tmpIsDemo = _tmp != 0;
            final List<Accounts.DapiAccount> _tmpAccounts;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAccounts)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAccounts);
            }
            // Stored JSON, or null for a NULL column, is turned back into a list by
            // AccountsConverter.
            _tmpAccounts = AccountsConverter.fromJson(_tmp_1);
            final boolean _tmpIsSuccessful;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSuccessful);
            // isSuccessful uses the same nonzero-means-true rule.
            _tmpIsSuccessful = _tmp_2 != 0;
            // The constructor receives the 19 values in the same order as getConnections passes
            // them.
            _item = new InternalDapiConnection(_tmpOrder,_tmpClientUserID,_tmpUserID,_tmpTokenID,_tmpAccessCode,_tmpConnectionID,_tmpBankID,_tmpSwiftCode,_tmpCountry,_tmpFullLogo,_tmpHalfLogo,_tmpMiniLogo,_tmpBankShortName,_tmpBankFullName,_tmpPrimaryColor,_tmpSecondaryColor,_tmpIsDemo,_tmpAccounts,_tmpIsSuccessful);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // The list is in ascending order, as sorted by the SQL.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when the Callable is garbage-collected, matching the release in
        // getConnections.
        _statement.release();
      }
    });
  }

  // Reports no converter classes as required; AccountsConverter is only ever reached through the
  // static toJson and fromJson calls above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
