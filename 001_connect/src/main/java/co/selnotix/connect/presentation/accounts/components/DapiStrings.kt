/*
 * Fixed English text, not switched by the SDK language setting.
 */
package co.selnotix.connect.presentation.accounts.components

/**
 * Fixed texts of the accounts components that are not string resources.
 */
internal object DapiStrings {
    const val ADD_BANK_CONNECTION_BUTTON = "Add Bank"
}
