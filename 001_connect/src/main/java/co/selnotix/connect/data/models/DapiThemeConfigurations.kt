/*
 * Theme settings: a forced mode, which defaults to following the device, plus a primary color.
 */
package co.selnotix.connect.data.models

public data class DapiThemeConfigurations(
    var enforceTheme: DapiTheme = DapiTheme.DYNAMIC,

    var primaryColor: DapiColor = DapiColor(),
)
