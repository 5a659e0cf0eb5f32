/*
 * Gives the relative API paths for the token exchange and the app configuration request.
 */
package co.selnotix.connect.utils.constants

internal object NetworkingConstants {
    const val EXCHANGE_TOKEN_ENDPOINT = "/auth/ExchangeToken"
    const val INIT_SDK_ENDPOINT = "v2/apps/GetAppConfig"
}
