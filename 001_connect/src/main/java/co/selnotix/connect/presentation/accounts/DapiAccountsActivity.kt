/*
 * Runs the Compose accounts screen in one of two modes, choosing an account or making a transfer,
 * picked from the intent extras that are read before any UI is built. onCreate reads the extras,
 * installs a new AccountsContainer on the shared injector so the lazy view model can be built from
 * it, and registers this activity in the shared transfer client slots. It then renders
 * AccountsNavigation. Two flags decide whether finish() reports a dismissal to the selection
 * callback or to the transfer callback and listener. onDestroy reports a dismissal only when
 * finish() never ran, then clears the shared container and registrations.
 */
package co.selnotix.connect.presentation.accounts

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.core.callbacks.DapiAccountSelectionResult
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.di.containers.AccountsContainer
import co.selnotix.connect.presentation.accounts.navigation.AccountsNavigation
import co.selnotix.connect.presentation.common.TransferAmountEntryClient
import co.selnotix.connect.presentation.common.TransferClient
import co.selnotix.connect.presentation.common.transferAmountEntryClient
import co.selnotix.connect.presentation.common.transferClients
import co.selnotix.connect.presentation.common.components.setAppLocale
import co.selnotix.connect.presentation.theme.DapiConnectTheme
import java.io.Serializable

internal class DapiAccountsActivity : ComponentActivity(), TransferClient, TransferAmountEntryClient {

    /**
     * Built on first read, which must come after onCreate stores accountsContainer; a null result
     * from an earlier read would be kept by lazy, and the later !! uses would then throw.
     */
    private val viewModel by lazy {
        Dapi.injector?.accountsContainer?.createAccountsViewModel()
    }

    @VisibleForTesting
    var connection: InternalDapiConnection? = null
    @VisibleForTesting
    var remark: String? = null
    @VisibleForTesting
    var amount: Double = 0.0
    @VisibleForTesting
    var beneficiary: Serializable? = null
    @VisibleForTesting
    var transferType: TransferType = TransferType.NONE
    @VisibleForTesting
    var isAccountSelection: Boolean = false
    /**
     * Both dismiss flags start true, so a plain finish() reports a dismissal; confirmed or failed
     * selections turn them off first.
     */
    @VisibleForTesting
    var shouldInvokeTransferOnDismissCallback: Boolean = true
    @VisibleForTesting
    var shouldInvokeAccountSelectionOnDismissCallback: Boolean = true
    var nymcardToken: String? = null
    /**
     * Set by finish() so onDestroy does not send a second dismissal callback.
     */
    var isAutoFlowComplete = false

