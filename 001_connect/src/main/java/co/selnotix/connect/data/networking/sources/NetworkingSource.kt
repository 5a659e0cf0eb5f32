package co.selnotix.connect.data.networking.sources

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiAccountsMetaDataDTO
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO
import co.selnotix.connect.data.models.dto.DapiBeneficiariesDTO
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import co.selnotix.connect.data.models.dto.DapiCreateBeneficiaryDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.models.dto.DapiDelinkUserDTO
import co.selnotix.connect.data.models.dto.DapiExchangeTokenDTO
import co.selnotix.connect.data.models.dto.DapiIdentityDTO
import co.selnotix.connect.data.models.dto.DapiTransactionsDTO
import co.selnotix.connect.data.models.dto.DapiWireBeneficiariesDTO

import io.reactivex.disposables.Disposable

import java.util.HashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import okhttp3.ResponseBody

/**
 * Contract for calls to the remote service. Every result is wrapped in Resource, whose data may
 * still be missing. pushException alone may return null instead of a flow, so callers must check
 * before collecting.
 */
internal interface NetworkingSource {

    /**
     * Initializes the SDK
     */
    fun initSdk(bundleID: String, userIDs: Array<String>): Flow<Resource<DapiAppConfigDTO>>


    /**
     * Exchanges the access code of a connection for a token.
     */
    fun exchangeToken(
        userID: String,
        connectionID: String,
        accessCode: String,
        tokenID: String
    ): Flow<Resource<DapiExchangeTokenDTO>>


    /** Delinks the user of the given connection
     */
    fun delinkUser(connection: InternalDapiConnection): Flow<Resource<DapiDelinkUserDTO>>


    /** Pushes the given exception
     */
    fun pushException(
        throwable: Throwable? = null
    ): Flow<Resource<Any>>?

    /** Fetches Identity
     */
    fun getIdentity(
        body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, collector: FlowCollector<Resource<DapiIdentityDTO>>
    ): Flow<Resource<DapiIdentityDTO>>

    /** Fetches Accounts
     */
    fun getAccounts(
        body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, collector: FlowCollector<Resource<DapiAccountsDTO>>
    ): Flow<Resource<DapiAccountsDTO>>


    /** Fetches Cards
     */
    fun getCards(
        body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, collector: FlowCollector<Resource<DapiCardsDTO>>
    ): Flow<Resource<DapiCardsDTO>>


    /** Fetches Transactions
     */
    fun getTransactions(
        body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, collector: FlowCollector<Resource<DapiTransactionsDTO>>
    ): Flow<Resource<DapiTransactionsDTO>>


    /** Fetches Accounts Meta Data
     */
    fun getAccountsMetaData(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiAccountsMetaDataDTO>>
    ): Flow<Resource<DapiAccountsMetaDataDTO>>


    /** Fetches Beneficiaries
     */
    fun getBeneficiaries(
        body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, collector: FlowCollector<Resource<DapiBeneficiariesDTO>>
    ): Flow<Resource<DapiBeneficiariesDTO>>

    /** Creates a Beneficiary
     */
    fun createBeneficiary(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateBeneficiaryDTO>>
    ): Flow<Resource<DapiCreateBeneficiaryDTO>>

    /** Creates a Transfer
     */
    fun createTransfer(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ): Flow<Resource<DapiCreateTransferDTO>>


    /** Fetches Wire Beneficiaries
     */
    fun getWireBeneficiaries(
        body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, collector: FlowCollector<Resource<DapiWireBeneficiariesDTO>>
    ): Flow<Resource<DapiWireBeneficiariesDTO>>


    /** Creates a Wire Beneficiary
     */
    fun createWireBeneficiary(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateBeneficiaryDTO>>
    ): Flow<Resource<DapiCreateBeneficiaryDTO>>


    /** Creates a Wire Transfer
     */
    fun createWireTransfer(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ): Flow<Resource<DapiCreateTransferDTO>>


    /** Creates an ACH Pull Transfer
     */
    fun createACHPullTransfer(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ): Flow<Resource<DapiCreateTransferDTO>>

    /** NYMCard Load Funds
     */
    fun nymcardLoadFunds(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ): Flow<Resource<DapiCreateTransferDTO>>

    /** Sends an operation's request again with the answers of its MFA round, and hands back the
     * server's raw answer on the main thread; disposing drops a pending one.
     */
    fun resumeJob(
        body: HashMap<String, Any?>,
        onSuccess: (ResponseBody) -> Unit,
        onFailure: (DapiError) -> Unit
    ): Disposable
}
