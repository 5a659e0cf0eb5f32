package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fetches account metadata for a connection to backfill country and SWIFT code on the
 * [InternalDapiConnection], updates the cache and invokes the success/failure callbacks.
 *
 * Metadata fetch ([ConnectionProcessor.getAccountsMetaData]):
 * - On success: populate [InternalDapiConnection.country] & [InternalDapiConnection.swiftCode],
 *   update the cache, then invoke [onSuccess] with a public [DapiConnection].
 * - On failure: invoke [onFailure] with the metadata error.
 *
 * Threading:
 * - Final callback invocations are dispatched to the main thread via
 *   `DapiProcessor.scope.launch(Dispatchers.Main)`.
 *
 * @param connection Public [DapiConnection] used for the metadata request.
 * @param internalConnection Cached connection to enrich with the metadata.
 * @param onSuccess Callback invoked on success with the enriched public [DapiConnection].
 * @param onFailure Callback invoked when the metadata fetch fails.
 */
internal class StoreConnectionRequest(
    private val connection: DapiConnection,
    private val internalConnection: InternalDapiConnection,
    private val onSuccess: (DapiConnection) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : () -> Unit {

    override fun invoke() {
        // RETRIEVE METADATA INFORMATION TO ENRICH CACHE WITH DATA
        ConnectionProcessor.getAccountsMetaData(
            connection,
            onFailure = { error ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // Posted through DapiProcessor.scope on Main so the failure callback runs on
                    // the main thread, whichever thread getAccountsMetaData reports on.
                    onFailure(error)
                }
            },
            onSuccess = { metaDataFunction: DapiAccountsMetaDataResponse ->
                // UPDATE DATA WITHIN CACHED CONNECTION
                internalConnection.country = metaDataFunction.accountsMetadata.country!!.code
                internalConnection.swiftCode = metaDataFunction.accountsMetadata.swiftCode
                // UPDATE DATA WITHIN DATA SOURCE CACHE
                ConnectionProcessor.connectionCacheSource?.update(internalConnection)
                // CALLBACK, RETURNS USER CONNECTION TYPE COMPLIANT DATA
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // The cached object is changed and written back before the public copy is
                    // generated, so the copy carries the new country and swiftCode. If country is
                    // null, the !! throws first, and neither the cache update nor this callback
                    // happens.
                    onSuccess(internalConnection.generatePublicConnection())
                }
            }
        )
    }

}
