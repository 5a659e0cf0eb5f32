/*
 * Gathers the SDK's network settings: meta-data keys for logging and host overrides, endpoint
 * paths, default hosts and URLs, and the exact field names used in request and response bodies.
 * Field names must match the server's spelling exactly, including casing, because any mismatch
 * silently drops or misses the value.
 */
package co.selnotix.connect.common.constants

internal object NetworkingConstants {
    /**
     * No unit is attached to either timeout value; the code that uses them decides how they are
     * read.
     */
    const val MAX_TIMEOUT_VALUE = 5
    const val TIMEOUT_VALUE = 135
    /**
     * Uses the same co.selnotix. prefix as the host override keys below.
     */
    const val LOGGING_ENABLED_KEY = "co.selnotix.networkLoggingEnabled"
    /**
     * Manifest meta-data that points the SDK at another API host; API_BASE_URL when absent.
     */
    const val API_BASE_URL_KEY = "co.selnotix.apiBaseUrl"
    const val CONNECT_BASE_URL_KEY = "co.selnotix.connectBaseUrl"
    /**
     * This is a relative path with no leading slash, while LOG_EXCEPTION_ENDPOINT starts with one;
     * keep this in mind when joining either path to API_BASE_URL, which ends with '/'.
     */
    const val INIT_SDK_ENDPOINT = "v2/sdk/apps/configs/get"
    const val LOG_EXCEPTION_ENDPOINT = "/v2/sdk/apps/logs/add"
    /**
     * Ends with '?', so a query string can be appended to it directly.
     */
    const val CONNECT_V3_BASE_URL_VALUE = "https://connect.vendor.example/v3/connection?"
    const val CONNECT_V3_BASE_URL_KEY = "baseUrl"
    const val API_BASE_URL = "https://api.vendor.example/"
    const val DAPI_LEGAL_URL = "https://www.vendor.example/legal"
    const val DAPI_LEGAL_PATH = "vendor.example/legal"
    const val TRANSFER = "transfer"

    /**
     * These two names carry the app's key and the user's secret in request bodies.
     */
    const val APP_KEY = "appKey"
    const val USER_SECRET = "userSecret"

    const val TOKEN_ID = "tokenID"
    const val USER_ID = "userID"
    const val BUNDLE_ID = "bundleID"
    /**
     * The two bank id spellings differ only in case ("bankID" and "bankId"), so pick the one for
     * the service being called.
     */
    const val API_BANK_ID = "bankID"
    const val CONNECT_BANK_ID = "bankId"
    const val SYNC = "sync"
    const val USER_EXTRA_BODY = "UserExtraBody"
    const val ACTION = "action"
    const val USER_IDS = "userIDs"
    const val CONNECTION_ID = "connectionID"
    const val ACCESS_CODE = "accessCode"
    const val ACCOUNT_ID = "accountID"
    const val FROM_DATE = "fromDate"
    const val TO_DATE = "toDate"
    const val CARD_ID = "cardID"
    const val ADDRESS = "address"
    const val ACCOUNT_NUMBER = "accountNumber"
    const val NAME = "name"
    const val BANK_NAME = "bankName"
    const val SWIFT_CODE = "swiftCode"
    const val IBAN = "iban"
    const val PHONE_NUMBER = "phoneNumber"
    const val COUNTRY = "country"
    const val BRANCH_ADDRESS = "branchAddress"
    const val BRANCH_NAME = "branchName"
    const val NICKNAME = "nickname"
    const val BENEFICIARY = "beneficiary"
    const val SENDING_SWIFT_CODE = "sendingSwiftCode"
    const val SENDER_ID = "senderID"
    const val AMOUNT = "amount"
    const val REMARK = "remark"
    const val RECEIVER_ID = "receiverID"
    const val RECEIVER_TYPE = "receiverType"
    const val ROUTING_NUMBER = "routingNumber"
    const val RECEIVER_ACCOUNT_TYPE = "receiverAccountType"
    const val FIRST_NAME = "firstName"
    const val LAST_NAME = "lastName"
    const val ZIP_CODE = "zipCode"
    const val STATE = "state"
    const val CITY = "city"
    const val TYPE = "type"
    const val LOCAL = "local"
    const val DESCRIPTION = "description"
    const val TOKEN = "token"

    /**
     * These match the exception parts stored under the CacheConstants keys, and form the body of
     * the exception log request.
     */
    const val STACKTRACE = "stacktrace"
    const val CAUSE = "cause"
    const val MESSAGE = "message"
    const val LOCALIZED_MESSAGE = "localizedMessage"
    const val UTC_DATE = "utcDate"
    const val USER_DATE = "userDate"

    /**
     * Field names for the SDK version and the device and build details sent with requests.
     */
    const val SDK_VERSION = "SDKVersion"
    const val DEVICE_INFO = "deviceInfo"
    const val OS_VERSION = "osVersion"
    const val RELEASE = "release"
    const val DEVICE = "device"
    const val MODEL = "model"
    const val PRODUCT = "product"
    const val BRAND = "brand"
    const val DISPLAY = "display"
    const val HARDWARE = "hardware"
    const val ID = "id"
    const val MANUFACTURER = "manufacturer"
    const val USER = "user"
    const val HOST = "host"
    const val FILE_NAME = "fileName"
    const val CONTENT = "content"
    const val SDK_TYPE = "sdkType"
    const val ANDROID = "android"

    const val USER_INPUTS = "userInputs"
    const val FULL_LOGO = "fullLogo"
    const val PRIMARY_COLOR = "primaryColor"
    const val SECONDARY_COLOR = "secondaryColor"
    const val SHORT_BANK_NAME= "shortBankName"
    /**
     * Unlike the camelCase names around it, this one is snake_case and must keep that spelling.
     */
    const val USER_INPUT_REQUIRED = "user_input_required"
    const val DONE = "done"
    const val MSG = "msg"
    const val OPERATION_ID = "operationID"
    const val HL_API_STEP = "hlAPIStep"
    const val FULL_NAME = "fullName"
    const val MINI_LOGO_PNG = "miniLogoPng"
    const val HALF_LOGO_PNG = "halfLogoPng"
    const val FULL_LOGO_PNG = "fullLogoPng"
    /**
     * The spelling "isWebview", with a lowercase v, is what is sent; do not change it to match the
     * constant's name.
     */
    const val IS_WEB_VIEW = "isWebview"
    const val ENVIRONMENT = "environment"
    const val SHOW_LOGO = "showLogo"
    const val IS_EXPERIMENTAL = "isExperimental"
    const val IS_MOBILE = "isMobile"
    const val COUNTRIES = "countries"
    const val ACCOUNTS = "accounts"
    const val CARDS = "cards"
    const val COOL_DOWN_PERIOD = "coolDownPeriod"
}
