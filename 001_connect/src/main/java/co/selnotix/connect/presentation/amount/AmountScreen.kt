/*
 * Collects a whole-number transfer amount for one account, hands it to the view model's payment
 * call, and then shows a loading overlay or moves on to a result. AmountScreen holds the
 * amount-validity state and a millisecond counter, and passes them down with setter lambdas.
 * AmountEntry checks each keystroke against optional minimum and maximum bounds and records an
 * AmountState. Both the send button and the keyboard's Done action require CorrectValue before
 * calling createPayment. While the transfer loads, updateTransferLoading ticks once per second to
 * refresh the loading text; once the transfer state holds an error or a success, the form is
 * replaced by navigation or a finish callback, chosen by Dapi.configurations flags.
 */
package co.selnotix.connect.presentation.amount

import android.net.Uri
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.accounts.components.TransferLoading
import co.selnotix.connect.presentation.amount.navigation.Screen
import co.selnotix.connect.presentation.common.TransferState
import co.selnotix.connect.presentation.common.components.MainActionButton
import co.selnotix.connect.presentation.common.components.NumberCommaTransformation
import co.selnotix.connect.presentation.common.components.formatWithComma
import co.selnotix.connect.presentation.common.components.getCurrency
import co.selnotix.connect.presentation.common.components.mirror
import co.selnotix.connect.presentation.theme.sdkColors
import kotlinx.coroutines.delay
import java.io.Serializable

@Composable
internal fun AmountScreen(
    viewModel: DapiAmountViewModel,
    navController: NavHostController,
    connection: InternalDapiConnection,
    account: DapiAccountsDTO.DapiAccount,
    beneficiary: Serializable?,
    transferType: TransferType,
    remark: String?,
    nymcardToken: String?,
    maxAmount: Int?,
    minAmount: Int?,
    onBackPressed: () -> Unit,
    onFinishWithoutResult: () -> Unit,
) {

    // Elapsed loading time in milliseconds, advanced only by updateTransferLoading. It is also a
    // LaunchedEffect key in AmountContent, so every change relaunches that effect, and this is
    // what produces the repeating one-second tick.
    var currentTime by remember { mutableStateOf(0L) }

    // Starts as a plain AmountState() rather than OverValue, UnderValue or CorrectValue. So until
    // the first non-empty digit entry, the send button stays disabled and AmountValidation shows
    // nothing.
    var amountState by remember { mutableStateOf<AmountState>(AmountState()) }

    val transferState = viewModel.transferState

    val currentLoadingTextState = viewModel.currentLoadingTextState

    // Longest text the field accepts: maxAmount's digit count plus 3. For example, maxAmount 5000
    // gives 4 + 3 = 7 characters, so "60000" can still be typed and flagged as OverValue instead
    // of being refused; with no maximum the limit is 9 characters.
    val maxLength = if (maxAmount != null) {
        maxAmount.toString().length + 3
    } else {
        9
    }

    // The two lambdas write back into this function's remembered variables, so AmountContent reads
    // and updates validity and elapsed time without storing them itself.
    AmountContent(
        connection,
        beneficiary,
        account,
        remark,
        nymcardToken,
        transferType,
        navController,
        maxLength,
        maxAmount,
        minAmount,
        currentLoadingTextState,
        transferState,
        amountState,
        { amountState = it },
        currentTime,
        { currentTime += it },
        viewModel::updateCurrentLoadingText,
        viewModel::createPayment,
        onFinishWithoutResult, onBackPressed = onBackPressed
    )
}

/**
 * Each recomposition reads transferState and shows either the result handling or the entry form;
 * only the raw text field value is remembered here.
 */
