/*
 * Saves the id of the sub-account the user last picked in the main shared preferences under
 * "LAST_CHOSEN_SUB_ACCOUNT", reads it back, and turns it into an account object from a supplied
 * list. A separate lookup finds which connection holds a given account. getLastChosenAccountObj
 * chains the read and the lookup.
 */
package co.selnotix.connect.utils.helpers

import android.content.Context
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.InternalDapiConnection

internal fun storeNewlyClickedAccount(context: Context, account: Accounts.DapiAccount){
    val sharedPref = getMainSharedPreferences(context)
    with(sharedPref.edit()) {
        putString("LAST_CHOSEN_SUB_ACCOUNT",account.id)
        apply()
    }

}

internal fun getLastClickedAccountID(context: Context): String? {
    val sharedPref = getMainSharedPreferences(context)
    return sharedPref.getString("LAST_CHOSEN_SUB_ACCOUNT", null)
}

internal fun getConnectionOfAccount(
    connections: List<InternalDapiConnection>,
    account: Accounts.DapiAccount
): InternalDapiConnection? {
    // Matching uses the account's equals, and the first connection in list order that holds the
    // account wins.
    return connections.firstOrNull { connection -> connection.accounts.contains(account) }
}

internal fun getLastChosenAccountObj(context: Context, accounts: List<Accounts.DapiAccount>):Accounts.DapiAccount?{
    val lastChosenAccountID = getLastClickedAccountID(context)

    // Returns null when no id was ever stored or when the stored id is not in the given list.
    return lastChosenAccountID?.let { id ->
        accounts.find { it.id == id }
    }
}
