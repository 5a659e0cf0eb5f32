/*
 * Selects the backend environment; DapiConfigurations defaults to PRODUCTION.
 */
package co.selnotix.connect.data.models

enum class DapiEnvironment {
    SANDBOX,
    PRODUCTION
}
