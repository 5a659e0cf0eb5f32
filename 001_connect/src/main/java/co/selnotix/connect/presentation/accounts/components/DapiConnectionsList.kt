/*
 * Renders one bank connection as a header with an update action, followed by a selectable list of
 * its accounts, or an error card when it has none. DapiConnectionsList keeps the selected row
 * index as remembered local state and passes it to each DapiAccountItem as a boolean. Row taps and
 * update taps go to the caller through onSelect and onUpdate. While a transfer is loading, both
 * row clicks and the update action are ignored. Demo connections draw shimmer placeholders over
 * logos and never get a selection border, and two private helpers at the end turn account types
 * and numbers into display text.
 */
package co.selnotix.connect.presentation.accounts.components

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.shimmer
import com.google.accompanist.placeholder.placeholder
import co.selnotix.connect.R
import co.selnotix.connect.common.TimeProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.common.components.ResultCard
import co.selnotix.connect.presentation.common.components.formatWithComma
import co.selnotix.connect.presentation.common.components.getCurrency
import co.selnotix.connect.presentation.common.components.noRippleClickable
import co.selnotix.connect.presentation.common.components.placeholder
import co.selnotix.connect.presentation.theme.sdkColors
import java.util.Locale

/**
 * The caller owns the connection and both loading flags; this composable owns only which row is
 * highlighted.
 */
@Composable
internal fun DapiConnectionsList(
    connection: InternalDapiConnection,
    isTransferLoading: Boolean,
    isUpdating: Boolean,
    onUpdate: (InternalDapiConnection) -> Unit,
    onSelect: (DapiAccountsDTO.DapiAccount) -> Unit
) {

    // Starts at 0, so the first account shows as selected before any tap, although onSelect is not
    // called for it until the user taps. It is not keyed on the connection, so an index past the
    // end of a new account list highlights no row.
    var selectedIndex by remember { mutableStateOf(0) }

    // The header is drawn above both the error card and the list, so the update action stays
    // reachable when there are no accounts.
    DapiConnectionHeader(
        connection = connection,
        isUpdating = isUpdating,
        onUpdate = { onUpdate(connection) },
        isTransferLoading = isTransferLoading
    )
    // With no accounts, an error card replaces the list. The message is always looked up in
    // English, while the title and the shown "try again" text use the current locale. The
    // injector!! throws if Dapi has no injector set.
    if (connection.accounts.isEmpty()) {
        ResultCard(
            error = DapiError(
                message = Dapi
                    .injector!!
                    .getLocaleStringResource(
                        Locale.ENGLISH,
                        R.string.co_selnotix_custom_error_no_accounts_error
                    ),
                title = stringResource(id = R.string.co_selnotix_custom_error_no_accounts_error),
                type = "EMPTY_ACCOUNTS",
                localizedMessage = stringResource(id = R.string.co_selnotix_action_try_again)
            ),
            null,
            Modifier
        )
    } else {
        // The bottom padding comes after the background, so the rounded background also covers the
        // 96dp gap below the last row.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.sdkColors.background,
                    shape = RoundedCornerShape(size = 16.dp)
                )
                .padding(bottom = 96.dp)
        ) {
            // No key is given, so rows are identified by their position in the list.
            items(connection.accounts) { account ->
                val index = connection.accounts.indexOf(account)
                // The callback stores the new index locally first, then reports the account
                // object, not the index, to the caller.
                DapiAccountItem(
                    connection = connection,
                    account = account,
                    index = index,
                    selected = selectedIndex == index,
                    isTransferLoading = isTransferLoading,
                    onSelect = {
                        selectedIndex = it
                        onSelect(account)
                    }
                )
            }
        }
    }
}

