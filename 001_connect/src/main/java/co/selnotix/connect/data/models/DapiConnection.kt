package co.selnotix.connect.data.models

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse

/**
 * One bank connection of the client user, as a host app holds it.
 */
class DapiConnection(
    val clientUserID: String,
    val userID: String,
    val bankId: String,
    val swiftCode: String?,
    val country: String?,
    val name: String,
    val fullName: String,
    var accounts: List<DapiAccountsResponse.DapiAccount>,
    var cards: List<DapiCardsResponse.DapiCard>,
    val fullLogoPng: String?,
    val halfLogoPng: String?,
    val miniLogoPng: String?,
    val tokenID: String,
    val color: Map<String, String>?
)
