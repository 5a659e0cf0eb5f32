/*
 * Gives the Bundle keys used to pass connection, account, transfer, MFA and resume-job data
 * between screens; sender and receiver must use the same constant for a value to arrive.
 */
package co.selnotix.connect.utils.constants

internal object BundleConstants {
    const val CONNECTION = "DAPI_CONNECTION"
    const val DAPI_ERROR = "DAPI_ERROR"
    const val ACCOUNT = "ACCOUNT"
    const val BENEFICIARY = "BENEFICIARY"
    const val AMOUNT = "AMOUNT"
    const val REMARK = "REMARK"
    const val MFA_BODY = "MFA_BODY"
    const val MFA_USER_INPUTS = "MFA_USER_INPUTS"
    const val REFERENCE = "REFERENCE"
    const val IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK = "IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK"
    const val JOB_NAME = "JOB_NAME"
    const val REQUEST_BODY_MAP = "REQUEST_BODY_MAP"
    const val RESUME_JOB_BUNDLE = "RESUME_JOB_BUNDLE"
}