@Composable
internal fun DapiAccountItem(
    connection: InternalDapiConnection,
    account: DapiAccountsDTO.DapiAccount,
    index: Int,
    selected: Boolean,
    isTransferLoading: Boolean,
    onSelect: (Int) -> Unit,
) {

    val cardBackgroundColor = MaterialTheme.sdkColors.logoBackground
    // Only a selected row of a non-demo connection gets the visible 2dp border. All other rows get
    // a zero-width stroke, so nothing shows.
    val border: BorderStroke = if (selected && !connection.isDemo)
        BorderStroke(2.dp, MaterialTheme.sdkColors.primaryText)
    else
        BorderStroke(0.dp, MaterialTheme.sdkColors.background)

    // Padding comes before border and the click modifier, so the border is drawn inside the
    // 24dp/16dp inset and taps on that outer inset do nothing.
    Row(modifier = Modifier.fillMaxWidth()
        .padding(horizontal = 24.dp, vertical = 16.dp)
        .border(border, shape = RoundedCornerShape(size = 16.dp))
        .noRippleClickable {
            // The if/else result is discarded. The null branch only means a tap during a transfer
            // changes nothing.
            if (!isTransferLoading) onSelect(index) else null
        }, horizontalArrangement = Arrangement.Center
        , verticalAlignment = Alignment.CenterVertically) {

        // The 8dp padding in this modifier shrinks the card itself from 72dp to 56dp. The 62dp
        // logo size below is therefore held to 56dp, which leaves 40dp of image after its own 8dp
        // padding.
        Card(
            modifier = Modifier
                .width(72.dp)
                .height(72.dp)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            shape = RoundedCornerShape(size = 12.dp),
            elevation = 0.dp,
            backgroundColor = cardBackgroundColor,
            border = BorderStroke(2.dp, cardBackgroundColor),
        ) {

            // One shimmer highlight is shared by both logo branches. The placeholder is shown only
            // when the connection is a demo.
            val shimmer = PlaceholderHighlight.shimmer()
            // A null miniLogo falls back to the bundled default bank icon. Otherwise the logo is
            // an Android View built by dapiAccountLogoFactory.
            if (connection.miniLogo == null) {
                Image(
                    painter = painterResource(id = R.drawable.co_selnotix_icon_default_bank),
                    contentDescription = "Bank Logo",
                    modifier = Modifier
                        .size(62.dp)
                        .padding(8.dp)
                        .placeholder(
                            visible = connection.isDemo,
                            color = MaterialTheme.sdkColors.tertiaryText,
                            shape = RoundedCornerShape(4.dp),
                            highlight = shimmer
                        ),
                )
            } else {
                // No update lambda is passed, so the view comes from the factory once and is not
                // rebuilt when connection changes while this node stays in composition.
                AndroidView(modifier = Modifier
                    .size(62.dp)
                    .padding(8.dp)
                    .border(
                        0.dp,
                        Color.Transparent,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .placeholder(
                        visible = connection.isDemo,
                        color = MaterialTheme.sdkColors.tertiaryText,
                        shape = RoundedCornerShape(4.dp),
                        highlight = shimmer
                    ),
                    factory = dapiAccountLogoFactory(connection))
            }
        }

        // Weight 1f gives the text column all of the row width left after the 72dp logo card.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, end = 16.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null type shows "NA". Any other value goes through getAccountType, so unknown
                // types still show a localized "other" label rather than the raw text.
                Text(
                    text = account.type?.let { stringResource(id = getAccountType(it)) }
                        ?: "NA",
                    modifier = Modifier.placeholder(connection),
                    color = MaterialTheme.sdkColors.primaryText,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.body1
                )
                // A null currency code shows "NA" in place of the currency, followed by the
                // formatted balance, or "NA" without one.
                Text(
                    text = (account.currency?.code?.let {
                        getCurrency(it)
                    } ?: "NA") + " " + (account.balance?.amount?.let {
                        it.formatWithComma()
                    } ?: "NA"),
                    modifier = Modifier.placeholder(connection),
                    color = MaterialTheme.sdkColors.primaryText,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.subtitle1
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A new TimeProcessor is created on every recomposition, and a null conversion
                // result shows "NA".
                Text(
                    text = TimeProcessor().convertTimeToText(account.lastRefreshedDate)
                        ?: "NA",
                    modifier = Modifier.placeholder(connection),
                    color = MaterialTheme.sdkColors.secondaryText,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.body1
                )
                // Only a masked tail of the account number is shown; see
                // getFormattedAccountNumber.
                Text(
                    text = getFormattedAccountNumber(accountNumber = account.number),
                    modifier = Modifier.placeholder(connection),
                    color = MaterialTheme.sdkColors.secondaryText,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

/**
 * The onUpdate callback receives the same connection that is passed in here.
 */
@Composable
internal fun DapiConnectionHeader(
    connection: InternalDapiConnection,
    isTransferLoading: Boolean,
    isUpdating: Boolean,
    onUpdate: (InternalDapiConnection) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp)
            .semantics(properties = { dapiConnectionHeaderSemantics() }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both header children have weights with fill=false, so the name may take up to two thirds
        // of the free width. For example, with 300dp free the name gets at most 200dp and the
        // action at most 100dp, and a longer name is cut with an ellipsis on one line.
        Text(
            text = connection.bankShortName,
            modifier = Modifier.weight(2f, false),
            color = MaterialTheme.sdkColors.primaryText,
            fontSize = 20.sp,
            style = MaterialTheme.typography.subtitle1,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // While updating, a 32dp spinner tagged "AccountsLoader" replaces the update text, so a
        // second update cannot be started from here.
        if (isUpdating) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(32.dp)
                    .testTag("AccountsLoader")
                    .weight(1f, false),
                color = MaterialTheme.sdkColors.primaryText
            )
        } else {
            // Unlike the account rows, this uses the standard clickable with a ripple. During a
            // transfer the tap shows the ripple but calls nothing.
            Text(
                text = stringResource(id = R.string.co_selnotix_action_update),
                modifier = Modifier.weight(1f, false)
                    .clickable { if (!isTransferLoading) onUpdate(connection) else null },
                color = MaterialTheme.sdkColors.primaryText,
                style = MaterialTheme.typography.subtitle1,
                textAlign = TextAlign.End
            )
        }
    }
}

/**
 * Matches ignore case, so "SAVINGS" or "savings" both give the savings string id. Anything
 * unlisted, such as "Checking", falls to the "other" id. The result is a string resource id, not
 * text.
 */
@StringRes
private fun getAccountType(type: String): Int {
    return when {
        type.equals("Current", ignoreCase = true) -> R.string.co_selnotix_account_type_current
        type.equals("Savings", ignoreCase = true) -> R.string.co_selnotix_account_type_savings
        type.equals("Loan", ignoreCase = true) -> R.string.co_selnotix_account_type_loan
        type.equals("Credit", ignoreCase = true) -> R.string.co_selnotix_account_type_credit
        type.equals("Deposit", ignoreCase = true) -> R.string.co_selnotix_account_type_deposit
        else -> R.string.co_selnotix_account_type_other
    }
}

/**
 * Keeps the last four characters behind two asterisks: "1234567890" gives "**7890" and "12" gives
 * "**12". A null number gives just "**".
 */
private fun getFormattedAccountNumber(accountNumber: String?) = "**${accountNumber?.takeLast(4).orEmpty()}"
