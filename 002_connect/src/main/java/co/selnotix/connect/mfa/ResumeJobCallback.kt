/*
 * Receives the outcome of a resumed job: either the raw response with the job name, or a
 * DapiError.
 */
package co.selnotix.connect.mfa

import co.selnotix.connect.data.models.DapiError

import okhttp3.ResponseBody

interface ResumeJobCallback {

    fun onSuccess(response: ResponseBody, jobName: String)

    fun onFailure(dapiError: DapiError)
}
