/*
 * Bundles one request job: its name, user secret, connection, request and MFA bodies, and optional
 * result callbacks.
 */
package co.selnotix.connect.data.models

import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.CreateTransfer
import co.selnotix.connect.utils.helpers.JobName

/**
 * onSuccess receives a T, while the transfer callbacks receive the account and, on success, the
 * amount; all callbacks, account and amount default to null.
 */
data class DapiRequest<T>(

    val jobName: JobName,
    val userSecret: String,
    val connection: InternalDapiConnection,
    val body: HashMap<String,Any>,
    val mfaBody: HashMap<String,String>,

    val onSuccess: ((T) -> Unit)? = null,
    val onFailure: ((DapiError) -> Unit)? = null,

    val onTransferSuccess: ((Accounts.DapiAccount, Double, CreateTransfer) -> Unit)? = null,
    val onTransferFailure: ((Accounts.DapiAccount, DapiError) -> Unit)? = null,

    val account: Accounts.DapiAccount? = null,
    val amount: Double? = null
)
