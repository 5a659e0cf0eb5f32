package co.selnotix.connect.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import co.selnotix.connect.data.cache.typeconverters.AccountsConverter
import co.selnotix.connect.data.endpoint_models.Accounts

import java.io.Serializable

/**
 * InternalDapiConnection is a data class that is used to store a connection that a user connects to Dapi, which
 * includes the logos, the bank information country, swift code, and the primary and secondary colours
 */

@Entity(tableName = "dapi_connections")
data class InternalDapiConnection(
    @PrimaryKey
    val order: Int? = null,
    val clientUserID: String,
    val userID: String,
    val tokenID: String,
    val accessCode: String,
    val connectionID: String,
    val bankID: String,
    var swiftCode: String,
    var country: String,
    val fullLogo: String,
    val halfLogo: String,
    val miniLogo: String,
    val bankShortName: String,
    val bankFullName: String,
    val primaryColor: String,
    val secondaryColor: String,
    var isDemo: Boolean,
    @TypeConverters(AccountsConverter::class)
    var accounts: MutableList<Accounts.DapiAccount>,
    var isSuccessful: Boolean = true
) : Serializable {

    /**
     * Builds the public view of this connection. Filtering runs on a copy, so the stored accounts
     * list is left unchanged.
     */
    fun generatePublicConnection(): DapiConnection {
        //filter out accounts with null id
        val modifiedAccounts = accounts.toMutableList()
        // Drops accounts without an id, so three stored accounts with one null id give two public
        // accounts.
        modifiedAccounts.removeAll { it.id == null }

        // Arguments are positional and must match the DapiConnection constructor order. The
        // colours travel as a map keyed "primaryColor" and "secondaryColor".
        return DapiConnection(
            clientUserID, userID, bankID, swiftCode, country, bankShortName, bankFullName,
            modifiedAccounts, fullLogo, halfLogo, miniLogo, accessCode,
            connectionID, tokenID, mapOf(
                "primaryColor" to primaryColor,
                "secondaryColor" to secondaryColor
            )
        )
    }
}
