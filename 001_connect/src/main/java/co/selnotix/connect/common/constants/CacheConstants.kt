/*
 * MAIN_SHARED_PREFS names a preferences store; each other key holds one part of a recorded
 * exception, including its UTC and local dates.
 */
package co.selnotix.connect.common.constants

internal object CacheConstants {
    const val MAIN_SHARED_PREFS = "MAIN_SHARED_PREFS"
    const val EXCEPTION_STACKTRACE = "EXCEPTION_STACKTRACE"
    const val EXCEPTION_CAUSE = "EXCEPTION_CAUSE"
    const val EXCEPTION_MESSAGE = "EXCEPTION_MESSAGE"
    const val EXCEPTION_LOCALIZED_MESSAGE = "EXCEPTION_LOCALIZED_MESSAGE"
    const val EXCEPTION_UTC_DATE = "EXCEPTION_UTC_DATE"
    const val EXCEPTION_USER_DATE = "EXCEPTION_USER_DATE"
}
