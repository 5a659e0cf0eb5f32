package co.selnotix.connect.components.mfa

import co.selnotix.connect.data.models.DapiError

import okhttp3.ResponseBody

/**
 * Hears how the operation that an MFA screen resumed ended: the server's raw answer, or the error.
 */
abstract class ResumeJobCallback {

    abstract fun onSuccess(response: ResponseBody)

    abstract fun onFailure(dapiError: DapiError)
}