@Composable
private fun AmountContent(
    connection: InternalDapiConnection,
    beneficiary: Serializable?,
    account: DapiAccountsDTO.DapiAccount,
    remark: String?,
    nymcardToken: String?,
    transferType: TransferType,
    navController: NavHostController,
    maxLength: Int,
    maxAmount: Int?,
    minAmount: Int?,
    currentLoadingTextState: State<String>,
    transferState: State<TransferState>,
    amountState: AmountState,
    setAmountState: (AmountState) -> Unit,
    currentTime: Long,
    addToCurrentTime: (Long) -> Unit,
    updateCurrentLoadingText: (Long) -> Unit,
    createPayment: (
        connection: InternalDapiConnection,
        amountDouble: Double,
        account: DapiAccountsDTO.DapiAccount,
        beneficiary: Serializable?,
        transferType: TransferType,
        remark: String?,
        nymcardToken: String?,
    ) -> Unit,
    onFinishWithoutResult: () -> Unit,
    onBackPressed: () -> Unit,
) {

    var amount by remember { mutableStateOf(TextFieldValue("")) }

    val isLoading = transferState.value.isLoading

    // When isLoading turns true, this effect waits a second and bumps currentTime, and the new key
    // value relaunches it. That gives one tick per second until isLoading turns false, at which
    // point the relaunched effect does nothing.
    LaunchedEffect(currentTime, isLoading) {
        updateTransferLoading(
            transferState,
            addToCurrentTime,
            updateCurrentLoadingText,
            currentTime
        )
    }

    // An error takes priority over a successful result when both are present. Navigation and
    // finishing run inside LaunchedEffect(Unit) so they start once, not on every recomposition.
    if (transferState.value.error != null) {

        // The error is either shown on the result screen or the flow finishes without a result,
        // depending on this configuration flag.
        if (Dapi.configurations.showTransferErrorResult) {
            LaunchedEffect(Unit) {
                navigateToErrorScreen(navController, transferState)
            }
        } else {
            LaunchedEffect(Unit) { onFinishWithoutResult() }
        }

    } else if (transferState.value.successfulTransferDetails != null) {

        // The same choice is made for success, driven by its own flag.
        if (Dapi.configurations.showTransferSuccessfulResult) {
            LaunchedEffect(Unit) {
                navigateToSuccessScreen(navController, transferState)
            }
        } else {
            LaunchedEffect(Unit) { onFinishWithoutResult() }
        }

    } else {



        // A Box is used so the loading overlay below can be centred on top of the form.
        Box {

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.sdkColors.background)
                    .padding(24.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TopBar(transferState, onBackPressed)

                    AmountEntry(
                        connection,
                        account,
                        beneficiary,
                        remark,
                        nymcardToken,
                        transferType,
                        amount,
                        transferState,
                        maxLength,
                        maxAmount,
                        minAmount,
                        amountState,
                        setAmountState,
                        createPayment,
                    ) { amount = it }

                    AvailableBalance(account)

                    AmountValidation(amountState, account, maxAmount, minAmount)

                }

                // The button is enabled only with typed digits, no transfer in progress, and a
                // CorrectValue state; these are the same conditions the keyboard Done action
                // checks.
                MainActionButton(
                    text = stringResource(id = R.string.co_selnotix_action_send),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("AmountConfirmationButton"),
                    enabled = amount.text.isNotEmpty() &&
                            !amount.text.isBlank() &&
                            !transferState.value.isLoading &&
                            amountState == AmountState.CorrectValue,
                ) {
                    // The text holds only digits when enabled, so the conversion yields a whole
                    // number, e.g. "1500" becomes 1500.0.
                    createPayment(
                        connection,
                        amount.text.toDouble(),
                        account,
                        beneficiary,
                        transferType,
                        remark,
                        nymcardToken,
                    )
                }
            }

            // While loading, the overlay shows the view model's current loading text, which the
            // per-second tick keeps replacing.
            if (transferState.value.isLoading) {
                TransferLoading(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    currentLoadingTextState.value
                )
            }
        }
    }
}

