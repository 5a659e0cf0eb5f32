package co.selnotix.connect.data.models

import java.io.Serializable

/**
 * Used to specify additional configurations in the SDK
 *
 * @param endpoints Specify custom endpoints required for the SDK to function.
 * @param extraBody Specify any extra parameters that should be added to a request's body
 * @param extraQueryParameters Specify any extra parameters that should be added to a request's url query
 * @param extraHeaderFields Specify any extra parameters that should be added to a request's header
 * @param environment Specify the required environment
 * @param countries Specify the required countries
 * @param showLogos Supply false to remove logos from the UI
 * @param showExperimentalBanks Supply true to show experimental (beta) banks
 * @param showCloseButton Supply false to remove close button
 * @param showAddButton Supply false to remove add button from account overview
 */
data class DapiConfigurations (
    var endpoints: DapiEndpoints = DapiEndpoints(),
    var extraBody: HashMap<String, Any> = HashMap(),
    var extraQueryParameters: HashMap<String, Any> = HashMap(),
    var extraHeaderFields: HashMap<String, Any> = HashMap(),
    var environment: DapiEnvironment = DapiEnvironment.PRODUCTION,
    var countries: Array<String> = arrayOf(),
    var showLogos: Boolean = true,
    var showExperimentalBanks: Boolean = false,
    var showCloseButton: Boolean = true,
    var showAddButton: Boolean = true
): Serializable {

    // Compares countries by content; showAddButton is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as DapiConfigurations

        if (endpoints != other.endpoints) return false
        if (extraBody != other.extraBody) return false
        if (extraQueryParameters != other.extraQueryParameters) return false
        if (extraHeaderFields != other.extraHeaderFields) return false
        if (environment != other.environment) return false
        // Arrays use identity equality, so countries are compared element by element.
        if (!countries.contentEquals(other.countries)) return false
        if (showLogos != other.showLogos) return false
        if (showExperimentalBanks != other.showExperimentalBanks) return false
        if (showCloseButton != other.showCloseButton) return false

        return true
    }

    override fun hashCode(): Int {
        // Must use the same fields as equals, so showAddButton is left out; configs differing only
        // there hash alike.
        var result = endpoints.hashCode()
        // Each step multiplies by 31, e.g. hashes 1 then 2 give 31 + 2 = 33. The maps hash by
        // content, so mutating them changes the result.
        result = 31 * result + extraBody.hashCode()
        result = 31 * result + extraQueryParameters.hashCode()
        result = 31 * result + extraHeaderFields.hashCode()
        result = 31 * result + environment.hashCode()
        // Matches contentEquals above; the array's own hashCode is identity-based.
        result = 31 * result + countries.contentHashCode()
        result = 31 * result + showLogos.hashCode()
        result = 31 * result + showExperimentalBanks.hashCode()
        result = 31 * result + showCloseButton.hashCode()
        return result
    }
}
