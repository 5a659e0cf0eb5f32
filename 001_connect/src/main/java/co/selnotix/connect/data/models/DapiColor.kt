/*
 * Pairs nullable light-mode and dark-mode color strings, both defaulting to null.
 */
package co.selnotix.connect.data.models

data class DapiColor(
    var lightMode: String? = null,
    var darkMode: String? = null
)
