/*
 * Declares the Room database that caches bank connections at schema version 7, and registers
 * AccountsConverter and CardsConverter so that list-typed columns such as accounts can be stored.
 * The companion holds three migrations. MIGRATION_5_6 and MIGRATION_5_7 rebuild the table through
 * DbMigrationsHelper.alterTable with identical column maps. MIGRATION_6_7 only appends the cards
 * column to an existing version 6 table.
 */
package co.selnotix.connect.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import co.selnotix.connect.data.cache.typeconverters.AccountsConverter
import co.selnotix.connect.data.cache.typeconverters.CardsConverter
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.helpers.DbMigrationsHelper
import co.selnotix.connect.utils.helpers.DbMigrationsHelper.toExisting
import co.selnotix.connect.utils.helpers.DbMigrationsHelper.toNothing

/**
 * The version must equal the highest migration target. With exportSchema false, Room writes no
 * schema JSON file.
 */
@Database(entities = [InternalDapiConnection::class], version = 7, exportSchema = false)
@TypeConverters(AccountsConverter::class, CardsConverter::class)
abstract class DapiConnectionsRoomDatabase : RoomDatabase() {
    /**
     * Room generates the implementation, and callers get the DAO from here instead of constructing
     * one.
     */
    abstract fun dapiConnectionsDao(): DapiConnectionsDao

    companion object {
        // Rebuilds the table from version 5, renaming the bank name columns and dropping accounts and cards
        internal val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Each key is a full column definition for the rebuilt table. toExisting with an
                // argument names the old column the value comes from; for example, bankShortName
                // is filled from shortBankName. The trailing list holds [order], the one column
                // declared without NOT NULL. Brackets quote the name because order is an SQL
                // keyword.
                DbMigrationsHelper.alterTable(database, "dapi_connections", mapOf(
                        "[order] INTEGER DEFAULT null".toExisting(),
                        "clientUserID TEXT NOT NULL DEFAULT null".toExisting(),
                        "userID TEXT NOT NULL DEFAULT null".toExisting(),
                        "tokenID TEXT NOT NULL DEFAULT null".toExisting(),
                        "accessCode TEXT NOT NULL DEFAULT null".toExisting(),
                        "connectionID TEXT NOT NULL DEFAULT null".toExisting(),
                        "bankID TEXT NOT NULL DEFAULT null".toExisting(),
                        "swiftCode TEXT NOT NULL DEFAULT null".toExisting(),
                        "country TEXT NOT NULL DEFAULT null".toExisting(),
                        "fullLogo TEXT NOT NULL DEFAULT null".toExisting(),
                        "halfLogo TEXT NOT NULL DEFAULT null".toExisting(),
                        "miniLogo TEXT NOT NULL DEFAULT null".toExisting(),
                        "bankShortName TEXT NOT NULL DEFAULT null".toExisting("shortBankName"),
                        "bankFullName TEXT NOT NULL DEFAULT null".toExisting("fullBankName"),
                        "primaryColor TEXT NOT NULL DEFAULT null".toExisting(),
                        "secondaryColor TEXT NOT NULL DEFAULT null".toExisting(),
                        "isDemo INTEGER NOT NULL DEFAULT null".toExisting(),
                        "accounts TEXT NOT NULL DEFAULT null".toNothing(),
                        "isSuccessful INTEGER NOT NULL DEFAULT null".toExisting(),
                        "cards TEXT NOT NULL DEFAULT null".toNothing()
                ), listOf("[order]"))
            }
        }

        /**
         * This uses the same column map as MIGRATION_5_6, so a version 5 database reaches 7 in a
         * single rebuild. When all three migrations are registered, Room's path search prefers
         * this one 5-to-7 step over chaining 5_6 and then 6_7.
         */
        internal val MIGRATION_5_7 = object : Migration(5, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                DbMigrationsHelper.alterTable(database, "dapi_connections", mapOf(
                        "[order] INTEGER DEFAULT null".toExisting(),
                        "clientUserID TEXT NOT NULL DEFAULT null".toExisting(),
                        "userID TEXT NOT NULL DEFAULT null".toExisting(),
                        "tokenID TEXT NOT NULL DEFAULT null".toExisting(),
                        "accessCode TEXT NOT NULL DEFAULT null".toExisting(),
                        "connectionID TEXT NOT NULL DEFAULT null".toExisting(),
                        "bankID TEXT NOT NULL DEFAULT null".toExisting(),
                        "swiftCode TEXT NOT NULL DEFAULT null".toExisting(),
                        "country TEXT NOT NULL DEFAULT null".toExisting(),
                        "fullLogo TEXT NOT NULL DEFAULT null".toExisting(),
                        "halfLogo TEXT NOT NULL DEFAULT null".toExisting(),
                        "miniLogo TEXT NOT NULL DEFAULT null".toExisting(),
                        "bankShortName TEXT NOT NULL DEFAULT null".toExisting("shortBankName"),
                        "bankFullName TEXT NOT NULL DEFAULT null".toExisting("fullBankName"),
                        "primaryColor TEXT NOT NULL DEFAULT null".toExisting(),
                        "secondaryColor TEXT NOT NULL DEFAULT null".toExisting(),
                        "isDemo INTEGER NOT NULL DEFAULT null".toExisting(),
                        "accounts TEXT NOT NULL DEFAULT null".toNothing(),
                        "isSuccessful INTEGER NOT NULL DEFAULT null".toExisting(),
                        "cards TEXT NOT NULL DEFAULT null".toNothing()
                ), listOf("[order]"))
            }
        }

        /**
         * This runs only for a version 6 database and adds the cards column in place instead of
         * rebuilding the table.
         */
        internal val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, so
                // the empty string fills cards in every existing row.
                database.execSQL("ALTER TABLE 'dapi_connections' ADD COLUMN 'cards' TEXT NOT NULL DEFAULT ''")
            }
        }
    }


}
