/*
 * Names the shared-preferences file and the key under which the chosen sub-account is stored.
 */
package co.selnotix.connect.utils.constants

internal object CacheConstants {
    const val MAIN_SHARED_PREFS: String = "MAIN_SHARED_PREFS"
    const val LAST_CHOSEN_SUB_ACCOUNT_ID: String = "LAST_CHOSEN_SUB_ACCOUNT"
}
