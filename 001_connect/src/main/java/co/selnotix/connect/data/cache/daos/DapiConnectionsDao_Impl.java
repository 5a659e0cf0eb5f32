/*
 * Stores connection records in the dapi_connections table of a Room database and reads them back
 * as a live stream. Each write method runs one statement on the calling thread inside its own
 * transaction. The insert and update adapters map the 21 properties of InternalDapiConnection to
 * columns in one fixed order, storing the two booleans as 1 or 0 and the account and card lists as
 * JSON text through AccountsConverter and CardsConverter. retrieve does the reverse mapping, and
 * it reruns and emits again whenever the table changes. The write statements are created once in
 * the constructor and shared by every call on this instance.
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

import co.selnotix.connect.data.cache.typeconverters.AccountsConverter;
import co.selnotix.connect.data.cache.typeconverters.CardsConverter;
import co.selnotix.connect.data.models.InternalDapiConnection;
import co.selnotix.connect.data.models.dto.DapiAccountsDTO;
import co.selnotix.connect.data.models.dto.DapiCardsDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DapiConnectionsDao_Impl implements DapiConnectionsDao {
  // Database that runs every statement and transaction in this class and whose table invalidations
  // drive the flow returned by retrieve.
  private final RoomDatabase __db;

  // Used only by insert. It writes a whole row and replaces any row it collides with.
  private final EntityInsertionAdapter<InternalDapiConnection> __insertionAdapterOfInternalDapiConnection;

  // Used only by update. It rewrites every column of the row whose `order` equals the entity's
  // order.
  private final EntityDeletionOrUpdateAdapter<InternalDapiConnection> __updateAdapterOfInternalDapiConnection;

  // Shared statement behind updateAccounts. It is acquired and released on each call, so it is
  // never bound by two callers at once.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAccounts;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the adapter and statement objects. No SQL runs until one of the methods below is
  // called.
  public DapiConnectionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInternalDapiConnection = new EntityInsertionAdapter<InternalDapiConnection>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing row on a primary-key or unique
        // constraint deletes that row first, so insert also works as an overwrite. The column
        // order here sets placeholder positions 1 to 21, which bind must follow exactly.
        return "INSERT OR REPLACE INTO `dapi_connections` (`order`,`clientUserID`,`userID`,`userSecret`,`tokenID`,`accessCode`,`connectionID`,`bankID`,`swiftCode`,`country`,`fullLogo`,`halfLogo`,`miniLogo`,`bankShortName`,`bankFullName`,`primaryColor`,`secondaryColor`,`isDemo`,`accounts`,`isSuccessful`,`cards`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InternalDapiConnection value) {
        // Each nullable property binds NULL explicitly because Android's bindString rejects a null
        // argument. Position 1 is `order`, and the positions follow the column list above.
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
        if (value.getUserSecret() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserSecret());
        }
        if (value.getTokenID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTokenID());
        }
        if (value.getAccessCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccessCode());
        }
        if (value.getConnectionID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getConnectionID());
        }
        if (value.getBankID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBankID());
        }
        if (value.getSwiftCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSwiftCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        if (value.getFullLogo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFullLogo());
        }
        if (value.getHalfLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHalfLogo());
        }
        if (value.getMiniLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMiniLogo());
        }
        if (value.getBankShortName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBankShortName());
        }
        if (value.getBankFullName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBankFullName());
        }
        if (value.getPrimaryColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrimaryColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSecondaryColor());
        }
        // The flag is stored as the integer 1 or 0. retrieve reads any nonzero value back as true.
        final int _tmp = value.isDemo() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        // The account list is stored as JSON text in one column. If the converter returns null,
        // the column gets NULL rather than a string.
        final String _tmp_1 = AccountsConverter.INSTANCE.toJson(value.getAccounts());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_1);
        }
        final int _tmp_2 = value.isSuccessful() ? 1 : 0;
        stmt.bindLong(20, _tmp_2);
        // The card list gets the same JSON treatment as accounts, in column 21.
        final String _tmp_3 = CardsConverter.INSTANCE.toJson(value.getCards());
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_3);
        }
      }
    };
    this.__updateAdapterOfInternalDapiConnection = new EntityDeletionOrUpdateAdapter<InternalDapiConnection>(__db) {
      @Override
      public String createQuery() {
        // The row is selected by `order` alone. If order is null, `order` = NULL is never true in
        // SQL, so nothing is updated. OR ABORT undoes just this statement if it breaks a
        // constraint.
        return "UPDATE OR ABORT `dapi_connections` SET `order` = ?,`clientUserID` = ?,`userID` = ?,`userSecret` = ?,`tokenID` = ?,`accessCode` = ?,`connectionID` = ?,`bankID` = ?,`swiftCode` = ?,`country` = ?,`fullLogo` = ?,`halfLogo` = ?,`miniLogo` = ?,`bankShortName` = ?,`bankFullName` = ?,`primaryColor` = ?,`secondaryColor` = ?,`isDemo` = ?,`accounts` = ?,`isSuccessful` = ?,`cards` = ? WHERE `order` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InternalDapiConnection value) {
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
        if (value.getUserSecret() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserSecret());
        }
        if (value.getTokenID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTokenID());
        }
        if (value.getAccessCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccessCode());
        }
        if (value.getConnectionID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getConnectionID());
        }
        if (value.getBankID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBankID());
        }
        if (value.getSwiftCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSwiftCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        if (value.getFullLogo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFullLogo());
        }
        if (value.getHalfLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHalfLogo());
        }
        if (value.getMiniLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMiniLogo());
        }
        if (value.getBankShortName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBankShortName());
        }
        if (value.getBankFullName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBankFullName());
        }
        if (value.getPrimaryColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrimaryColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSecondaryColor());
        }
        final int _tmp = value.isDemo() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        final String _tmp_1 = AccountsConverter.INSTANCE.toJson(value.getAccounts());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_1);
        }
        final int _tmp_2 = value.isSuccessful() ? 1 : 0;
        stmt.bindLong(20, _tmp_2);
        final String _tmp_3 = CardsConverter.INSTANCE.toJson(value.getCards());
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_3);
        }
        // Placeholder 22 is the WHERE key. It is bound from the same order value as position 1, so
        // an update can change every column except which row it targets.
        if (value.getOrder() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getOrder());
        }
      }
    };
    this.__preparedStmtOfUpdateAccounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites only the accounts column and selects rows by userID, not by `order`, so every
        // row with that userID gets the same list.
        final String _query = "UPDATE dapi_connections SET accounts=? WHERE userID=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose userID matches, which may be more than one connection.
        final String _query = "DELETE FROM dapi_connections WHERE userID=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of every client user is removed.
        final String _query = "DELETE FROM dapi_connections";
        return _query;
      }
    };
  }

  @Override
  public void insert(final InternalDapiConnection connection) {
    // Room throws here if this blocking call is made from inside a suspending withTransaction
    // block.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInternalDapiConnection.insert(connection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final InternalDapiConnection connection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed, but that count is dropped. An entity whose order
      // matches no row is ignored without any error.
      __updateAdapterOfInternalDapiConnection.handle(connection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAccounts(final String userID, final List<DapiAccountsDTO.DapiAccount> accounts) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if it is already in use. It
    // must be released in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccounts.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the new accounts JSON, or NULL if the converter returns null. Placeholder 2
    // is the userID filter.
    final String _tmp = AccountsConverter.INSTANCE.toJson(accounts);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null userID binds NULL. userID = NULL never matches, so the call changes no rows and
    // raises no error.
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
      // Release happens after endTransaction and inside finally, so the shared statement is
      // returned even when the update throws.
      __preparedStmtOfUpdateAccounts.release(_stmt);
    }
  }

  @Override
  public void delete(final String userID) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, execute and release sequence as updateAccounts, with only the userID
    // placeholder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Any flow from retrieve that is being collected is invalidated by this write and reruns, so
      // it then emits an empty list.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<InternalDapiConnection>> retrieve(final String id) {
    // Filters on clientUserID, not userID, and sorts by `order`. For example, rows with order 3, 1
    // and 2 for the same client come out as 1, 2, 3.
    final String _sql = "SELECT * FROM dapi_connections WHERE clientUserID=? ORDER BY `order` ASC";
    // One placeholder is declared. The query object is acquired once per retrieve call and reused
    // for every emission of the returned flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. clientUserID = NULL is never true, so the flow only ever emits empty
    // lists.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // createFlow runs the Callable when collection starts and again each time a write through this
    // database touches dapi_connections. Each run builds a new list. The false argument means the
    // query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"dapi_connections"}, new Callable<List<InternalDapiConnection>>() {
      @Override
      public List<InternalDapiConnection> call() throws Exception {
        // The null argument means no cancellation signal. The cursor must be closed in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run. If a column is missing from the
          // SELECT * result, getColumnIndexOrThrow throws and the flow fails.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfClientUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserID");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfUserSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "userSecret");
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
          final int _cursorIndexOfCards = CursorUtil.getColumnIndexOrThrow(_cursor, "cards");
          // The list is sized up front to the cursor's row count, which is why getCount is called
          // before the loop.
          final List<InternalDapiConnection> _result = new ArrayList<InternalDapiConnection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _tmpOrder;
            // order is read into a nullable Integer, so a NULL column gives a null order instead
            // of 0.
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
            final String _tmpUserSecret;
            if (_cursor.isNull(_cursorIndexOfUserSecret)) {
              _tmpUserSecret = null;
            } else {
              _tmpUserSecret = _cursor.getString(_cursorIndexOfUserSecret);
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
            // getInt returns 0 for a NULL column, so a missing flag reads as false.
            final boolean _tmpIsDemo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDemo);
            _tmpIsDemo = _tmp != 0;
            final List<DapiAccountsDTO.DapiAccount> _tmpAccounts;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAccounts)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAccounts);
            }
            // fromJson receives null when the column is NULL. What list, if any, that yields is up
            // to AccountsConverter.
            _tmpAccounts = AccountsConverter.INSTANCE.fromJson(_tmp_1);
            final boolean _tmpIsSuccessful;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSuccessful);
            _tmpIsSuccessful = _tmp_2 != 0;
            final List<DapiCardsDTO.DapiCard> _tmpCards;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCards)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCards);
            }
            // Cards are decoded the same way, so a NULL column reaches CardsConverter as null.
            _tmpCards = CardsConverter.INSTANCE.fromJson(_tmp_3);
            // The constructor arguments are positional. Their order must match the property order
            // of InternalDapiConnection, or values would land in the wrong fields.
            final InternalDapiConnection _item = new InternalDapiConnection(_tmpOrder,_tmpClientUserID,_tmpUserID,_tmpUserSecret,_tmpTokenID,_tmpAccessCode,_tmpConnectionID,_tmpBankID,_tmpSwiftCode,_tmpCountry,_tmpFullLogo,_tmpHalfLogo,_tmpMiniLogo,_tmpBankShortName,_tmpBankFullName,_tmpPrimaryColor,_tmpSecondaryColor,_tmpIsDemo,_tmpAccounts,_tmpIsSuccessful,_tmpCards);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a converter throws
          // partway through the rows.
          _cursor.close();
        }
      }

      // The query object cannot be released after the first run, because every rerun of the flow
      // binds and uses it again. It is released only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because both converters are used through their INSTANCE singletons, so
  // no converter objects need to be supplied to the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
