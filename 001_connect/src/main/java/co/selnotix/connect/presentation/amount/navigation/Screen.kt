/*
 * Defines the amount and result navigation routes and builds route strings by appending arguments.
 */
package co.selnotix.connect.presentation.amount.navigation

sealed class Screen(val route: String) {
    object Amount : Screen("amount_screen")
    object Result : Screen("result_screen")

    fun withArgs(vararg args: Any): String {
        return buildString {
            append(route)
            // Arguments are appended with no separator, so Result.withArgs(1, 2) gives
            // "result_screen12".
            args.forEach { arg ->
                append(arg)
            }
        }
    }
}
