/*
 * Tags an outcome as success with data, loading with optional data, or an error carrying a
 * DapiError.
 */
package co.selnotix.connect.data.models

internal sealed class Resource<T>(
    val data: T? = null,
    val error: DapiError? = null
) {
    class Success<T>(data: T) : Resource<T>(data)
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Error<T>(error: DapiError) : Resource<T>(error = error)
}
