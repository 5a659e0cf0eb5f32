/*
 * Registers a beneficiary for the connection and reports the server's answer through onSuccess or
 * onFailure. invoke() checks userSecret, wraps the callbacks in one collector that ignores
 * Loading, and launches networkingSource.createBeneficiary on Dispatchers.IO. body() starts from
 * the basic request body, sets the create-beneficiary action and merges in the map from
 * beneficiaryBody(). CreateTransferAutoFlowRequest uses that same function to nest a beneficiary
 * inside a transfer.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiEndpoints
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiCreateBeneficiaryDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The beneficiary is read only when body() runs inside the coroutine, so changes to its fields
 * before then are what gets sent.
 */
internal class CreateBeneficiaryRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val beneficiary: DapiBeneficiary,
    private val onSuccess: (DapiCreateBeneficiaryDTO) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : InternalDapiRequest {
    /**
     * A null userSecret is reported through invalidRequestParameters and nothing is launched,
     * because body() dereferences userSecret with !!.
     */
    override operator fun invoke(onComplete: () -> Unit) {
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onFailure)
            return
        }
        // One collector is handed to the source and also collects the returned flow
        val collector = FlowCollector<Resource<DapiCreateBeneficiaryDTO>> {
            // Loading is ignored. Error and Success each call their callback, then onComplete.
            when (it) {
                is Resource.Error -> {
                    // Error and Success each finish with onComplete, so one server answer leads to
                    // exactly one onComplete.
                    onFailure(it.error!!)
                    onComplete.invoke()
                }
                is Resource.Loading -> {
                    //Nothing
                }
                is Resource.Success -> {
                    onSuccess.invoke(it.data!!)
                    onComplete.invoke()
                }
            }
        }
        // Collection runs on Dispatchers.IO, so the callbacks it triggers are not on the caller's
        // thread.
        scope.launch(Dispatchers.IO) {
            // The collector is both passed into createBeneficiary and used to collect its returned
            // flow, so anything emitted through either path reaches the same callbacks.
            networkingSource.createBeneficiary(body(), mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        val extraBody = Dapi.configurations.extraBody
        return InternalDapiRequest.basicRequestBody(connection, userSecret!!, extraBody).apply {
            put(NetworkingConstants.ACTION, DapiEndpoints.CREATE_BENEFICIARY)
            // putAll runs last, so any basic-body key that shares a name with a beneficiary key
            // ends up with the beneficiary's value.
            putAll(beneficiaryBody(beneficiary, connection))
        }
    }
}

/**
 * The beneficiary as the server reads it, for creating a beneficiary and inside a transfer. The
 * type is "local" when the SWIFT code or the country is missing, "same" for the connection's own
 * bank, "local" within the connection's country and "intl" otherwise.
 */
internal fun beneficiaryBody(
    beneficiary: DapiBeneficiary,
    connection: InternalDapiConnection
): HashMap<String, Any?> {
    val type = when {
        // Checked first, so a missing SWIFT code or a missing country gives local even when the
        // other field matches the connection.
        beneficiary.swiftCode == null || beneficiary.country == null -> NetworkingConstants.LOCAL
        // Case is ignored, so a SWIFT code of abcd1234 matches ABCD1234 on the connection and
        // gives "same", whatever the country.
        beneficiary.swiftCode.equals(connection.swiftCode, true) -> "same"
        // Reached only when the SWIFT codes differ: a country matching the connection's, ignoring
        // case, gives local, and any other country gives intl.
        beneficiary.country.equals(connection.country, true) -> NetworkingConstants.LOCAL
        else -> "intl"
    }
    // Null beneficiary fields are kept as entries with null values rather than left out of the
    // map.
    return hashMapOf(
        NetworkingConstants.ADDRESS to beneficiary.address,
        NetworkingConstants.ACCOUNT_NUMBER to beneficiary.accountNumber,
        NetworkingConstants.NAME to beneficiary.name,
        NetworkingConstants.BANK_NAME to beneficiary.bankName,
        NetworkingConstants.SWIFT_CODE to beneficiary.swiftCode,
        NetworkingConstants.IBAN to beneficiary.iban,
        NetworkingConstants.COUNTRY to beneficiary.country,
        NetworkingConstants.BRANCH_ADDRESS to beneficiary.branchAddress,
        NetworkingConstants.BRANCH_NAME to beneficiary.branchName,
        NetworkingConstants.PHONE_NUMBER to beneficiary.phoneNumber,
        NetworkingConstants.NICKNAME to beneficiary.nickname,
        NetworkingConstants.TYPE to type
    )
}
