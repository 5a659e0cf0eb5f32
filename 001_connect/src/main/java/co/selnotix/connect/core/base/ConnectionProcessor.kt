/*
 * Provides the internal entry points for operations on a bank connection, plus creation of a
 * connection from JSON. Nearly every operation hands a connection-bound success handler and a
 * failure handler to getInternalConnection. That method starts the SDK through DapiProcessor.start
 * when Dapi.isStarted is false, then calls processInternalConnectionRetrieval, which validates
 * state and resolves the internal connection on DapiProcessor.scope. Transfer operations report
 * failures to Dapi.transferCallback and Dapi.transferListener rather than to caller lambdas.
 * create parses, validates and caches a connection through connectionCacheSource. presentAccounts
 * and presentAmount expire existing transferClients and launch screens through intents from
 * Dapi.injector.
 */
package co.selnotix.connect.core.base

import android.annotation.SuppressLint

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.core.callbacks.DapiAccountSelectionResult
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiTransactionsType
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.common.transferClients

import com.google.gson.Gson

import java.util.Date

import kotlin.jvm.JvmOverloads

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Each operation follows the same order: resolve the internal connection, then run the operation's
 * step on it (the small files beside this one). A failure at any step goes to the operation's own
 * failure handler.
 */
object ConnectionProcessor {
    /**
     * Account transactions: the handler takes the date range, account and type up front and
     * receives the resolved connection later. Its constructor takes onFailure before onSuccess,
     * which is the reverse of this method's parameter order.
     */
    @SuppressLint("SimpleDateFormat")
    internal fun getTransactions(
        connection: DapiConnection,
        account: DapiAccountsResponse.DapiAccount,
        fromDate: Date,
        toDate: Date,
        type: DapiTransactionsType,
        onSuccess: (DapiTransactionsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        AccountTransactionsConnectionHandler(fromDate, toDate, account, type, onFailure, onSuccess),
        AccountTransactionsFailureForwarder(onFailure)
    )

    /**
     * This overload is chosen when a card is passed instead of an account. The flow is the same,
     * with card-specific handler and forwarder classes.
     */
    @SuppressLint("SimpleDateFormat")
    internal fun getTransactions(
        connection: DapiConnection,
        card: DapiCardsResponse.DapiCard,
        fromDate: Date,
        toDate: Date,
        type: DapiTransactionsType,
        onSuccess: (DapiTransactionsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        CardTransactionsConnectionHandler(fromDate, toDate, card, type, onFailure, onSuccess),
        CardTransactionsFailureForwarder(onFailure)
    )

    /**
     * Unlike the identity and metadata handlers, AccountsConnectionHandler is also given the
     * public DapiConnection, not only the callbacks.
     */
    internal fun getAccounts(
        connection: DapiConnection,
        onSuccess: (DapiAccountsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        AccountsConnectionHandler(connection, onFailure, onSuccess),
        AccountsFailureHandler(onFailure)
    )

    internal fun getCards(
        connection: DapiConnection,
        onSuccess: (DapiCardsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        CardsConnectionHandler(connection, onFailure, onSuccess),
        CardsFailureForwarder(onFailure)
    )

    internal fun getIdentity(
        connection: DapiConnection,
        onSuccess: (DapiIdentityResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        IdentityConnectionHandler(onFailure, onSuccess),
        IdentityFailureForwarder(onFailure)
    )

    /**
     * The failure side here is AccountsMetaDataFailureHandler, which wraps the caller's onFailure.
     */
    internal fun getAccountsMetaData(
        connection: DapiConnection,
        onSuccess: (DapiAccountsMetaDataResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        AccountsMetaDataConnectionHandler(onFailure, onSuccess),
        AccountsMetaDataFailureHandler(onFailure)
    )

    internal fun getBeneficiaries(
        connection: DapiConnection,
        onSuccess: (DapiBeneficiariesResponse) -> Unit,
        onFailure: (DapiError) -> Unit,
    ) = getInternalConnection(
        connection,
        BeneficiariesConnectionHandler(onFailure, onSuccess),
        BeneficiariesFailureForwarder(onFailure)
    )

    /**
     * CreateBeneficiaryConnectionHandler takes onSuccess before onFailure, the opposite of the
     * read handlers above. Both are function types with different parameter types, so a swap would
     * not compile.
     */
    internal fun createBeneficiary(
        connection: DapiConnection,
        beneficiary: DapiBeneficiary,
        onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        CreateBeneficiaryConnectionHandler(beneficiary, onSuccess, onFailure),
        CreateBeneficiaryFailureForwarder(onFailure)
    )

    @JvmOverloads
    internal fun createTransfer(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null
    ) {

        // Both checks throw IllegalStateException straight to the caller instead of reaching the
        // transfer listeners. They run before any SDK start.
        DapiProcessor.validate()
        validate()

        // If Dapi.appConfig or its isBenefsSet is null, the !! throws NullPointerException here.
        // With isBenefsSet true, a null toBeneficiary is let through; with it false, one is
        // required.
        if (Dapi.appConfig!!.isBenefsSet!! == false && toBeneficiary == null) {
            val error = DapiError(
                "INVALID_BENEFICIARY_INFO",
                "Missing beneficiary",
                "Missing beneficiary"
            )
            // The callback is notified first and then the listener; either one is skipped when
            // null.
            Dapi.transferCallback?.onTransferFailure(
                DapiTransferResult.Error(
                    fromAccount,
                    error
                )
            )
            Dapi.transferListener?.onTransferFailure(fromAccount, error)
            // Returning here means the connection is never resolved and DapiProcessor.start is not
            // triggered.
            return
        }

        // The lambda handles only failures to resolve the connection, passing fromAccount, which
        // may be null, to both receivers.
        getInternalConnection(
            connection,
            CreateTransferConnectionHandler(fromAccount, toBeneficiary, amount, remark),
            {
                Dapi.transferCallback?.onTransferFailure(
                    DapiTransferResult.Error(fromAccount, it)
                )
                Dapi.transferListener?.onTransferFailure(fromAccount, it)
            })
    }

    /**
     * No validate calls run before getInternalConnection here. When the SDK is not started,
     * DapiProcessor.start therefore runs before the first validation in
     * processInternalConnectionRetrieval.
     */
    @JvmOverloads
    internal fun createTransferToExistingBeneficiary(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null
    ) = getInternalConnection(
        connection,
        TransferToExistingBeneficiaryAction(fromAccount, toBeneficiaryID, amount, remark),
        TransferFailureNotifier(fromAccount)
    )


    internal fun getWireBeneficiaries(
        connection: DapiConnection,
        onSuccess: (DapiWireBeneficiariesResponse) -> Unit,
        onFailure: (DapiError) -> Unit,
    ) = getInternalConnection(
        connection,
        WireBeneficiariesOnConnection(onFailure, onSuccess),
        WireBeneficiariesFailureForward(onFailure)
    )

    internal fun createWireBeneficiary(
        connection: DapiConnection,
        beneficiary: DapiWireBeneficiary,
        onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        CreateWireBeneficiaryHandler(beneficiary, onSuccess, onFailure),
        CreateWireBeneficiaryFailureHandler(onFailure)
    )

    /**
     * toWireBeneficiary has no default and sits between defaulted parameters. The generated Java
     * overloads drop remark, then amount, then fromAccount, and always require the beneficiary.
     */
    @JvmOverloads
    internal fun createWireTransfer(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toWireBeneficiary: DapiWireBeneficiary,
        amount: Double? = null,
        remark: String? = null
    ) {
        DapiProcessor.validate()
        validate()
        // Unlike createTransfer, there is no appConfig beneficiary check; a beneficiary is always
        // present because the type demands it.
        getInternalConnection(
            connection,
            CreateWireTransferHandler(fromAccount, toWireBeneficiary, amount, remark),
            CreateWireTransferFailureHandler(fromAccount)
        )
    }

    @JvmOverloads
    internal fun createWireTransferToExistingBeneficiary(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null,
    ) = getInternalConnection(
        connection,
        WireTransferRequestEnqueuer(fromAccount, toBeneficiaryID, amount, remark),
        WireTransferErrorHandler(fromAccount)
    )

    /**
     * The generated Java overloads drop amount and then fromAccount; description is always
     * required.
     */
    @JvmOverloads
    internal fun createACHPullTransfer(
        connection: DapiConnection,
        description: String,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        amount: Double? = null
    ) {
        DapiProcessor.validate()
        validate()

        // A missing fromAccount is accepted only when the connection's country is exactly "US".
        // Any other value, including null, fails with VALIDATION_ERROR, reports null as the
        // account and presents no screen.
        getInternalConnection(connection, { internalConnection ->
            if (fromAccount == null && internalConnection.country != "US") {
                val error = DapiError(
                    ErrorTypes.VALIDATION_ERROR,
                    "invalid parameters \"payload\": \"fromAccount\" is required",
                    "invalid parameters \"payload\": \"fromAccount\" is required"
                )
                Dapi.transferCallback?.onTransferFailure(
                    DapiTransferResult.Error(
                        null,
                        error
                    )
                )
                Dapi.transferListener?.onTransferFailure(null, error)
            } else {
                // The transfer object is built and invoked at once with the resolved connection.
                // Its arguments go in the order fromAccount, amount, description, not in this
                // method's order.
                CreateACHPullTransfer(fromAccount, amount, description)(internalConnection)
            }
        }, CreateACHPullTransferFailure(fromAccount))
    }

    /**
     * token is passed last to the handler, after amount. On a resolution failure the listener is
     * notified before the callback, the reverse of createTransfer.
     */
    @JvmOverloads
    internal fun nymcardLoadFunds(
        connection: DapiConnection,
        token: String,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null
    ) {
        DapiProcessor.validate()
        validate()
        getInternalConnection(
            connection,
            NymcardLoadFundsTransferHandler(fromAccount, toBeneficiary, amount, token),
            {
                Dapi.transferListener?.onTransferFailure(fromAccount, it)
                Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(fromAccount, it))
            }
        )
    }


    /**
     * onSuccess accepts a nullable response, so callers must handle a null result.
     */
    internal fun delete(
        connection: DapiConnection,
        onSuccess: (DapiDelinkUserResponse?) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        DelinkUserCallback(onSuccess, onFailure),
        DelinkFailureCallback(onFailure)
    )

    /**
     * ConnectionParametersBuilder is given the public connection and onSuccess but not onFailure.
     * onFailure here is reached only through the forwarder, on failures to resolve the connection.
     */
    internal fun getParameters(
        connection: DapiConnection,
        onSuccess: (JSONObject) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        ConnectionParametersBuilder(connection, onSuccess),
        ConnectionParametersFailureForwarder(onFailure)
    )

    /**
     * Does not go through getInternalConnection and does not start the SDK. The JSON is read
     * twice: Gson maps the DapiConnection fields, and org.json extracts userSecret.
     */
    internal fun create(
        jsonConnectionParameters: String,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {

        // Both vals are assigned inside try; the catch always returns, so both are definitely set
        // afterwards.
        val parameters: DapiConnection?
        val userSecret: String

        try {
            parameters = Gson().fromJson(jsonConnectionParameters, DapiConnection::class.java)
            // getString throws JSONException when userSecret is absent, so a missing secret is
            // reported as INVALID_CONNECTION, not INVALID_PARAM.
            userSecret = JSONObject(jsonConnectionParameters).getString("userSecret")
        } catch (e: Exception) {
            // Any exception from either parser lands here, and the same text from ErrorProcessor
            // fills both message fields.
            val error = DapiError(
                "INVALID_CONNECTION",
                ErrorProcessor.invalidJsonRepresentation(e),
                ErrorProcessor.invalidJsonRepresentation(e)
            )
            onFailure(error)
            e.printStackTrace()
            return
        }

        // The !! throws NullPointerException if Gson returned null, and that exception escapes to
        // the caller instead of reaching onFailure.
        val validationError = validateConnectionParameters(parameters!!, userSecret)

        // onSuccess is called only after the store and the follow-up request finish; a validation
        // error stops before anything is cached.
        if (validationError == null) {
            storeConnection(parameters, userSecret, {
                onSuccess(it)
            }, {
                onFailure(it)
            })
        } else {
            onFailure(validationError)
        }
    }

    /**
     * This opens the accounts screen in NONE mode, a plain account pick. Both connection failures
     * and a refused selection are reported through callback, not the transfer listener.
     */
    internal fun presentAccountSelection(
        connection: DapiConnection,
        callback: DapiAccountSelectionCallback
    ) = getInternalConnection(
        connection,
        AccountSelectionConnectionHandler(callback),
        AccountSelectionErrorHandler(callback)
    )

    /**
     * Checks clientUserID first, so when both values are missing the message names clientUserID.
     * These are thrown exceptions, not DapiError values.
     */
    internal fun validate() {
        Dapi.clientUserID ?: throw IllegalStateException("DapiError: Dapi#clientUserID must NOT be null")
        Dapi.application ?: throw IllegalStateException("DapiError: Missing application object")
    }

    /**
     * This builds the cached connection from the parsed fields plus the separately supplied
     * userSecret. That cached copy is what processInternalConnectionRetrieval reads back.
     */
    private fun storeConnection(
        connection: DapiConnection,
        userSecret: String,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        // The cached clientUserID is the derived value from fullClientUserID, not the raw string
        // from the JSON.
        val internalClientUserID = InternalDapiConnection.fullClientUserID(connection.clientUserID)
        val userId = connection.userID
        val tokenId = connection.tokenID
        val bankId = connection.bankId
        val fullLogo = connection.fullLogoPng
        val halfLogo = connection.halfLogoPng
        val miniLogo = connection.miniLogoPng
        val name = connection.name
        // When fullName is null the short name is reused, so fullBankName equals shortBankName.
        val fullName = connection.fullName ?: connection.name
        // color?.get yields null both when the map is absent and when the key is missing. For
        // example, with color = {"secondaryColor": "#000000"}, primary becomes "#21272F" and
        // secondary becomes "#000000".
        val primaryColor = connection.color?.get("primaryColor") ?: "#21272F"
        val secondaryColor = connection.color?.get("secondaryColor") ?: "#3A74CE"

        // Every connection stored here gets the same literal for connectionID and accessCode.
        // Per-connection values come from tokenID, userID, userSecret and bankID.
        val internalConnection = InternalDapiConnection.createDemoConnection(
            clientUserID = internalClientUserID,
            connectionID = "OBSOLETE",
            accessCode = "OBSOLETE",
            tokenID = tokenId,
            userID = userId,
            userSecret = userSecret,
            bankID = bankId,
            fullLogo = fullLogo,
            halfLogo = halfLogo,
            miniLogo = miniLogo,
            primaryColor = primaryColor,
            secondaryColor = secondaryColor,
            shortBankName = name,
            fullBankName = fullName
        )

        // Once stored, the connection is enriched with its metadata, and onSuccess receives the
        // public copy of the stored connection.
        connectionCacheSource!!.insertOrReinsert(
            internalConnection,
            DapiProcessor.scope,
            StoreConnectionRequest(connection, internalConnection, onSuccess, onFailure), {
                // Insert failures go to onFailure; onSuccess is then never called.
                onFailure(it)
            })
    }

    /**
     * The first failing check wins, in the order userID, tokenID, bankId, name, clientUserID,
     * userSecret. For example, userID "u1" with tokenID " " gives the message "tokenID not valid,
     * tokenID:  " and stops there.
     */
    private fun validateConnectionParameters(
        connection: DapiConnection,
        userSecret: String?
    ): DapiError? {
        val errorType = "INVALID_PARAM"
        val message = when {
            connection.userID.isNullOrBlank() -> "userID not valid, userID: ${connection.userID}"
            connection.tokenID.isNullOrBlank() -> "tokenID not valid, tokenID: ${connection.tokenID}"
            connection.bankId.isNullOrBlank() -> "bankId not valid, bankId: ${connection.bankId}"
            connection.name.isNullOrBlank() -> "name not valid, name: ${connection.name}"
            connection.clientUserID.isNullOrBlank() -> "clientUserID not valid, clientUserID: ${connection.clientUserID}"
            userSecret.isNullOrBlank() -> "userSecret not valid, userSecret: $userSecret"
            else -> null
        }
        // A null message means every field passed; otherwise the same text fills both message
        // fields.
        return if (message == null) null else DapiError(errorType, message, message)
    }

    /**
     * A null callback means a transfer flow; a non-null one means a plain account pick, as used by
     * presentAccountSelection.
     */
    internal fun presentAccounts(
        connection: InternalDapiConnection,
        transferType: TransferType,
        toBeneficiary: DapiBeneficiary? = null,
        toWireBeneficiary: DapiWireBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null,
        callback: DapiAccountSelectionCallback? = null,
        nymcardToken: String? = null
    ) {
        // In a transfer flow, every existing transfer client is expired before the new screen
        // opens.
        if (callback == null)
            transferClients.forEach { it.expire() }
        else if (transferClients.isNotEmpty()) {
            val error = DapiError(
                "INVALID_OPERATION",
                "Cannot use account selection while operating transfer",
                "Cannot use account selection while operating transfer"
            )
            callback.onFailure(DapiAccountSelectionResult.Error(error))
            return
        }
        // If Dapi.application is null, no activity is started and nothing is reported.
        Dapi.application?.startActivity(
            Dapi.injector?.getIntentForAccounts(
                connection,
                transferType,
                toBeneficiary,
                toWireBeneficiary,
                amount,
                remark,
                callback,
                nymcardToken
            )
        )
    }

    /**
     * Has no callback parameter, so it always runs as a transfer flow and has no refusal path.
     */
    internal fun presentAmount(
        connection: InternalDapiConnection,
        transferType: TransferType,
        fromAccount: DapiAccountsDTO.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        toWireBeneficiary: DapiWireBeneficiary? = null,
        remark: String? = null,
        nymcardToken: String? = null
    ) {
        // Each open transfer client is expired unconditionally before the amount screen starts.
        transferClients.forEach { it.expire() }
        Dapi.application?.startActivity(
            Dapi.injector?.getIntentForAmount(
                connection,
                transferType,
                fromAccount,
                toBeneficiary,
                toWireBeneficiary,
                remark,
                nymcardToken = nymcardToken
            )
        )
    }

    /**
     * These are read from Dapi.injector when this object is first initialised. Like
     * DapiProcessor's, each one that was not available then is taken from the injector at each use.
     */
    internal val networkingQueue = Dapi.injector?.injectNetworkingQueueProcessor()
        get() = field ?: Dapi.injector?.injectNetworkingQueueProcessor()
    internal val networkingSource = Dapi.injector?.injectNetworkingSource()
        get() = field ?: Dapi.injector?.injectNetworkingSource()
    internal val connectionCacheSource = Dapi.injector?.injectDapiConnectionCacheSource()
        get() = field ?: Dapi.injector?.injectDapiConnectionCacheSource()


    /**
     * Start failures reach onFailure directly, without processInternalConnectionRetrieval ever
     * running.
     */
    private fun getInternalConnection(
        connection: DapiConnection,
        onSuccess: (InternalDapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        if (!Dapi.isStarted) {
            DapiProcessor.start({
                processInternalConnectionRetrieval(connection, onSuccess, onFailure)
            }, {
                onFailure(it)
            })
        } else {
            processInternalConnectionRetrieval(connection, onSuccess, onFailure)
        }
    }

    /**
     * Both validate calls run again here because getInternalConnection may reach this point only
     * after DapiProcessor.start completes, and either call throws IllegalStateException instead of
     * calling onFailure. The cache read runs inside DapiProcessor.scope, and the success and
     * failure callbacks arrive on the main thread, not on the caller's thread.
     */
    internal fun processInternalConnectionRetrieval(
        connection: DapiConnection,
        onSuccess: (InternalDapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        DapiProcessor.validate()
        validate()

        // The launched Job is not kept, so this method returns before the lookup finishes and the
        // lookup cannot be cancelled from here. The helper takes onFailure, connection and
        // onSuccess in that order.
        DapiProcessor.scope.launch {
            retrieveCachedInternalConnection(onFailure, connection, onSuccess)
        }
    }

}