/**
 * Shows the digits-only amount field next to the account's currency label. Validation happens
 * inside onValueChange, and the result is reported through setAmountState.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)
@Composable
private fun AmountEntry(
    connection: InternalDapiConnection,
    account: DapiAccountsDTO.DapiAccount,
    beneficiary: Serializable?,
    remark: String?,
    nymcardToken: String?,
    transferType: TransferType,
    amount: TextFieldValue,
    transferState: State<TransferState>,
    maxLength: Int,
    maxAmount: Int?,
    minAmount: Int?,
    amountState: AmountState,
    setAmountState: (AmountState) -> Unit,
    createPayment: (
        connection: InternalDapiConnection,
        amountDouble: Double,
        account: DapiAccountsDTO.DapiAccount,
        beneficiary: Serializable?,
        transferType: TransferType,
        remark: String?,
        nymcardToken: String?,
    ) -> Unit,
    onValueChange: (TextFieldValue) -> Unit,
) {
    // This focus requester is used by the LaunchedEffect below to focus the field once, on first
    // composition.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 48.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        BasicTextField(
            value = amount,
            modifier = Modifier
                .background(MaterialTheme.sdkColors.background)
                .focusRequester(focusRequester)
                .testTag("AmountTextField"),
            onValueChange = {
                if (!transferState.value.isLoading && it.text.length <= maxLength) {
                    // Any non-digit character, such as in "12.5" or "-3", rejects the whole edit.
                    // An empty string counts as digits-only, so clearing the field is accepted but
                    // leaves amountState as it was; the empty-text check on the button still keeps
                    // it disabled.
                    if (TextUtils.isDigitsOnly(it.text)) {
                        onValueChange(it)

                        if (it.text.isNotEmpty() && !it.text.isBlank() && it.text != "") {
                            // A missing maxAmount or minAmount sets no bound, as for maxLength
                            // above.
                            if (it.text.toLong() > (maxAmount ?: Int.MAX_VALUE)) {
                                // A missing maxAmount compares against Int.MAX_VALUE. The text is
                                // parsed as Long, so input that is longer than any Int still
                                // compares without overflowing.
                                setAmountState(AmountState.OverValue)
                            }
                            if (it.text.toLong() < (minAmount ?: 0)) {
                                setAmountState(AmountState.UnderValue)
                            }
                            // Exactly one state is set when the minimum is not above the maximum.
                            // For example, with min 10 and max 5000: "5" gives UnderValue, "6000"
                            // gives OverValue, and "250" gives CorrectValue.
                            if (it.text.toLong() <= (maxAmount ?: Int.MAX_VALUE) && it.text.toLong() >= (minAmount ?: 0)) {
                                setAmountState(AmountState.CorrectValue)
                            }
                        }
                    }
                }
            },
            enabled = !transferState.value.isLoading,
            textStyle = LocalTextStyle.current.copy(
                color = MaterialTheme.sdkColors.primaryText, fontSize = 32.sp
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                if (amount.text.isNotEmpty() && !amount.text.isBlank() && !transferState.value.isLoading
                    && amountState == AmountState.CorrectValue
                ) {
                    // The keyboard is hidden before the payment starts, so it is out of the way of
                    // the loading overlay. This branch applies the same gate as the send button.
                    keyboardController?.hide()
                    createPayment(
                        connection,
                        amount.text.toDouble(),
                        account,
                        beneficiary,
                        transferType,
                        remark,
                        nymcardToken,
                    )
                }
            }),
            singleLine = true,
            visualTransformation = NumberCommaTransformation(),
            cursorBrush = SolidColor(MaterialTheme.sdkColors.primaryText),
            decorationBox = {
                TextFieldDefaults.TextFieldDecorationBox(
                    value = amount.text,
                    innerTextField = it,
                    enabled = false,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    placeholder = {

                    },
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.sdkColors.primaryText,
                        disabledTextColor = MaterialTheme.sdkColors.primaryText,
                        backgroundColor = MaterialTheme.sdkColors.background,
                        cursorColor = MaterialTheme.sdkColors.primaryText,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    ),
                    contentPadding = PaddingValues(0.dp)
                )
            }
        )


        // Keyed on Unit, so focus is requested once when this entry first enters composition, not
        // on every keystroke.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        // The currency label comes from getCurrency on the balance's currency code, and falls back
        // to "NA" when the balance, currency or code is null.
        Text(
            text = account.balance?.currency?.code?.let { getCurrency(it) } ?: "NA",
            color = MaterialTheme.sdkColors.secondaryText,
            style = MaterialTheme.typography.h3,
            fontSize = 32.sp,
            maxLines = 1
        )
    }
}

/**
 * Shows a limit error row for OverValue or UnderValue only. The initial state and CorrectValue
 * show nothing.
 */
@Composable
private fun AmountValidation(
    amountState: AmountState,
    account: DapiAccountsDTO.DapiAccount,
    maxAmount: Int?,
    minAmount: Int?
) {
    when (amountState) {
        is AmountState.OverValue -> {
            AmountValueError(
                account,
                maxAmount,
                stringResource(id = R.string.co_selnotix_transfer_maximum_amount)
            )
        }
        is AmountState.UnderValue -> {
            AmountValueError(
                account,
                minAmount,
                stringResource(id = R.string.co_selnotix_transfer_minimum_amount)
            )
        }

        else -> {

        }
    }
}

