package co.selnotix.connect.data.models

import co.selnotix.connect.core.base.ConnectionProcessor
import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse

import java.util.Date

import org.json.JSONObject

/**
 * One bank connection of the client user, as a host app holds it. Results come on the main
 * thread; the transfers report through Dapi.transferCallback and Dapi.transferListener.
 */
class DapiConnection(
    val clientUserID: String,
    val userID: String,
    val bankId: String,
    val swiftCode: String?,
    val country: String?,
    val name: String,
    val fullName: String,
    var accounts: List<DapiAccountsResponse.DapiAccount>,
    var cards: List<DapiCardsResponse.DapiCard>,
    val fullLogoPng: String?,
    val halfLogoPng: String?,
    val miniLogoPng: String?,
    val tokenID: String,
    val color: Map<String, String>?
) {

    fun getIdentity(onSuccess: (DapiIdentityResponse) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getIdentity(this, onSuccess, onFailure)

    fun getAccounts(onSuccess: (DapiAccountsResponse) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getAccounts(this, onSuccess, onFailure)

    fun getCards(onSuccess: (DapiCardsResponse) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getCards(this, onSuccess, onFailure)

    fun getTransactions(
        account: DapiAccountsResponse.DapiAccount,
        fromDate: Date,
        toDate: Date,
        type: DapiTransactionsType,
        onSuccess: (DapiTransactionsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = ConnectionProcessor.getTransactions(this, account, fromDate, toDate, type, onSuccess, onFailure)

    fun getTransactions(
        card: DapiCardsResponse.DapiCard,
        fromDate: Date,
        toDate: Date,
        type: DapiTransactionsType,
        onSuccess: (DapiTransactionsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = ConnectionProcessor.getTransactions(this, card, fromDate, toDate, type, onSuccess, onFailure)

    fun getAccountsMetaData(onSuccess: (DapiAccountsMetaDataResponse) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getAccountsMetaData(this, onSuccess, onFailure)

    fun getBeneficiaries(onSuccess: (DapiBeneficiariesResponse) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getBeneficiaries(this, onSuccess, onFailure)

    fun createBeneficiary(
        beneficiary: DapiBeneficiary,
        onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = ConnectionProcessor.createBeneficiary(this, beneficiary, onSuccess, onFailure)

    @JvmOverloads
    fun createTransfer(
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null
    ) = ConnectionProcessor.createTransfer(this, fromAccount, toBeneficiary, amount, remark)

    @JvmOverloads
    fun createTransferToExistingBeneficiary(
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null
    ) = ConnectionProcessor.createTransferToExistingBeneficiary(this, fromAccount, toBeneficiaryID, amount, remark)

    fun getWireBeneficiaries(onSuccess: (DapiWireBeneficiariesResponse) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getWireBeneficiaries(this, onSuccess, onFailure)

    fun createWireBeneficiary(
        beneficiary: DapiWireBeneficiary,
        onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = ConnectionProcessor.createWireBeneficiary(this, beneficiary, onSuccess, onFailure)

    @JvmOverloads
    fun createWireTransfer(
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toWireBeneficiary: DapiWireBeneficiary,
        amount: Double? = null,
        remark: String? = null
    ) = ConnectionProcessor.createWireTransfer(this, fromAccount, toWireBeneficiary, amount, remark)

    @JvmOverloads
    fun createWireTransferToExistingBeneficiary(
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null
    ) = ConnectionProcessor.createWireTransferToExistingBeneficiary(this, fromAccount, toBeneficiaryID, amount, remark)

    @JvmOverloads
    fun createACHPullTransfer(
        description: String,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        amount: Double? = null
    ) = ConnectionProcessor.createACHPullTransfer(this, description, fromAccount, amount)

    @JvmOverloads
    fun nymcardLoadFunds(
        token: String,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null
    ) = ConnectionProcessor.nymcardLoadFunds(this, token, fromAccount, toBeneficiary, amount)

    fun delete(onSuccess: (DapiDelinkUserResponse?) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.delete(this, onSuccess, onFailure)

    fun getParameters(onSuccess: (JSONObject) -> Unit, onFailure: (DapiError) -> Unit) =
        ConnectionProcessor.getParameters(this, onSuccess, onFailure)

    fun presentAccountSelection(callback: DapiAccountSelectionCallback) =
        ConnectionProcessor.presentAccountSelection(this, callback)

    companion object {
        /**
         * Makes a connection from the JSON of its parameters, as getParameters gives them.
         */
        @JvmStatic
        fun create(jsonConnectionParameters: String, onSuccess: (DapiConnection) -> Unit, onFailure: (DapiError) -> Unit) =
            ConnectionProcessor.create(jsonConnectionParameters, onSuccess, onFailure)
    }
}
