/*
 * Holds the settings a caller can tune for the connect flow: extra body, query and header entries,
 * environment, country list, display toggles, loading text, theme and language. Every field is a
 * mutable var with a default, so a no-argument instance is usable as is. The class is
 * Serializable, so any values put into the three HashMaps must be serializable too. equals and
 * hashCode are written by hand because the generated data-class versions compare the countries
 * array by reference; these compare it by content.
 */
package co.selnotix.connect.data.models

import java.io.Serializable
import java.util.HashMap

/**
 * Every property feeds hashCode, so changing a field after storing an instance in a HashSet or as
 * a HashMap key changes its hash.
 */
data class DapiConfigurations(
    var extraBody: HashMap<String, Any> = hashMapOf(),
    var extraQueryParameters: HashMap<String, Any> = hashMapOf(),
    var extraHeaderFields: HashMap<String, Any> = hashMapOf(),
    var environment: DapiEnvironment = DapiEnvironment.PRODUCTION,
    var countries: Array<String> = arrayOf(),
    var showLogos: Boolean = true,
    var showExperimentalBanks: Boolean = false,
    var showCloseButton: Boolean = true,
    var showAddButton: Boolean = false,
    var postSuccessfulConnectionLoadingText: String = "Verifying your account..",
    var showTransferSuccessfulResult: Boolean = true,
    var showTransferErrorResult: Boolean = true,
    var theme: DapiThemeConfigurations = DapiThemeConfigurations(),
    var language: DapiLanguage = DapiLanguage.EN
) : Serializable {

    // Compares countries by content rather than by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null javaClass here, so comparing with null returns false.
        if (javaClass != other?.javaClass) return false

        other as DapiConfigurations

        // HashMap equality compares entries, so each Any value is compared through its own equals.
        if (extraBody != other.extraBody) return false
        if (extraQueryParameters != other.extraQueryParameters) return false
        if (extraHeaderFields != other.extraHeaderFields) return false
        if (environment != other.environment) return false
        // Content comparison is order-sensitive: arrayOf("AE", "SA") and arrayOf("SA", "AE") are
        // unequal.
        if (!countries.contentEquals(other.countries)) return false
        if (showLogos != other.showLogos) return false
        if (showExperimentalBanks != other.showExperimentalBanks) return false
        if (showCloseButton != other.showCloseButton) return false
        if (showAddButton != other.showAddButton) return false
        if (postSuccessfulConnectionLoadingText != other.postSuccessfulConnectionLoadingText) return false
        if (showTransferSuccessfulResult != other.showTransferSuccessfulResult) return false
        if (showTransferErrorResult != other.showTransferErrorResult) return false
        if (theme != other.theme) return false
        if (language != other.language) return false

        return true
    }

    /**
     * Mirrors equals field by field so equal instances give equal hashes; contentHashCode matches
     * the content check on countries.
     */
    override fun hashCode(): Int {
        var result = extraBody.hashCode()
        // The 31-multiplier accumulation wraps silently on Int overflow, which is harmless for
        // hashing.
        result = 31 * result + extraQueryParameters.hashCode()
        result = 31 * result + extraHeaderFields.hashCode()
        result = 31 * result + environment.hashCode()
        result = 31 * result + countries.contentHashCode()
        result = 31 * result + showLogos.hashCode()
        result = 31 * result + showExperimentalBanks.hashCode()
        result = 31 * result + showCloseButton.hashCode()
        result = 31 * result + showAddButton.hashCode()
        result = 31 * result + postSuccessfulConnectionLoadingText.hashCode()
        result = 31 * result + showTransferSuccessfulResult.hashCode()
        result = 31 * result + showTransferErrorResult.hashCode()
        result = 31 * result + theme.hashCode()
        result = 31 * result + language.hashCode()
        return result
    }
}