/**
 * The back arrow is ignored while a transfer is loading, so the user cannot leave the screen
 * mid-request.
 */
@Composable
private fun TopBar(
    transferState: State<TransferState>,
    onBackPressed: () -> Unit,
) {
    Icon(Icons.Default.ArrowBack, "Back arrow",
        modifier = Modifier
            .mirror()
            .clickable(onClick = {
                if (!transferState.value.isLoading) onBackPressed()
            }),
        tint = MaterialTheme.sdkColors.primaryText)
    Text(
        text = stringResource(R.string.co_selnotix_transfer_enter_amount),
        modifier = Modifier.padding(top = 24.dp),
        color = MaterialTheme.sdkColors.primaryText,
        style = MaterialTheme.typography.h3,
    )

    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        color = MaterialTheme.sdkColors.primaryText,
        thickness = 1.dp,
        startIndent = 0.dp
    )
}

/**
 * Shows the account's currency and balance amount, with each part falling back to "NA" when null.
 */
@Composable
private fun AvailableBalance(
    account: DapiAccountsDTO.DapiAccount
) {
    Row(
        modifier = Modifier.padding(top = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.co_selnotix_transfer_available),
            color = MaterialTheme.sdkColors.secondaryText,
            style = MaterialTheme.typography.body1,
            fontSize = 16.sp
        )
        Text(
            text = "${account.balance?.currency?.code?.let { getCurrency(it) } ?: "NA"} ${
                account.balance?.amount?.formatWithComma() ?: "NA"
            }",
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.sdkColors.primaryText,
            style = MaterialTheme.typography.subtitle1,
            fontSize = 16.sp
        )
    }
}

/**
 * Shows a red label followed by the currency and the limiting amount. The amount is converted to
 * Double before formatWithComma.
 */
@Composable
private fun AmountValueError(
    account: DapiAccountsDTO.DapiAccount,
    limitingAmount: Int?,
    labelText: String
) {
    Row(
        modifier = Modifier.padding(top = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = labelText,
            modifier = Modifier.testTag("AmountValueErrorText"),
            color = MaterialTheme.sdkColors.error,
            style = MaterialTheme.typography.body1,
            fontSize = 16.sp
        )
        Text(
            text = "${account.balance?.currency?.code?.let { getCurrency(it) } ?: "NA"} ${
                limitingAmount?.toDouble()?.formatWithComma()
            }",
            modifier = Modifier
                .padding(start = 8.dp)
                .testTag("AmountValueErrorLimitingAmount"),
            color = MaterialTheme.sdkColors.error,
            style = MaterialTheme.typography.subtitle1,
            fontSize = 16.sp
        )
    }
}

/**
 * Builds query arguments on the Result route: the reference from the third element of
 * successfulTransferDetails, and the manipulated success message. Each value is passed through
 * Uri.encode so reserved characters do not break the query.
 */
private fun navigateToSuccessScreen(
    navController: NavHostController,
    transferState: State<TransferState>
) {
    navController.navigate(
        route = Screen.Result.withArgs(
            "?reference=${Uri.encode(transferState.value.successfulTransferDetails?.third?.reference)}" +
                    "&manipulatedMessage=${Uri.encode(transferState.value.manipulatedSuccessMessage)}"
        )
    )
}

/**
 * The error is turned into its string form, slashes are swapped for "*", and the result is
 * encoded. The result screen therefore receives "*" wherever the error text had "/".
 */
private fun navigateToErrorScreen(
    navController: NavHostController,
    transferState: State<TransferState>
) {
    navController.navigate(
        route = Screen.Result.withArgs(
            "?error=${Uri.encode("${transferState.value.error}".replace("/", "*"))}" +
                    "&manipulatedMessage=${Uri.encode(transferState.value.manipulatedErrorMessage)}"
        )
    )
}

/**
 * Does nothing unless loading. Otherwise it waits one second, adds 1000 ms to the counter, and
 * passes the currentTime value captured at launch. So the first tick reports 0 while the counter
 * becomes 1000, the second reports 1000, and so on.
 */
private suspend fun updateTransferLoading(
    transferState: State<TransferState>,
    addToCurrentTime: (Long) -> Unit,
    updateCurrentLoadingText: (Long) -> Unit,
    currentTime: Long
) {
    if (transferState.value.isLoading) {
        delay(1000L)
        addToCurrentTime(1000L)
        updateCurrentLoadingText(currentTime)
    }
}
