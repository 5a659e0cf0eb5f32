/*
 * Runs the multi-step connection flows by chaining asynchronous callbacks through a shared
 * DataProcessor held in the companion object. Each step starts only inside the success callback of
 * the step before it. Any error reports through the caller's failure callback and ends the chain.
 * Updated connection fields are handed to insertOrReinsertConnection together with the user
 * secret. Subscriptions returned by exchangeToken and insertOrReinsertConnection are collected in
 * one CompositeDisposable. getInstance must run before either flow, because both dereference
 * dataProcessor with !!.
 */
package co.selnotix.connect.data

import android.annotation.SuppressLint
import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.helpers.JobName
import co.selnotix.connect.utils.helpers.insertOrReinsertConnection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The constructor is private, so instances come only from getInstance.
 */
class DataFlowProcessor private constructor() {
    /**
     * The safe-call addTo skips null results from insertOrReinsertConnection, so only non-null
     * subscriptions land here.
     */
    val disposables = CompositeDisposable()

    @SuppressLint("SimpleDateFormat")
    fun connect(
        id: String,
        demoConnection: InternalDapiConnection,
        userSecret: String,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        // The order is: token exchange, first insertOrReinsertConnection, metadata request under
        // the given id, a second insert with swiftCode and country set, then onSuccess with the
        // public form of the connection.
        dataProcessor!!.exchangeToken(
            demoConnection.userID,
            demoConnection.connectionID,
            demoConnection.accessCode,
            demoConnection.tokenID,
            { dapiExchangeTokenResponse ->
                insertOrReinsertConnection(demoConnection, userSecret,
                    {
                        // The metadata fields are written onto demoConnection before the second
                        // insert, so that insert and generatePublicConnection both see them.
                        dataProcessor!!.createDapiRequest<DapiAccountsMetaDataResponse>(
                            JobName.ACCOUNTS_META_DATA,
                            demoConnection, id,
                            onSuccess = { dapiAccountsMetaDataResponse ->
                                demoConnection.swiftCode =
                                    dapiAccountsMetaDataResponse.accountsMetadata.swiftCode
                                demoConnection.country =
                                    dapiAccountsMetaDataResponse.accountsMetadata.country.name
                                insertOrReinsertConnection(
                                    demoConnection,
                                    userSecret,
                                    { onSuccess(demoConnection.generatePublicConnection()) },
                                    { error ->
                                        onFailure(error)
                                    })?.addTo(disposables)

                            },
                            onError = { error ->
                                onFailure(error)
                            }
                        )
                    },
                    {error ->
                        onFailure(error)
                    })?.addTo(disposables)
            },
            { error ->
                onFailure(error)
            }).addTo(disposables)
    }

    /**
     * ids must hold at least two entries. For ids = ["a", "b"], "a" tags the accounts request and
     * "b" tags the metadata request. With fewer than two entries, indexing throws. Every callback
     * receives bankID so the caller can tell which connection finished.
     */
    fun getAccountData(
        ids: List<String>,
        connection: InternalDapiConnection,
        userSecret: String,
        onSuccess: (String, String) -> Unit,
        onFailure: (DapiError, String) -> Unit
    ) {
        // The accounts are replaced and demo is cleared before the metadata request, so the final
        // insert carries both changes.
        dataProcessor!!.createDapiRequest<DapiAccountsResponse>(
            JobName.GET_ACCOUNTS,
            connection,
            ids[0],
            onSuccess = { dapiAccountsResponse ->
                connection.accounts = dapiAccountsResponse.accounts
                connection.demo = false
                dataProcessor!!.createDapiRequest<DapiAccountsMetaDataResponse>(
                    JobName.ACCOUNTS_META_DATA,
                    connection,
                    ids[1],
                    onSuccess = { dapiAccountsMetaDataResponse ->
                        connection.swiftCode = dapiAccountsMetaDataResponse.accountsMetadata.swiftCode
                        connection.country = dapiAccountsMetaDataResponse.accountsMetadata.country.name
                        insertOrReinsertConnection(
                            connection,
                            userSecret,
                            { onSuccess(connection.userID, connection.bankID) },
                            { error -> onFailure(error, connection.bankID) })?.addTo(disposables)

                    },
                    onError = { error -> onFailure(error, connection.bankID) }
                )
            },
            onError = { error ->
                onFailure(error, connection.bankID)
            }
        )
    }



    companion object {
        /**
         * Instance variables.
         */
        private var dataProcessor: DataProcessor? = null

        /**
         * The single instance, or null if none has been created yet.
         */
        var instance: DataFlowProcessor? = null

        /**
         * Creates a single static instance of this class.
         *
         * @return the instance object.
         */
        fun getInstance(dataProcessor: DataProcessor): DataFlowProcessor {
            // The processor is replaced on every call, even when the instance already exists.
            // After getInstance(a) then getInstance(b), both flows use b.
            this.dataProcessor = dataProcessor
            if (instance == null) {
                instance = DataFlowProcessor()
            }
            // The !! cannot fail here, because instance was assigned just above when it was null.
            return instance!!
        }
    }
}
