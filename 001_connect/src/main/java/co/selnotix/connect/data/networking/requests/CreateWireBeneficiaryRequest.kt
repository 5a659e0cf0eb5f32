/*
 * Creates a wire beneficiary on the server for one connection. invoke stops early when the
 * connection has no user secret; otherwise it launches the networking source's
 * createWireBeneficiary on the IO dispatcher and collects the Resource flow it returns. The
 * collector turns each result into one callback followed by onComplete. body() must only run after
 * that secret check, because it asserts the secret is present. wireBeneficiaryBody supplies the
 * beneficiary fields and is shared with the wire transfer request, so both send a beneficiary
 * under the same keys.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.models.DapiEndpoints
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiCreateBeneficiaryDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds one beneficiary and the two callbacks; onComplete is called only after a result has
 * reached successBlock or failureBlock, never before.
 */
internal class CreateWireBeneficiaryRequest(
    internalConnection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val beneficiary: DapiWireBeneficiary,
    private val successBlock: (DapiCreateBeneficiaryResponse) -> Unit,
    private val failureBlock: (DapiError) -> Unit,
) : InternalDapiRequest {
    override val connection: InternalDapiConnection = internalConnection

    override operator fun invoke(onComplete: () -> Unit) {
        if (userSecret == null) {
            // A missing secret is reported as INVALID_CONNECTION through failureBlock, and no
            // network call is made.
            invalidRequestParameters(networkingSource, onFailure = failureBlock)
            return
        }
        // The same collector is passed into createWireBeneficiary and also collects the flow it
        // returns, so every Resource from either path ends up in emit.
        val collector = object : FlowCollector<Resource<DapiCreateBeneficiaryDTO>> {
            override suspend fun emit(value: Resource<DapiCreateBeneficiaryDTO>) {
                // Loading is skipped. Only Error and Success reach the caller, each followed by
                // onComplete. Success hands on the exposed response.
                when (value) {
                    is Resource.Error -> {
                        // An Error resource is expected to carry its DapiError; the assertion
                        // throws inside the IO coroutine if it does not.
                        failureBlock(value.error!!)
                        onComplete()
                    }
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        // The DTO is converted with exposed() before it is handed on, so callers
                        // never receive DapiCreateBeneficiaryDTO itself.
                        successBlock(value.data!!.exposed())
                        onComplete()
                    }
                }
            }
        }
        scope.launch(Dispatchers.IO) {
            // body() and mfaBody() are evaluated inside the coroutine, after invoke has already
            // returned past the secret check.
            networkingSource.createWireBeneficiary(this@CreateWireBeneficiaryRequest.body(), this@CreateWireBeneficiaryRequest.mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        return HashMap<String, Any?>().also {
            // The shared fields come first, so the keys put below replace any with the same name
            // from basicRequestBody or the configured extra body.
            it.putAll(InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody))
            it[NetworkingConstants.ACTION] = DapiEndpoints.CREATE_WIRE_BENEFICIARY
            // Beneficiary fields are put last and win over any earlier key of the same name; a
            // null field is still sent as a key with a null value.
            it.putAll(wireBeneficiaryBody(beneficiary))
        }
    }
}

/**
 * The wire beneficiary as the server reads it, for creating one and inside a wire transfer.
 */
internal fun wireBeneficiaryBody(beneficiary: DapiWireBeneficiary): HashMap<String, Any?> = hashMapOf(
    NetworkingConstants.NAME to beneficiary.name,
    NetworkingConstants.FIRST_NAME to beneficiary.firstName,
    NetworkingConstants.LAST_NAME to beneficiary.lastName,
    NetworkingConstants.NICKNAME to beneficiary.nickname,
    NetworkingConstants.ADDRESS to beneficiary.address,
    NetworkingConstants.CITY to beneficiary.city,
    NetworkingConstants.STATE to beneficiary.state,
    NetworkingConstants.COUNTRY to beneficiary.country,
    NetworkingConstants.ZIP_CODE to beneficiary.zipCode,
    NetworkingConstants.RECEIVER_TYPE to beneficiary.receiverType,
    NetworkingConstants.RECEIVER_ACCOUNT_TYPE to beneficiary.receiverAccountType,
    NetworkingConstants.ROUTING_NUMBER to beneficiary.routingNumber,
    NetworkingConstants.ACCOUNT_NUMBER to beneficiary.accountNumber
)
