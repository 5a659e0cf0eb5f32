/*
 * Lists four color schemes, a light and a dark one each for default and custom.
 */
package co.selnotix.connect.utils

enum class DapiColorScheme {
    DEFAULT_LIGHT, DEFAULT_DARK, CUSTOM_LIGHT, CUSTOM_DARK
}
