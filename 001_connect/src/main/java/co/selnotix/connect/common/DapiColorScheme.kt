/*
 * Lists four color scheme choices, default or custom, each in light or dark.
 */
package co.selnotix.connect.common

enum class DapiColorScheme {
    DEFAULT_LIGHT,
    DEFAULT_DARK,
    CUSTOM_LIGHT,
    CUSTOM_DARK
}
