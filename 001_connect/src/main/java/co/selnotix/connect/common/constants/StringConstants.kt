/*
 * Fixed strings naming the sandbox and production environments, plus an obsolete marker.
 */
package co.selnotix.connect.common.constants

internal object StringConstants {
    const val SANDBOX = "SANDBOX"
    const val PRODUCTION = "PRODUCTION"
    const val OBSOLETE = "OBSOLETE"
}
