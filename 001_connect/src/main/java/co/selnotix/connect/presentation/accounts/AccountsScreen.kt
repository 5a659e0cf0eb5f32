/*
 * Shows the screen where the user picks a source account from a connection, then confirms that
 * choice, opens an amount step or starts a payment, and routes to a result screen or finishes once
 * the fetch or transfer ends. AccountsScreen reads account data, transfer state and loading text
 * from the view model and, on each composition, composes exactly one of three branches: error,
 * success, or the account list. TopBar and the action button ignore input while a transfer is
 * loading. The two navigation helpers build the Result route's query string from the transfer
 * state or the error.
 */
package co.selnotix.connect.presentation.accounts

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.accounts.components.AddBankConnectionButton
import co.selnotix.connect.presentation.accounts.components.DapiConnectionsList
import co.selnotix.connect.presentation.accounts.components.TransferLoading
import co.selnotix.connect.presentation.accounts.navigation.Screen
import co.selnotix.connect.presentation.common.TransferState
import co.selnotix.connect.presentation.common.components.MainActionButton
import co.selnotix.connect.presentation.common.components.mirror
import co.selnotix.connect.presentation.theme.sdkColors

import java.io.Serializable

import kotlinx.coroutines.delay

@Composable
internal fun AccountsScreen(
    viewModel: DapiAccountsViewModel,
    navController: NavHostController,
    connection: InternalDapiConnection,
    amount: Double,
    beneficiary: Serializable?,
    transferType: TransferType,
    isSelection: Boolean,
    remark: String?,
    nymcardToken: String?,
    onAddBankConnectionClick: () -> Unit,
    onBackPressed: () -> Unit,
    onFinishWithoutResult: () -> Unit,
    onOpenAmountScreen: (DapiAccountsDTO.DapiAccount) -> Unit,
    onAccountSelectionConfirmed: (DapiAccountsDTO.DapiAccount) -> Unit,
    onAccountSelectionFailed: (DapiError) -> Unit,
) {
    // Stays null until the user taps an account; the action button then falls back to the
    // connection's first account. Being remembered, it survives recomposition but not leaving
    // composition.
    var selectedAccount by remember { mutableStateOf<DapiAccountsDTO.DapiAccount?>(null) }
    var isUpdating by remember { mutableStateOf(false) }
    // Milliseconds spent loading, raised 1000 at a time by the effect below. Nothing in this
    // function resets it, so a later transfer carries on from the earlier total.
    var currentTime by remember { mutableStateOf(0L) }

    val dapiAccountData by viewModel.accountDataState
    val transferState = viewModel.transferState
    val currentLoadingText by viewModel.currentLoadingTextState

    // Screen for choosing the sender account of a transfer.
    // The user can add new connections or refresh existing ones.

    // The effect restarts whenever [currentTime] or the transfer loading flag changes,
    // so while a transfer is loading it ticks every second and updates [currentLoadingText].
    LaunchedEffect(currentTime, transferState.value.isLoading) {
        // Writing currentTime changes a key, so the effect restarts and waits another second:
        // after three ticks currentTime is 3000. Once isLoading turns false, the restarted effect
        // does nothing and the ticking stops.
        if (transferState.value.isLoading) {
            delay(1000)
            currentTime += 1000
            viewModel.updateCurrentLoadingText(currentTime)
        }
    }

    // After a fetch, the view model's connection replaces the one passed in, so refreshed accounts
    // are shown and used for payment.
    val accountsConnection = dapiAccountData.connection ?: connection
    // Overwritten from the view model on every recomposition, so the true set in onUpdate lasts
    // only until the loading state is read again.
    isUpdating = dapiAccountData.isLoading

    // Keyed on the connection, so a demo connection that is neither loading nor in error is
    // fetched once, not again on each recomposition.
    LaunchedEffect(connection) {
        // The demo check reads accountsConnection, which may be the view model's copy, but the
        // fetch is made with the connection passed in.
        if (accountsConnection.isDemo && !dapiAccountData.isLoading && dapiAccountData.error == null) {
            viewModel.fetchAccounts(connection)
        }
    }

    // Errors are checked before success, so when both an error and successful transfer details are
    // present, the error branch is composed.
    if (dapiAccountData.error != null || transferState.value.error != null) {
        // In selection mode only an account-fetch error invokes a callback; a transfer error alone
        // composes nothing in this branch.
        if (isSelection) {
            if (dapiAccountData.error != null) {
                // Keyed on Unit so the failure is reported once while this branch stays composed.
                val error = dapiAccountData.error!!
                LaunchedEffect(Unit) { onAccountSelectionFailed(error) }
            }
        } else {
            // A null or false setting takes the else branch and finishes without a result.
            if (Dapi.configurations.showTransferErrorResult == true) {
                // The account-fetch error wins over the transfer error when both are set.
                val error: DapiError? = dapiAccountData.error ?: transferState.value.error

                LaunchedEffect(Unit) {
                    navigateToErrorScreen(navController, error, transferState)
                }
            } else {
                // Keyed on Unit so the screen is finished once while this branch stays composed.
                LaunchedEffect(Unit) { onFinishWithoutResult() }
            }
        }
    } else if (transferState.value.successfulTransferDetails != null) {
        // As with errors, a null or false setting finishes without showing the result screen.
        if (Dapi.configurations.showTransferSuccessfulResult == true) {
            LaunchedEffect(Unit) {
                navigateToSuccessScreen(navController, transferState)
            }
        } else {
            LaunchedEffect(Unit) { onFinishWithoutResult() }
        }

    } else {
        // Account selection
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // SpaceBetween pushes the inner column to the top; the action button is placed
            // separately in the Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.sdkColors.background),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TopBar(
                        transferState = transferState,
                        onBackPressed = onBackPressed,
                        isSelection = isSelection,
                        onAddBankConnectionClick = onAddBankConnectionClick
                    )

                    // A list containing all accounts of the connection
                    DapiConnectionsList(
                        connection = accountsConnection,
                        isTransferLoading = transferState.value.isLoading,
                        isUpdating = isUpdating,
                        onUpdate = {
                            isUpdating = true
                            viewModel.fetchAccounts(it)
                        },
                        onSelect = {
                            selectedAccount = it
                        },
                    )
                }
            }

            // Transfer Loading View
            if (transferState.value.isLoading) {
                // Declared after the Column inside the Box, so it is drawn over the account list.
                TransferLoading(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    text = currentLoadingText
                )
            }

            // Button Confirm|Continue|Send
            // User can't pass screen if there are no accounts or if the user is in the demo mode.
            if (accountsConnection.accounts.isNotEmpty()) {
                // Disabled for demo connections and while accounts or a transfer are loading.
                // Label example: isSelection false with amount 0.0 shows Continue; with amount
                // 50.0 it shows Send.
                MainActionButton(
                    text = if (isSelection) {
                        stringResource(id = R.string.co_selnotix_transfer_confirm)
                    } else if (amount <= 0) {
                        stringResource(id = R.string.co_selnotix_action_continue)
                    } else {
                        stringResource(R.string.co_selnotix_action_send)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp)
                        .align(Alignment.BottomCenter)
                        .testTag("AccountSelectionAction"),
                    enabled = !(accountsConnection.isDemo ||
                            dapiAccountData.isLoading ||
                            transferState.value.isLoading),
                    onClick = {
                        if (selectedAccount == null) {
                            // first() cannot throw here because this button is composed only when
                            // the account list is not empty.
                            selectedAccount = accountsConnection.accounts.first()
                        }

                        if (isSelection) {
                            // The non-null assertion holds because the step above assigned an
                            // account if none was chosen.
                            onAccountSelectionConfirmed(selectedAccount!!)
                        } else {
                            if (amount <= 0) {
                                // A zero or negative amount, such as 0.0 or -1.0, sends the user
                                // to enter an amount before any payment is made.
                                onOpenAmountScreen(selectedAccount!!)
                            } else {
                                // The payment uses accountsConnection, so an account list
                                // refreshed through onUpdate is the one paid from.
                                viewModel.createPayment(
                                    connection = accountsConnection,
                                    amount = amount,
                                    selectedAccount = selectedAccount!!,
                                    beneficiary = beneficiary,
                                    transferType = transferType,
                                    remark = remark,
                                    nymcardToken = nymcardToken
                                )
                            }
                        }
                    })
            }
        }
    }
}

