/*
 * Builds a two-destination Compose navigation graph: an accounts screen at the start and a
 * transfer result screen. Every caller-supplied value and callback goes straight into
 * AccountsScreen, which also gets the shared nav controller. The result destination takes three
 * optional query parameters. It decodes the error parameter from JSON with Gson after turning '*'
 * back into '/'. It reuses the same view model and hands the result-action callback to
 * TransferResultScreen.
 */
package co.selnotix.connect.presentation.accounts.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.accounts.AccountsScreen
import co.selnotix.connect.presentation.accounts.DapiAccountsViewModel
import co.selnotix.connect.presentation.common.components.TransferResultScreen
import com.google.gson.Gson
import java.io.Serializable

/**
 * Only viewModel and onResultActionClicked reach the result screen; all other parameters are used
 * by the accounts destination alone.
 */
@Composable
internal fun AccountsNavigation(
    viewModel: DapiAccountsViewModel,
    connection: InternalDapiConnection,
    amount: Double,
    beneficiary: Serializable?,
    transferType: TransferType,
    isSelection: Boolean,
    remark: String?,
    nymcardToken: String?,
    onAddBankConnectionClick: () -> Unit,
    onBackPressed: () -> Unit,
    onOpenAmountScreen: (selectedAccount: DapiAccountsDTO.DapiAccount) -> Unit,
    onFinishWithoutResult: () -> Unit,
    onResultActionClicked: () -> Unit,
    onAccountSelectionConfirmed: (selectedAccount: DapiAccountsDTO.DapiAccount) -> Unit,
    onAccountSelectionFailed: (error: DapiError) -> Unit
) {
    // Remembered, so the back stack survives recomposition; the same controller drives both the
    // NavHost and AccountsScreen.
    val navController = rememberNavController()

    // Starting at the accounts route means that screen shows first; the result screen is reached
    // only through a route built on Screen.Result.route.
    NavHost(navController = navController, startDestination = Screen.Accounts.route) {
        composable(Screen.Accounts.route) {
            AccountsScreen(
                viewModel = viewModel,
                navController = navController,
                connection = connection,
                amount = amount,
                beneficiary = beneficiary,
                transferType = transferType,
                isSelection = isSelection,
                remark = remark,
                nymcardToken = nymcardToken,
                onAddBankConnectionClick = onAddBankConnectionClick,
                onBackPressed = onBackPressed,
                onFinishWithoutResult = onFinishWithoutResult,
                onOpenAmountScreen = onOpenAmountScreen,
                onAccountSelectionConfirmed = onAccountSelectionConfirmed,
                onAccountSelectionFailed = onAccountSelectionFailed,
            )
        }

        // All three arguments are nullable strings defaulting to null, so a route that leaves out
        // any of them still matches and that value arrives as null.
        val resultArguments = listOf(
            navArgument("error") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
            navArgument("reference") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
            navArgument("manipulatedMessage") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            },
        )

        // Each placeholder name in this pattern must equal a navArgument name above, or the value
        // will not be delivered. When "error" is absent, Gson gets a null string and returns null,
        // so the screen receives no error.
        composable(
            Screen.Result.route + "?error={error}&reference={reference}&manipulatedMessage={manipulatedMessage}",
            arguments = resultArguments
        ) { backStackEntry ->
            // The error JSON travels with '/' replaced by '*' so it fits in the route
            val error = Gson().fromJson(
                backStackEntry.arguments?.getString("error")?.replace("*", "/"),
                DapiError::class.java
            )
            // Null when the route carried no reference.
            val reference = backStackEntry.arguments?.getString("reference")
            val manipulatedMessage =
                backStackEntry.arguments?.getString("manipulatedMessage")
            // The callback is wrapped in remember keyed on
            // onResultActionClicked, so the same lambda instance is reused across recompositions
            // until the callback itself changes.
            TransferResultScreen(
                error = error,
                reference = reference,
                manipulatedMessage = manipulatedMessage,
                viewModel = viewModel,
                onActionClicked = remember(onResultActionClicked) { { onResultActionClicked() } },
            )
        }
    }
}
