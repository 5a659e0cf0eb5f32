/*
 * Sealed set of navigation destinations, each carrying its route string.
 */
package co.selnotix.connect.presentation.accounts.navigation

sealed class Screen(val route: String) {

    object Accounts : Screen("accounts_screen")
    object Result: Screen("result_screen")

    /**
     * Appends arguments with no separator: Result.withArgs(5) gives "result_screen5".
     */
    fun withArgs(vararg args: Any): String {
        return buildString {
            append(route)
            args.forEach {
                append(it)
            }
        }
    }
}
