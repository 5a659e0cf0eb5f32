/*
 * String keys for values passed between components, so the code that writes a value and the code
 * that reads it agree. Each value matches its constant's name, except CONNECTION.
 */
package co.selnotix.connect.common.constants

internal object BundleConstants {
    const val MFA_USER_INPUTS = "MFA_USER_INPUTS"
    const val AMOUNT = "AMOUNT"
    const val REQUEST_BODY_MAP = "REQUEST_BODY_MAP"
    const val RESUME_JOB_BUNDLE = "RESUME_JOB_BUNDLE"
    const val CONNECTION = "DAPI_CONNECTION"
    const val ACCOUNT = "ACCOUNT"
    const val BENEFICIARY = "BENEFICIARY"
    const val REMARK = "REMARK"
    const val MFA_BODY = "MFA_BODY"
    const val IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK = "IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK"
    const val TRANSFER_TYPE = "TRANSFER_TYPE"
    const val BANK_ID = "BANK_ID"
    const val NYMCARD_TOKEN = "NYMCARD_TOKEN"
}
