package co.selnotix.connect.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO

/**
 * Overwrites any earlier choice, and only the id is kept.
 */
fun storeNewlyClickedAccount(context: Context, account: DapiAccountsDTO.DapiAccount){
    val sharedPreferences: SharedPreferences = context.getMainSharedPreferences()
    val editor = sharedPreferences.edit()
    editor.putString("LAST_CHOSEN_SUB_ACCOUNT", account.id)
    // apply saves asynchronously, but reads in this process see the new value at once.
    editor.apply()
}

//returns the last clicked sub-account. If returns null then no sub-account click is stored
fun getLastClickedAccountID(context: Context): String?{
    val sharedPreferences: SharedPreferences = context.getMainSharedPreferences()
    return sharedPreferences.getString("LAST_CHOSEN_SUB_ACCOUNT",null)
}


//will give the parent connection for the account. If no connection contains the account will return null
fun getConnectionOfAccount(connections: List<InternalDapiConnection>, account: DapiAccountsDTO.DapiAccount): InternalDapiConnection?{
    return connections.find { it.accounts.contains(account) }
}


fun getLastChosenAccountObj(context: Context, accounts: List<DapiAccountsDTO.DapiAccount>): DapiAccountsDTO.DapiAccount?{
    // Null when nothing is stored or when the stored id is not in the given list.
    return getLastClickedAccountID(context)?.let {lastClickedID ->
        accounts.find { it.id == lastClickedID }
    }

}
