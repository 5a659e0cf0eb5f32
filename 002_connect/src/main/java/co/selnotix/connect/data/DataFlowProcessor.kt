/*
 * Chains asynchronous data calls that update an InternalDapiConnection in place and persist it.
 * connect exchanges a token, saves the connection, then adds swift code and country from the
 * accounts metadata and saves again. getAccountData fetches accounts and metadata before a single
 * save. Every nested failure is forwarded to the caller's onFailure, and success fires only after
 * the final save.
 */
package co.selnotix.connect.data

import android.annotation.SuppressLint
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.helpers.insertOrReinsertConnection

object DataFlowProcessor {

    /*
        Exchanges the token, stores the connection, then fetches the accounts metadata
        (swift code and country) and stores the connection again. A public connection
        generated from the internal connection object is returned in the onSuccess callback.
     */
    @SuppressLint("SimpleDateFormat")
    fun connect(
        demoConnection: InternalDapiConnection, userSecret: String,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        // Each step starts only inside the previous step's success callback, so the order is
        // fixed: token exchange, save, metadata fetch, save. The exchange response itself is never
        // read.
        DataProcessor.exchangeToken(
            demoConnection.userID,
            demoConnection.connectionID,
            demoConnection.accessCode,
            demoConnection.tokenID,
            { exchangeTokenResponse ->
                insertOrReinsertConnection(demoConnection,
                    userSecret,
                    {
                        // The connection is already stored here, so a metadata failure leaves it
                        // saved without swift code or country.
                        DataProcessor.getAccountsMetaData(demoConnection,
                            { accountsMetaData ->
                                demoConnection.swiftCode =
                                    accountsMetaData.accountsMetadata.swiftCode
                                demoConnection.country =
                                    accountsMetaData.accountsMetadata.country.name

                                // This second save persists the two fields just set. Without it,
                                // stored data would lack swift code and country.
                                insertOrReinsertConnection(demoConnection,
                                    userSecret,
                                    {
                                        // send public connection object
                                        val publicConnection =
                                            demoConnection.generatePublicConnection()
                                        onSuccess(publicConnection)
                                    },
                                    { error -> onFailure(error) })
                            },
                            { error -> onFailure(error) })
                    }, { error -> onFailure(error) })
            }, { error -> onFailure(error) }
        )
    }

    /**
     * Unlike connect, nothing is saved until both accounts and metadata succeed. Each failure is
     * reported together with the connection's bankID.
     */
    fun getAccountData(
        connection: InternalDapiConnection,
        userSecret: String,
        onSuccess: (String, String) -> Unit,
        onFailure: (DapiError, String)
        -> Unit
    ) {
        DataProcessor.getAccounts(connection, { accountsResponse ->
            connection.accounts = accountsResponse.accounts
            // The demo flag is cleared in memory before the metadata fetch, so a later failure
            // leaves the object changed but not saved.
            connection.demo = false
            DataProcessor.getAccountsMetaData(connection,
                { accountsMetaDataResponse ->
                    connection.swiftCode = accountsMetaDataResponse.accountsMetadata.swiftCode
                    connection.country = accountsMetaDataResponse.accountsMetadata.country.name

                    insertOrReinsertConnection(connection, userSecret, {
                        // Success reports only userID and bankID, not the connection.
                        onSuccess(connection.userID, connection.bankID) }
                    ) { error -> onFailure(error, connection.bankID) }

                }, { error -> onFailure(error, connection.bankID) }
            )
        }, { error -> onFailure(error, connection.bankID) }
        )
    }
}
