package co.selnotix.connect.data.models

/**
 * DYNAMIC follows the device setting and is the configuration default.
 */
public enum class DapiTheme {
    /**
     * Dapi will always appear in light mode.
     */
    LIGHT,

    /**
     * Dapi will always appear in dark mode.
     */
    DARK,

    /**
     * Dapi will appear according to the user device's current configuration.
     */
    DYNAMIC,
}
