/*
 * Hosts the transfer amount-entry screen. It reads the account, connection, beneficiary and
 * transfer settings from the launching intent, then installs an AmountContainer in the shared
 * injector so the lazy view model can be built, and renders AmountNavigation. It registers in
 * transferClients so outside code can expire it or replace its messages, and unregisters on
 * destroy. The interrupt flag decides whether finish reports completion, and isAutoFlowComplete
 * keeps onDestroy from firing dismiss callbacks again after finish already did.
 */
package co.selnotix.connect.presentation.amount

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
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.di.containers.AmountContainer
import co.selnotix.connect.presentation.amount.navigation.AmountNavigation
import co.selnotix.connect.presentation.common.TransferClient
import co.selnotix.connect.presentation.common.components.setAppLocale
import co.selnotix.connect.presentation.common.transferAmountEntryClient
import co.selnotix.connect.presentation.common.transferClients
import co.selnotix.connect.presentation.theme.DapiConnectTheme
import co.selnotix.connect.presentation.theme.sdkColors
import java.io.Serializable

internal class DapiAmountActivity : ComponentActivity(), TransferClient {

    @VisibleForTesting
    var account: DapiAccountsDTO.DapiAccount? = null
    @VisibleForTesting
    var beneficiary: Serializable? = null
    @VisibleForTesting
    var transferType: TransferType = TransferType.NONE
    @VisibleForTesting
    var connection: InternalDapiConnection? = null
    @VisibleForTesting
    var isAccountsActivityInBackStack: Boolean = false

    /**
     * Overwritten in applyExtras from Dapi.appConfig, becoming null when appConfig is null; a
     * configured 0 becomes Int.MAX_VALUE.
     */
    @VisibleForTesting
    var maxAmount: Int? = Int.MAX_VALUE
    @VisibleForTesting
    var minAmount: Int? = 0

    /**
     * Set by back press and expire so finish skips onTransferAmountEntryCompleted; the navigation
     * callbacks clear it.
     */
    @VisibleForTesting
    var interrupt: Boolean = false
    var nymcardToken: String? = null
    @VisibleForTesting
    var remark: String? = null
    /**
     * Set by invokeOnDismissCallback so onDestroy does not fire the dismiss callbacks a second
     * time.
     */
    var isAutoFlowComplete = false

    override fun attachBaseContext(newBase: Context) {
        // Resources resolve in Arabic when the configured language is AR, otherwise in English.
        val wrapper = ContextWrapper(newBase.setAppLocale(if(Dapi.configurations.language == DapiLanguage.AR) "ar" else "en"))
        super.attachBaseContext(wrapper)
    }

    /**
     * Lazy so it is created only on first use, after onCreate has installed the AmountContainer;
     * null if the injector or container is missing.
     */
    private val viewModel: DapiAmountViewModel? by lazy {
        Dapi.injector?.amountContainer?.createAmountViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be read before composition, which dereferences connection and account with
        // !!.
        applyExtras()
        Dapi.injector?.amountContainer =
            AmountContainer(
                activity = this,
                networkingSource = Dapi.injector!!.injectNetworkingSource(),
                networkingQueueProcessor = Dapi.injector!!.injectNetworkingQueueProcessor()
            )
        // Lets outside code call expire and the message setters on this instance until onDestroy
        // removes it.
        transferClients.add(this)
        setContent {
            DapiConnectTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.sdkColors.background
                ) {
                    // onFinishWithoutResult and onResultActionClicked clear interrupt, so finish
                    // reports completion.
                    AmountNavigation(
                        viewModel = viewModel!!,
                        connection = connection!!,
                        account = account!!,
                        beneficiary = beneficiary,
                        onBackPressed = {
                            onBackPressed()
                        },
                        onFinishWithoutResult = {
                            interrupt = false
                            finish()
                        },
                        onResultActionClicked = {
                            interrupt = false
                            finish()
                        },
                        transferType = transferType,
                        remark = remark,
                        nymcardToken = nymcardToken,
                        maxAmount = maxAmount,
                        minAmount = minAmount
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while the transfer is loading; otherwise the exit is marked as
        // interrupted before finishing.
        if (viewModel!!.transferState.value.isLoading.not()) {
            interrupt = true
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reached without a prior finish only when the activity is destroyed some other way.
        if(!isAutoFlowComplete) {
            invokeOnDismissCallback()
        }
        // Drops the container that holds this activity so the injector no longer references it.
        Dapi.injector?.amountContainer = null
        transferClients.remove(this)
    }

    override fun finish() {
        // Completion is reported only for exits that cleared interrupt, not for back presses or
        // expire.
        if (!interrupt) {
            transferAmountEntryClient?.onTransferAmountEntryCompleted()
        }
        invokeOnDismissCallback()
        super.finish()
    }

    private fun invokeOnDismissCallback() {
        // Callbacks are skipped when the intent says the accounts activity is still in the back
        // stack; the completion flag is set either way.
        if (!isAccountsActivityInBackStack) {
            Dapi.transferCallback?.onUiDismissed()
            Dapi.transferListener?.onUiDismissed()
        }
        isAutoFlowComplete = true
    }

    /**
     * Closes the screen without reporting completion.
     */
    override fun expire() {
        interrupt = true
        finish()
    }

    /**
     * Both setters do nothing if the view model was never created.
     */
    override fun modifyErrorMessage(message: String) {
        viewModel?.setDCPIErrorMessage(message)
    }

    override fun modifySuccessMessage(message: String) {
        viewModel?.setDCPISuccessMessage(message)
    }

    private fun applyExtras() {
        intent?.apply {
            // A missing ACCOUNT, DAPI_CONNECTION or TRANSFER_TYPE extra makes these casts throw.
            account = getSerializableExtra("ACCOUNT") as DapiAccountsDTO.DapiAccount
            beneficiary = getSerializableExtra("BENEFICIARY")
            connection = getSerializableExtra("DAPI_CONNECTION") as InternalDapiConnection
            remark = getStringExtra("REMARK")
            nymcardToken = getStringExtra("NYMCARD_TOKEN")
            transferType = getSerializableExtra("TRANSFER_TYPE") as TransferType
            isAccountsActivityInBackStack = getBooleanExtra("IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK", false)
            // Amount limits come from the global app config, not from the intent.
            maxAmount = Dapi.appConfig?.maxTransferAmount
            minAmount = Dapi.appConfig?.minTransferAmount
            // A configured maximum of 0 means no upper limit
            if (maxAmount == 0) maxAmount = Int.MAX_VALUE
        }
    }
}
