/*
 * Builds a two-destination navigation graph for the amount flow. It opens on the amount entry
 * screen, which receives every transfer parameter and callback. A result destination reads
 * optional error, reference and manipulatedMessage arguments from its route query, restores the
 * error JSON into a DapiError and shows the transfer result. Both destinations share one view
 * model.
 */
package co.selnotix.connect.presentation.amount.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.amount.AmountScreen
import co.selnotix.connect.presentation.amount.DapiAmountViewModel
import co.selnotix.connect.presentation.common.components.TransferResultScreen

import com.google.gson.Gson

import java.io.Serializable

@Composable
internal fun AmountNavigation(
    viewModel: DapiAmountViewModel,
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
    onResultActionClicked: () -> Unit,
) {
    // rememberNavController keeps one controller across recompositions, so the controller handed
    // to AmountScreen is the one that can later move to the result route.
    val navController = rememberNavController()
    NavHost(navController = navController,
        startDestination = Screen.Amount.route) {
        composable(Screen.Amount.route) {
            AmountScreen(
                viewModel = viewModel, navController = navController, connection,
                account, beneficiary, transferType, remark, nymcardToken, maxAmount,
                minAmount, onBackPressed, onFinishWithoutResult
            )
        }
        // Each query parameter is nullable with a null default, so a caller may navigate with any
        // subset of them; missing ones are read back as null.
        composable(
            Screen.Result.route + "?error={error}&reference={reference}&manipulatedMessage={manipulatedMessage}",
            arguments =
                listOf(navArgument("error") {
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
                    })
        ) {
            // Slashes in the error JSON arrive as '*' so they don't break the route
            val jsonError =
                it.arguments?.getString("error")?.replace(
                    "*",
                    "/"
                )

            val reference = it.arguments?.getString("reference")

            val manipulatedMessage =
                it.arguments?.getString("manipulatedMessage")

            // If no error argument was passed, jsonError is null, and Gson returns null for null
            // input, so the result screen then gets a null error.
            val error = Gson().fromJson(jsonError, DapiError::class.java)

            // Only the result action is forwarded here; onBackPressed and onFinishWithoutResult
            // reach just the amount screen.
            TransferResultScreen(
                error,
                reference,
                manipulatedMessage,
                viewModel,
                { onResultActionClicked() }
            )
        }
    }
}
