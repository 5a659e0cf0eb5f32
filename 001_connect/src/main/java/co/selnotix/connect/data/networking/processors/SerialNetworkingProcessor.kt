/*
 * Runs the multi-step network flows that link a bank connection and refresh its account data,
 * chaining each step inside the previous step's success callback so the steps run strictly in
 * order. Connecting exchanges a token, saves the connection, queues a metadata job, copies the
 * swift code and country onto the connection and saves it again. Refreshing queues an accounts
 * job, then a metadata job, then saves. Any failure at any step goes straight to the caller's
 * failure callback and skips the later steps. The processor, its networking source and its queue
 * live in shared companion state set through getInstance.
 */
package co.selnotix.connect.data.networking.processors

import android.annotation.SuppressLint

import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiExchangeTokenResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.data.networking.sources.SerialProcessesSource
import co.selnotix.connect.utils.JobName
import co.selnotix.connect.utils.helpers.insertOrReinsertConnection

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The private constructor means instances only come from getInstance, which also fills in the
 * source and queue that the methods below read.
 */
class SerialNetworkingProcessor private constructor() : SerialProcessesSource {

    /**
     * Holds the subscriptions returned by exchangeToken and insertOrReinsertConnection; the ?. on
     * the save calls skips adding when the helper returns null.
     */
    val disposables = CompositeDisposable()

    companion object {
        private var instance: SerialNetworkingProcessor? = null
        private var networkingSource: NetworkingSource? = null
        private var networkingQueue: NetworkingQueue? = null

        // Replaces the stored source and queue on every call, even when the instance already
        // exists, so the most recent arguments apply to every holder of the single instance.
        internal fun getInstance(
            networkingSource: NetworkingSource,
            networkingQueue: NetworkingQueue
        ): SerialNetworkingProcessor {
            this.networkingSource = networkingSource
            this.networkingQueue = networkingQueue
            return instance ?: SerialNetworkingProcessor()
                .also { instance = it }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun connect(
        id: String,
        demoConnection: InternalDapiConnection,
        userSecret: String,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        // The !! cannot fail once getInstance has run, because that is the only way to obtain this
        // object and it sets networkingSource first.
        networkingSource!!
            .exchangeToken(
                demoConnection.userID,
                demoConnection.connectionID,
                demoConnection.accessCode,
                demoConnection.tokenID,
                { exchangeResponse: DapiExchangeTokenResponse ->
                    insertOrReinsertConnection(
                        demoConnection,
                        userSecret,
                        {
                            // The metadata job runs only after the first save succeeds, and `id`
                            // keys the queued job. The connection is then saved a second time with
                            // swift code and country, and only the public form produced by
                            // generatePublicConnection reaches the caller.
                            networkingQueue!!.enqueue(JobName.ACCOUNTS_META_DATA,
                                demoConnection,
                                id,
                                onSuccess = { metaDataResponse: DapiAccountsMetaDataResponse ->
                                    demoConnection.swiftCode =
                                        metaDataResponse.accountsMetadata.swiftCode
                                    demoConnection.country =
                                        metaDataResponse.accountsMetadata.country.name

                                    insertOrReinsertConnection(
                                        demoConnection,
                                        userSecret,
                                        onSuccess = {
                                            val publicConnection = demoConnection.generatePublicConnection()
                                            onSuccess(publicConnection)
                                        },
                                        onFailure = { error: DapiError ->
                                            onFailure(error)
                                        })?.addTo(disposables)
                                },
                                onFailure = { error: DapiError ->
                                    onFailure(error)
                                })
                        },
                        onFailure = { error: DapiError ->
                            onFailure(error)
                        }
                    )?.addTo(disposables)
                },
                onFailure = { error: DapiError -> onFailure(error) }
            ).addTo(disposables)
    }

    /**
     * Expects `ids` to hold at least two entries: ids[0] keys the accounts job and ids[1] the
     * metadata job, so a shorter list throws IndexOutOfBoundsException. Each failure is reported
     * together with connection.bankID.
     */
    override fun getAccountData(
        ids: List<String>,
        connection: InternalDapiConnection,
        userSecret: String,
        onSuccess: (InternalDapiConnection) -> Unit,
        onFailure: (DapiError, String) -> Unit
    ) {
        // The accounts are stored and demo set to false before the metadata job is queued. If the
        // metadata job or the save then fails, the in-memory object still carries the new
        // accounts.
        networkingQueue!!.enqueue(
            JobName.GET_ACCOUNTS,
            connection,
            ids[0],
            onSuccess = { accountsResponse: DapiAccountsResponse ->
                connection.accounts = accountsResponse.accounts
                connection.demo = false
                networkingQueue!!.enqueue(JobName.ACCOUNTS_META_DATA,
                    connection,
                    ids[1],
                    onSuccess = { metaDataResponse: DapiAccountsMetaDataResponse ->
                        connection.swiftCode = metaDataResponse.accountsMetadata.swiftCode
                        connection.country = metaDataResponse.accountsMetadata.country.name

                        insertOrReinsertConnection(
                            connection,
                            userSecret,
                            onSuccess = {
                                onSuccess(connection)
                            },
                            onFailure = { error: DapiError ->
                                onFailure(error, connection.bankID)
                            })?.addTo(disposables)
                    },
                    onFailure = { error: DapiError ->
                        onFailure(error, connection.bankID)
                    })
            },
            onFailure = { error: DapiError ->
                onFailure(error, connection.bankID)
            })
    }

}