/**
 * Emits the back arrow, title row and divider as siblings with no container of its own, so they
 * stack inside the caller's Column.
 */
@Composable
private fun TopBar(
    transferState: State<TransferState>,
    onBackPressed: () -> Unit,
    isSelection: Boolean,
    onAddBankConnectionClick: () -> Unit,
) {
    // Taps are ignored while a transfer is loading, so the user cannot leave mid-transfer.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back arrow",
        modifier = Modifier
            .mirror()
            .padding(start = 24.dp, top = 24.dp, end = 24.dp)
            .clickable { if (!transferState.value.isLoading) onBackPressed() },
        tint = MaterialTheme.sdkColors.primaryText
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 24.dp, end = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.co_selnotix_info_your_accounts),
            color = MaterialTheme.sdkColors.primaryText,
            style = MaterialTheme.typography.h3,
        )

        // Hidden in selection mode even when the configuration enables it; a null setting counts
        // as off.
        if (Dapi.configurations.showAddButton == true && !isSelection) {
            // The loading check runs at click time, so the button stays visible but inert during a
            // transfer.
            AddBankConnectionButton(onClick = {
                if (!transferState.value.isLoading) {
                    onAddBankConnectionClick()
                }
            })
        }
    }

    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp),
        color = MaterialTheme.sdkColors.primaryText,
        thickness = 1.dp
    )
}

/**
 * Appends a query string to the Result route carrying the reference from the third component of
 * successfulTransferDetails and the success message, both URI-encoded.
 */
private fun navigateToSuccessScreen(
    navController: NavHostController,
    transferState: State<TransferState>,
) {
    navController.navigate(
        Screen.Result.withArgs(
            "?reference=${Uri.encode(transferState.value.successfulTransferDetails?.third?.reference)}&manipulatedMessage=${Uri.encode(transferState.value.manipulatedSuccessMessage)}"
        )
    )
}

private fun navigateToErrorScreen(
    navController: NavHostController,
    error: DapiError?,
    transferState: State<TransferState>,
) {
    // Each '/' in the error text becomes '*' before encoding, so the result screen receives '*'
    // wherever the text had a slash. A null error becomes the text "null" through toString.
    navController.navigate(
        Screen.Result.withArgs(
            "?error=${Uri.encode(error.toString().replace("/", "*"))}&manipulatedMessage=${Uri.encode(transferState.value.manipulatedErrorMessage)}"
        )
    )
}
