package co.selnotix.connect.core.base

/**
 * Error types that ConnectionProcessor reports itself, beside those declared in DapiError.
 */
internal object ErrorTypes {
    const val VALIDATION_ERROR = "VALIDATION_ERROR"
}