    override fun attachBaseContext(newBase: Context) {
        // Only AR maps to "ar"; every other configured language falls back to "en".
        val language = if (Dapi.configurations.language == DapiLanguage.AR) "ar" else "en"
        val context = ContextWrapper(newBase.setAppLocale(language))
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyExtras()
        Dapi.injector?.let {
            it.accountsContainer =
                AccountsContainer(
                    activity = this,
                    networkingSource = it.injectNetworkingSource(),
                    networkingQueueProcessor = it.injectNetworkingQueueProcessor(),
                    connectionCacheSource = it.injectDapiConnectionCacheSource()
                )
        }
        // These shared registrations let outside code expire this screen, change its messages or
        // report amount entry; onDestroy undoes them.
        transferClients.add(this)
        transferAmountEntryClient = this
        setContent {
            DapiConnectTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.background
                ) {
                    // The !! checks throw if the injector was null or the intent carried no
                    // DAPI_CONNECTION extra.
                    AccountsNavigation(
                        viewModel = viewModel!!,
                        connection = connection!!,
                        amount = amount,
                        beneficiary = beneficiary,
                        transferType = transferType,
                        isSelection = isAccountSelection,
                        remark = remark,
                        nymcardToken = nymcardToken,
                        onAddBankConnectionClick = { openConnectActivity() },
                        onBackPressed = { onBackPressed() },
                        onOpenAmountScreen = { openAmountActivity(it) },
                        onFinishWithoutResult = { finish() },
                        onResultActionClicked = { finish() },
                        // Suppress the dismiss callbacks that finish() would otherwise invoke
                        // after a successful account selection
                        onAccountSelectionConfirmed = {
                            shouldInvokeTransferOnDismissCallback = false
                            shouldInvokeAccountSelectionOnDismissCallback = false
                            accountSelectionCallback?.onSelected(
                                DapiAccountSelectionResult.Success(it.exposed()!!)
                            )
                            finish()
                        },
                        // Suppress the dismiss callbacks that finish() would otherwise invoke
                        // after a failed account selection
                        onAccountSelectionFailed = {
                            shouldInvokeTransferOnDismissCallback = false
                            shouldInvokeAccountSelectionOnDismissCallback = false
                            accountSelectionCallback?.onFailure(
                                DapiAccountSelectionResult.Error(it)
                            )
                            finish()
                        },
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while a transfer is loading, so the user cannot leave in the
        // middle of a request.
        if (!viewModel!!.transferState.value.isLoading) {
            super.onBackPressed()
        }
    }

    /**
     * Override finish() to invoke onDismissCallback when
     * this Activity is finished for userCancelled usecases
     */
    override fun finish() {
        // The dismissal is reported before the activity finishes, and the isAutoFlowComplete flag
        // stops onDestroy from reporting it again.
        invokeOnDismissCallback()
        isAutoFlowComplete = true
        super.finish()
    }

    private fun invokeOnDismissCallback() {
        // The mode allows only one branch to fire: selection mode uses the selection callback, and
        // transfer mode notifies both the transfer callback and the transfer listener.
        if (isAccountSelection && shouldInvokeAccountSelectionOnDismissCallback) {
            accountSelectionCallback?.onDismissed()
        }

        if (!isAccountSelection && shouldInvokeTransferOnDismissCallback) {
            Dapi.transferCallback?.onUiDismissed()
            Dapi.transferListener?.onUiDismissed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers destruction that did not pass through finish(), so the caller still learns that
        // the UI closed.
        if (!isAutoFlowComplete) {
            invokeOnDismissCallback()
        }
        Dapi.injector?.accountsContainer = null
        // The callback lives in the companion object, so it is cleared here and must be set again
        // before the next launch.
        accountSelectionCallback = null
        transferAmountEntryClient = null
        transferClients.remove(this)
    }

    override fun expire() {
        shouldInvokeTransferOnDismissCallback = true
        // In selection mode this reports nothing, because the selection flag is false and the
        // transfer branch needs isAccountSelection to be false. In transfer mode it calls
        // onUiDismissed on the callback and the listener.
        shouldInvokeAccountSelectionOnDismissCallback = false
        finish()
    }

    override fun modifyErrorMessage(message: String) {
        // Does nothing when no view model exists.
        viewModel?.setDCPIErrorMessage(message)
    }

    override fun modifySuccessMessage(message: String) {
        viewModel?.setDCPISuccessMessage(message)
    }

    override fun onTransferAmountEntryCompleted() {
        // Same flag setup as expire(), so the amount flow closing this screen counts as a transfer
        // dismissal.
        shouldInvokeTransferOnDismissCallback = true
        shouldInvokeAccountSelectionOnDismissCallback = false
        finish()
    }

    private fun openConnectActivity() {
        startActivity(Dapi.injector!!.getIntentForConnect(null, false))
    }

    /**
     * The beneficiary extra is cast according to transferType: NORMAL passes a DapiBeneficiary,
     * WIRE passes a DapiWireBeneficiary, and any other type passes null for both. A stored object
     * of the wrong class throws ClassCastException.
     */
    private fun openAmountActivity(selectedAccount: DapiAccountsDTO.DapiAccount) {
        startActivity(
            Dapi.injector?.getIntentForAmount(
                connection!!,
                transferType,
                selectedAccount,
                if (transferType == TransferType.NORMAL) beneficiary as DapiBeneficiary? else null,
                if (transferType == TransferType.WIRE) beneficiary as DapiWireBeneficiary? else null,
                remark,
                true,
                nymcardToken
            )
        )
    }

    private fun applyExtras() {
        intent.apply {
            // Any missing extra leaves its field null, except amount, which defaults to 0.0.
            connection = getSerializableExtra("DAPI_CONNECTION") as InternalDapiConnection?
            beneficiary = getSerializableExtra("BENEFICIARY")
            amount = getDoubleExtra("AMOUNT", 0.0)
            remark = getStringExtra("REMARK")
            nymcardToken = getStringExtra("NYMCARD_TOKEN")
            // The cast is to a non-null type, so an intent without TRANSFER_TYPE throws here.
            transferType = getSerializableExtra("TRANSFER_TYPE") as TransferType
            // NONE is the only value that selects account selection mode. For example, WIRE sets
            // the flag false and leads to the transfer path.
            isAccountSelection = transferType == TransferType.NONE
        }
    }

    companion object {
        /**
         * The caller sets this before launching the screen. It is read when a selection is
         * confirmed, fails or is dismissed.
         */
        var accountSelectionCallback: DapiAccountSelectionCallback? = null
    }

}
