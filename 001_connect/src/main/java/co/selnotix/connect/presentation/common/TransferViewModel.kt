/*
 * Runs a money transfer for a screen and publishes its progress as Compose state. createPayment
 * sets a loading state and tells the global transfer callback and listener what amount is about to
 * move. It then builds one request for the chosen transfer type and hands it to the networking
 * queue. Each request's success and failure lambdas lead into onTransferSuccess or
 * onTransferError. Those methods notify the callback and listener on the main dispatcher, may ask
 * a manipulation callback for a custom message, and then replace transferState. Separately, the UI
 * calls updateCurrentLoadingText with the elapsed time to pick a loading string and append a
 * cycling run of one to three dots.
 */
package co.selnotix.connect.presentation.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.core.callbacks.DapiTransferResultManipulationCallback
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.requests.CreateACHPullRequest
import co.selnotix.connect.data.networking.requests.CreateTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.CreateWireTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.InternalDapiRequest
import co.selnotix.connect.data.networking.requests.NymcardLoadFundsRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Abstract, so concrete screens subclass it. Dapi.injector must be set before construction,
 * because loadingTextList dereferences it with !! during initialisation.
 */
internal abstract class TransferViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor
) : ViewModel() {

    // Loading texts shown as time elapses
    private val loadingTextList: List<String> = listOf(
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_0),
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_1),
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_2),
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_3),
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_4),
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_3),
        Dapi.injector!!.getLocaleStringResource(Dapi.injector!!.locale(), R.string.co_selnotix_transfer_loading_5),
    )

    /**
     * The DCPI messages change only through the two setters below; nothing else in this class
     * reads or clears them.
     */
    private val _dcpiErrorMessage = mutableStateOf<String?>(null)
    val dcpiErrorMessage: State<String?> = _dcpiErrorMessage
    private val _dcpiSuccessMessage = mutableStateOf<String?>(null)
    val dcpiSuccessMessage: State<String?> = _dcpiSuccessMessage
    /**
     * Every update builds a new TransferState rather than copying the old one. Fields not passed,
     * such as isLoading after a result, therefore take the constructor defaults instead of earlier
     * values.
     */
    private val _transferState: MutableState<TransferState> = mutableStateOf(TransferState())
    val transferState: State<TransferState> = _transferState
    /**
     * Starts as the first loading string with no dots until updateCurrentLoadingText is first
     * called.
     */
    private val _currentLoadingTextState: MutableState<String> = mutableStateOf(loadingTextList[0])
    val currentLoadingTextState: State<String> = _currentLoadingTextState
    /**
     * Cycles 1, 2, 3, 1, ... through getDots; starting at 0 makes the first call produce a single
     * dot.
     */
    private var dotsCount = 0

    /**
     * create payment
     *
     * create payment through the user's bank
     *
     * @param connection DapiConnection
     * @param selectedAccount DapiAccountsDTO.DapiAccount
     * @param amount Amount
     * @param beneficiary Beneficiary
     *
     */
    fun createPayment(
        connection: InternalDapiConnection,
        amount: Double,
        selectedAccount: DapiAccountsDTO.DapiAccount,
        beneficiary: Serializable?,
        transferType: TransferType,
        remark: String? = null,
        nymcardToken: String? = null
    ) {
        // Resets to a fresh loading state, dropping any success or error left over from an earlier
        // transfer.
        _transferState.value = TransferState(isLoading = true)
        // Both pre-transfer hooks run before any request is queued. With !!, a null exposed()
        // account throws here and nothing is enqueued.
        Dapi.transferCallback?.willTransferAmount(DapiTransferResult.PreTransfer(selectedAccount.exposed()!!, amount))
        Dapi.transferListener?.willTransferAmount(amount, selectedAccount.exposed()!!)
        // Each branch casts beneficiary to the type its request needs. A non-null beneficiary of
        // the wrong class throws ClassCastException, while null passes through the nullable cast.
        when (transferType) {
            TransferType.NORMAL -> {
                enqueue(
                    createTransferRequest(
                        connection = connection,
                        fromAccount = selectedAccount,
                        toBeneficiary = beneficiary as DapiBeneficiary?,
                        amount = amount,
                        remark = remark
                    )
                )
            }
            TransferType.WIRE -> {
                enqueue(
                    createWireTransferRequest(
                        connection = connection,
                        fromAccount = selectedAccount,
                        toBeneficiary = beneficiary as DapiWireBeneficiary?,
                        amount = amount,
                        remark = remark
                    )
                )
            }
            // ACH ignores beneficiary and uses remark as the description. For this type remark
            // must be non-null, or the !! throws before enqueueing.
            TransferType.ACH -> {
                enqueue(
                    achPullTransferRequest(
                        connection = connection,
                        fromAccount = selectedAccount,
                        amount = amount,
                        description = remark!!
                    )
                )
            }
            // Nymcard ignores both beneficiary and remark. The token must be non-null, because
            // nymcardLoadFundsRequest forces it with !!.
            TransferType.NYMCARD -> {
                enqueue(
                    nymcardLoadFundsRequest(
                        connection = connection,
                        nymcardToken = nymcardToken,
                        fromAccount = selectedAccount,
                        amount = amount
                    )
                )
            }
            else -> {
                // Reached for any TransferType besides the four handled above. It goes through the
                // normal error path, so the loading state is replaced by this error and the
                // callback and listener are told of the failure.
                val error = DapiError(
                    "INVALID_PARAMS",
                    "Transfer type error",
                    "Transfer type error"
                )
                onTransferError(error, selectedAccount)
            }
        }
    }

    /**
     * Set DCPI success message
     *
     * Set the success message that is optionally displayed after a successful transfer
     *
     * @param message DCPI Success message
     *
     */
    fun setDCPISuccessMessage(message: String) {
        _dcpiSuccessMessage.value = message
    }

    /**
     * Set DCPI error message
     *
     * Set the error message that is displayed after a transfer failure.
     *
     * @param message DCPI error message
     *
     */
    fun setDCPIErrorMessage(message: String) {
        _dcpiErrorMessage.value = message
    }

    /**
     * Update current loading text
     *
     * Update current loading text according to time elapsed
     *
     * @param currentTime Time elapsed
     *
     */
    fun updateCurrentLoadingText(currentTime: Long) {
        // getDots advances its counter on every call, so the dots animate one step per call
        // whatever the elapsed time.
        val dots = getDots()

        // Kotlin ranges include both ends, so a boundary value matches the earlier band. For
        // example, 10000 gives index 0, 25000 gives index 2, and 65000 or any negative value falls
        // to index 6. Indices 3 and 5 hold the same string.
        if (currentTime in 0..10000) {
            _currentLoadingTextState.value = loadingTextList[0] + dots
        } else if (currentTime in 10000..20000) {
            _currentLoadingTextState.value = loadingTextList[1] + dots
        } else if (currentTime in 20000..30000) {
            _currentLoadingTextState.value = loadingTextList[2] + dots
        } else if (currentTime in 30000..40000) {
            _currentLoadingTextState.value = loadingTextList[3] + dots
        } else if (currentTime in 40000..50000) {
            _currentLoadingTextState.value = loadingTextList[4] + dots
        } else if (currentTime in 50000..60000) {
            _currentLoadingTextState.value = loadingTextList[5] + dots
        } else {
            _currentLoadingTextState.value = loadingTextList[6] + dots
        }
    }

    private fun createTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        toBeneficiary: DapiBeneficiary?,
        amount: Double,
        remark: String?
    ): CreateTransferAutoFlowRequest {

        // On success both amounts are forwarded: transferredAmount as reported by the request, and
        // the amount originally requested here. onTransferSuccess gives the callback the first and
        // the listener the second.
        return CreateTransferAutoFlowRequest(
            connection = connection,
            scope = viewModelScope,
            networkingSource = networkingSource,
            toBeneficiary = toBeneficiary,
            fromAccount = fromAccount,
            amount = amount,
            remark = remark,
            onSuccess = { account, transferredAmount, transfer ->
                onTransferSuccess(account, transferredAmount, transfer, amount)
            },
            onFailure = { account, error ->
                onTransferError(error, account)
            }
        )
    }

    private fun createWireTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        toBeneficiary: DapiWireBeneficiary?,
        amount: Double,
        remark: String?
    ): CreateWireTransferAutoFlowRequest {
        // Follows the same pattern as createTransferRequest; only the request's parameter names
        // differ.
        return CreateWireTransferAutoFlowRequest(
            internalConnection = connection,
            scope = viewModelScope,
            networkingSource = networkingSource,
            beneficiary = toBeneficiary,
            accountDetails = fromAccount,
            amount = amount,
            remark = remark,
            successBlock = { account, transferredAmount, transfer ->
                onTransferSuccess(account, transferredAmount, transfer, amount)
            },
            failureBlock = { account, error ->
                onTransferError(error, account)
            }
        )
    }

    private fun achPullTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        amount: Double,
        description: String
    ): CreateACHPullRequest {
        // The description from createPayment's remark is passed as the request's remark.
        return CreateACHPullRequest(
            connection = connection,
            scope = viewModelScope,
            networkingSource = networkingSource,
            fromAccount = fromAccount,
            amount = amount,
            remark = description,
            onSuccess = { account, transferredAmount, transfer ->
                onTransferSuccess(account, transferredAmount, transfer, amount)
            },
            onFailure = { account, error ->
                onTransferError(error, account)
            }
        )
    }

    private fun nymcardLoadFundsRequest(
        connection: InternalDapiConnection,
        nymcardToken: String?,
        fromAccount: DapiAccountsDTO.DapiAccount,
        amount: Double,
    ): NymcardLoadFundsRequest {
        // Throws if createPayment was called for NYMCARD with a null nymcardToken.
        return NymcardLoadFundsRequest(
            connection = connection,
            scope = viewModelScope,
            networkingSource = networkingSource,
            token = nymcardToken!!,
            account = fromAccount,
            amount = amount,
            onSuccess = { account, transferredAmount, transfer ->
                onTransferSuccess(account, transferredAmount, transfer, amount)
            },
            onFailure = { account, error ->
                onTransferError(error, account)
            }
        )
    }

    /**
     * Called from the request's success lambda; all its work happens later, inside the launched
     * coroutine.
     */
    private fun onTransferSuccess(
        account: DapiAccountsDTO.DapiAccount,
        transferredAmount: Double,
        transfer: DapiCreateTransferDTO,
        amount: Double
    ) {
        // Captured by the coroutine below. It stays null unless the registered callback implements
        // the manipulation interface.
        var manipulatedSuccessMessage: String? = null

        // Runs on the main dispatcher, so the callbacks and the state write happen on the main
        // thread, whichever thread invoked this method. The work runs asynchronously after the
        // method returns.
        viewModelScope.launch(Dispatchers.Main) {
            Dapi.transferCallback?.onTransferSuccess(
                DapiTransferResult.Success(
                    account.exposed()!!,
                    transferredAmount,
                    transfer.reference,
                    transfer.operationID,
                    transfer.remark,
                )
            )

            // The listener receives the requested amount, not transferredAmount, and no remark.
            Dapi.transferListener?.onTransferSuccess(
                account.exposed()!!,
                amount,
                transfer.reference,
                transfer.operationID,
            )

            // A manipulation callback is called twice: first through onTransferSuccess above, then
            // here with a second, equal Success object. Its return value becomes the custom
            // success message.
            if (Dapi.transferCallback is DapiTransferResultManipulationCallback) {
                manipulatedSuccessMessage =
                    (Dapi.transferCallback as DapiTransferResultManipulationCallback).onTransferSuccessResult(
                        DapiTransferResult.Success(
                            account.exposed()!!,
                            transferredAmount,
                            transfer.reference,
                            transfer.operationID,
                            transfer.remark
                        )
                    )
            }

            // Publishing this state ends loading from the UI's point of view. The Triple keeps the
            // account, the reported amount and the raw transfer DTO for the result screen.
            _transferState.value = TransferState(
                successfulTransferDetails = Triple(account, transferredAmount, transfer),
                manipulatedSuccessMessage = manipulatedSuccessMessage
            )
        }
    }

    private fun onTransferError(
        error: DapiError,
        account: DapiAccountsDTO.DapiAccount
    ) {
        // Null unless the callback implements the manipulation interface, in which case it holds
        // the message that interface returns.
        var manipulatedErrorMessage: String? = null

        viewModelScope.launch(Dispatchers.Main) {
            // Unlike the success path, exposed() is passed here without !!, so a null exposed
            // account is reported rather than thrown on.
            Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(account.exposed(), error))

            Dapi.transferListener?.onTransferFailure(account.exposed(), error)

            // Only a callback that implements the manipulation interface is asked for a
            // replacement error message; for any other callback the message stays null.
            if (Dapi.transferCallback != null && Dapi.transferCallback is DapiTransferResultManipulationCallback) {
                manipulatedErrorMessage =
                    (Dapi.transferCallback as DapiTransferResultManipulationCallback)
                        .onTransferErrorResult(DapiTransferResult.Error(account.exposed(), error))
            }

            // Replaces any loading or earlier state with the error and an optional custom message.
            _transferState.value = TransferState(
                error = error,
                manipulatedErrorMessage = manipulatedErrorMessage
            )
        }
    }

    private fun enqueue(request: InternalDapiRequest) {
        // When and in what order the request runs is up to the queue processor; this class only
        // reacts to the lambdas it built into the request.
        networkingQueueProcessor.enqueue(request)
    }

    private fun getDots(): String {
        // Wraps from 3 back to 1. For example, successive calls from the initial 0 give 1, 2, 3,
        // 1, 2.
        if (dotsCount >= 3) {
            dotsCount = 1
        } else {
            dotsCount += 1
        }

        // Builds a string of dotsCount periods, so the counter 2 yields "..".
        var dots = ""
        for (i in 0 until dotsCount) {
            dots += "."
        }

        return dots
    }
}
