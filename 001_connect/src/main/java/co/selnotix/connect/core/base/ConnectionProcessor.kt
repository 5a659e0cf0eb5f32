package co.selnotix.connect.core.base

import android.annotation.SuppressLint

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.core.callbacks.DapiAccountSelectionResult
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.cache.processors.DapiConnectionCacheProcessor
import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiTransactionsType
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.presentation.common.transferClients

import com.google.gson.Gson

import java.util.Date

import kotlin.jvm.JvmOverloads

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Each operation follows the same order: resolve the internal connection, fetch the institution
 * specifications by bankId, then choose the demo or live path. A failure at any step goes to the
 * operation's own failure handler.
 */
object ConnectionProcessor {
    @SuppressLint("SimpleDateFormat")
    internal fun getTransactions(
        connection: DapiConnection,
        account: DapiAccountsResponse.DapiAccount,
        fromDate: Date,
        toDate: Date,
        type: DapiTransactionsType,
        onSuccess: (DapiTransactionsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { institution ->
                    if (internalConnection.demoMode == true) {
                        // In demo mode, the account is not passed on. Balances and transactions
                        // come from the institution data and the date range, and only the
                        // transactions part is returned.
                        networkingSource?.getDemoModeBalancesAndTransactions(
                            internalConnection,
                            institution,
                            fromDate,
                            toDate,
                            type.rawValue,
                            null,
                            { success ->
                                onSuccess(success.transactions())
                            }, { failure ->
                                onFailure(failure)
                            })
                    } else {
                        networkingQueue?.getUpdatedTransactions(
                            internalConnection,
                            account,
                            institution.accountTypeFromLabel(account.accountType!!),
                            fromDate,
                            toDate,
                            type,
                            onSuccess,
                            onFailure
                        )
                    }
                }, {
                    onFailure(it)
                })
        },
        {
            onFailure(it)
        })

    @SuppressLint("SimpleDateFormat")
    internal fun getTransactions(
        connection: DapiConnection,
        card: DapiCardsResponse.DapiCard,
        fromDate: Date,
        toDate: Date,
        type: DapiTransactionsType,
        onSuccess: (DapiTransactionsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { institution ->
                    if (internalConnection.demoMode == true) {
                        // As with accounts, the demo path ignores the card and returns the
                        // institution's demo transactions for the range.
                        networkingSource?.getDemoModeBalancesAndTransactions(
                            internalConnection,
                            institution,
                            fromDate,
                            toDate,
                            type.rawValue,
                            null,
                            { success ->
                                onSuccess(success.transactions())
                            }, { failure ->
                                onFailure(failure)
                            })
                    } else {
                        networkingQueue?.getUpdatedCardTransactions(
                            internalConnection,
                            card,
                            fromDate,
                            toDate,
                            type,
                            onSuccess,
                            onFailure
                        )
                    }
                }, {
                    onFailure(it)
                })
        },
        {
            onFailure(it)
        })

    internal fun getAccounts(
        connection: DapiConnection,
        onSuccess: (DapiAccountsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { specs ->
                    if (internalConnection.demoMode == true) {
                        networkingSource?.getDemoModeAccount(
                            internalConnection,
                            specs.country!!,
                            specs,
                            {
                                // The single demo account is wrapped in a one-element list.
                                onSuccess(DapiAccountsResponse(listOf(it), false))
                            }, {
                                onFailure(it)
                            })
                    } else {
                        networkingQueue?.getUpdatedAccounts(
                            internalConnection,
                            onSuccess,
                            onFailure
                        )
                    }
                }, {
                    onFailure(it)
                })
        },
        {
            onFailure(it)
        })

    internal fun getCards(
        connection: DapiConnection,
        onSuccess: (DapiCardsResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { specs ->
                    networkingQueue?.getUpdatedCards(
                        internalConnection,
                        true,
                        onSuccess,
                        onFailure
                    )
                }, {
                    onFailure(it)
                })
        },
        {
            onFailure(it)
        })

    internal fun getIdentity(
        connection: DapiConnection,
        onSuccess: (DapiIdentityResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { specs ->
                    if (internalConnection.demoMode == true) {
                        networkingSource?.getDemoModeIdentity(
                            internalConnection,
                            specs.country!!,
                            specs.forceEmulate!!.toBoolean(),
                            {
                                onSuccess(it.toDapiIdentityResponse())
                            }, {
                                onFailure(it)
                            })
                    } else {
                        networkingQueue?.getUpdatedIdentities(
                            internalConnection,
                            onSuccess,
                            onFailure
                        )
                    }
                }, {
                    onFailure(it)
                })
        },
        {
            onFailure(it)
        })

    internal fun getAccountsMetaData(
        connection: DapiConnection,
        onSuccess: (DapiAccountsMetaDataResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        onSuccess = { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId,
                onSuccess = { institution ->
                    if (internalConnection.demoMode == true) {
                        networkingSource?.getDemoModeMetaData(
                            internalConnection,
                            institution,
                            {
                                // The demo response fills only the first field. The remaining four
                                // stay null.
                                onSuccess(
                                    DapiAccountsMetaDataResponse(
                                        it,
                                        null,
                                        null,
                                        null,
                                        null
                                    )
                                )
                            }, { failure ->
                                onFailure(failure)
                            }
                        )
                    } else {
                        networkingQueue?.getAccountsMetaData(
                            connection = internalConnection,
                            onSuccess = {
                                onSuccess(it)
                            },
                            onFailure = { failure ->
                                onFailure(failure)
                            }
                        )
                    }
                },
                onFailure = {
                    onFailure(it)
                }
            )
        },
        onFailure = {
            onFailure(it)
        }
    )

    internal fun getBeneficiaries(
        connection: DapiConnection,
        onSuccess: (DapiBeneficiariesResponse) -> Unit,
        onFailure: (DapiError) -> Unit,
    ) = getInternalConnection(
        connection,
        onSuccess = { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId,
                onSuccess = { institution ->
                    if (internalConnection.demoMode == true) {
                        // Demo connections get an empty beneficiary list without a network call.
                        onSuccess(DapiBeneficiariesResponse(listOf(), null, null, null))
                    } else {
                        networkingQueue?.getBeneficiaries(
                            connection = internalConnection,
                            onSuccess = {
                                onSuccess(it)
                            },
                            onFailure = { failure ->
                                onFailure(failure)
                            }
                        )
                    }
                },
                onFailure = {
                    onFailure(it)
                }
            )
        },
        onFailure = {
            onFailure(it)
        }
    )

    internal fun createBeneficiary(
        connection: DapiConnection,
        beneficiary: DapiBeneficiary,
        onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        onSuccess = { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId,
                onSuccess = { institution ->
                    if (internalConnection.demoMode == true) {
                        // Demo connections report a created beneficiary without sending anything.
                        onSuccess(DapiCreateBeneficiaryResponse(null, true, null, null, null))
                    } else {
                        networkingQueue?.createBeneficiary(
                            connection = internalConnection,
                            beneficiary = beneficiary,
                            onSuccess = {
                                onSuccess(it)
                            },
                            onFailure = { failure ->
                                onFailure(failure)
                            }
                        )
                    }
                },
                onFailure = {
                    onFailure(it)
                }
            )
        },
        onFailure = {
            onFailure(it)
        }
    )

    @JvmOverloads
    internal fun createTransfer(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null
    ) {

        // Both validations run before any work starts, so a missing client user ID or application
        // throws to the caller instead of reaching the transfer listener.
        DapiProcessor.validate()
        validate()

        // This check happens before the connection is resolved. When the app configuration has no
        // beneficiaries set, the caller must pass toBeneficiary. Otherwise the failure goes to
        // both the callback and the listener, and no screen opens.
        if (Dapi.appConfig!!.isBenefsSet!! == false && toBeneficiary == null) {
            val error = DapiError(
                "INVALID_BENEFICIARY_INFO",
                "Missing beneficiary",
                "Missing beneficiary"
            )
            Dapi.transferCallback?.onTransferFailure(
                DapiTransferResult.Error(
                    fromAccount,
                    error
                )
            )
            Dapi.transferListener?.onTransferFailure(fromAccount, error)
            return
        }

        getInternalConnection(
            connection,
            { internalConnection ->
                if (Dapi.appConfig!!.isAmountSet!!) {
                    // The amount screen receives the chosen source account. The amount argument is
                    // forwarded only in the account-selection branch below.
                    presentAmount(internalConnection, TransferType.PAYMENT, fromAccount?.represent, toBeneficiary, null, remark)
                } else {
                    presentAccounts(internalConnection, TransferType.PAYMENT, toBeneficiary, null, amount, remark)
                }
            },
            {
                Dapi.transferCallback?.onTransferFailure(
                    DapiTransferResult.Error(fromAccount, it)
                )
                Dapi.transferListener?.onTransferFailure(fromAccount, it)
            })
    }

    @JvmOverloads
    internal fun createTransferToExistingBeneficiary(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { specs ->
                    if (internalConnection.demoMode == true) {
                        Dapi.transferListener?.onTransferSuccess(fromAccount, false)
                        Dapi.transferCallback?.onTransferSuccess(
                            DapiTransferResult.Success(
                                fromAccount,
                                false
                            )
                        )
                    } else {
                        networkingQueue?.createTransferToExistingBeneficiary(
                            connection = internalConnection,
                            beneficiaryID = toBeneficiaryID,
                            accountId = fromAccount.represent.id,
                            amount = amount,
                            remark = remark,
                            onFailure = {
                                Dapi.transferListener?.onTransferFailure(fromAccount, it)
                                Dapi.transferCallback?.onTransferFailure(
                                    DapiTransferResult.Error(
                                        fromAccount,
                                        it
                                    )
                                )
                            },
                            onSuccess = {
                                it.acceptedType?.let { acceptedType ->
                                    if (internalConnection.demoMode == true) {
                                        Dapi.transferListener?.onTransferSuccess(
                                            fromAccount,
                                            acceptedType
                                        )
                                        Dapi.transferCallback?.onTransferSuccess(
                                            DapiTransferResult.Success(
                                                fromAccount,
                                                acceptedType
                                            )
                                        )
                                    } else {
                                        // For live connections, the final result is the isAccepted
                                        // value from the transfer status lookup, not the
                                        // acceptedType in the creation response.
                                        networkingQueue?.getTransferStatus(
                                            connection = internalConnection,
                                            transferId = it.transferId!!,
                                            onSuccess = { robustResponse ->
                                                Dapi.transferListener?.onTransferSuccess(
                                                    fromAccount,
                                                    robustResponse.isAccepted
                                                )
                                                Dapi.transferCallback?.onTransferSuccess(
                                                    DapiTransferResult.Success(
                                                        fromAccount,
                                                        robustResponse.isAccepted
                                                    )
                                                )
                                            },
                                            onFailure = { transferError ->
                                                Dapi.transferListener?.onTransferFailure(
                                                    fromAccount,
                                                    transferError
                                                )
                                                Dapi.transferCallback?.onTransferFailure(
                                                    DapiTransferResult.Error(
                                                        fromAccount,
                                                        transferError
                                                    )
                                                )
                                            }
                                        )
                                    }
                                }
                            })
                    }
                }, {
                    Dapi.transferListener?.onTransferFailure(fromAccount, it)
                    Dapi.transferCallback?.onTransferFailure(
                        DapiTransferResult.Error(
                            fromAccount,
                            it
                        )
                    )
                })
        },
        {
            Dapi.transferListener?.onTransferFailure(fromAccount, it)
            Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(fromAccount, it))
        })


    internal fun getWireBeneficiaries(
        connection: DapiConnection,
        onSuccess: (DapiWireBeneficiariesResponse) -> Unit,
        onFailure: (DapiError) -> Unit,
    ) = getInternalConnection(
        connection,
        onSuccess = { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                institution = internalConnection.bankId,
                onSuccess = { institution ->
                    if (institution.isWireSupported == false) {
                        onFailure(
                            DapiError(
                                ErrorTypes.WIRE_NOT_SUPPORTED_BY_THE_CURRENT_FLOW,
                                "Wire not supported by the current flow",
                                "Wire not supported by the current flow"
                            )
                        )
                    } else {
                        // Demo connections get an empty list and send no request.
                        if (internalConnection.demoMode == true) {
                            onSuccess(DapiWireBeneficiariesResponse(emptyList()))
                        } else {
                            networkingQueue?.getWireBeneficiaries(
                                connection = internalConnection,
                                onSuccess = {
                                    onSuccess(it)
                                },
                                onFailure = {
                                    onFailure(it)
                                }
                            )
                        }
                    }
                },
                onFailure = { onFailure(it) }
            )
        },
        onFailure = { onFailure(it) }
    )

    internal fun createWireBeneficiary(
        connection: DapiConnection,
        beneficiary: DapiWireBeneficiary,
        onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        onSuccess = { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId,
                onSuccess = { institution ->
                    if (institution.isWireSupported == false) {
                        onFailure(
                            DapiError(
                                ErrorTypes.WIRE_NOT_SUPPORTED_BY_THE_CURRENT_FLOW,
                                "Wire not supported by the current flow",
                                "Wire not supported by the current flow"
                            )
                        )
                    } else {
                        if (internalConnection.demoMode == true) {
                            onSuccess(DapiCreateBeneficiaryResponse(null, true, null, null, null))
                        } else {
                            networkingQueue?.createWireBeneficiary(
                                connection = internalConnection,
                                beneficiary = beneficiary,
                                onSuccess = {
                                    onSuccess(it)
                                },
                                onFailure = { failure ->
                                    onFailure(failure)
                                }
                            )
                        }
                    }
                },
                onFailure = {
                    onFailure(it)
                }
            )
        },
        onFailure = {
            onFailure(it)
        }
    )

    @JvmOverloads
    internal fun createWireTransfer(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toWireBeneficiary: DapiWireBeneficiary,
        amount: Double? = null,
        remark: String? = null
    ) {
        // fromAccount is used only to label a failure here. The source account is picked on the
        // accounts screen that opens for the WIRE type.
        DapiProcessor.validate()
        validate()
        getInternalConnection(connection, { internalConnection ->
            presentAccounts(internalConnection, TransferType.WIRE, null, toWireBeneficiary, amount, remark)
        },
            {
                Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(fromAccount, it))
                Dapi.transferListener?.onTransferFailure(fromAccount, it)
            }
        )
    }

    @JvmOverloads
    internal fun createWireTransferToExistingBeneficiary(
        connection: DapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null,
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                internalConnection.bankId, { specs ->
                    if (specs.isWireSupported == false) {
                        Dapi.transferListener?.onTransferFailure(
                            fromAccount,
                            DapiError(
                                ErrorTypes.WIRE_NOT_SUPPORTED_BY_THE_CURRENT_FLOW,
                                "Wire not supported by the current flow",
                                "Wire not supported by the current flow"
                            )
                        )
                        Dapi.transferCallback?.onTransferFailure(
                            DapiTransferResult.Error(
                                fromAccount,
                                DapiError(
                                    ErrorTypes.WIRE_NOT_SUPPORTED_BY_THE_CURRENT_FLOW,
                                    "Wire not supported by the current flow",
                                    "Wire not supported by the current flow"
                                )
                            )
                        )
                    } else {
                        if (internalConnection.demoMode == true) {
                            Dapi.transferListener?.onTransferSuccess(fromAccount, false)
                            Dapi.transferCallback?.onTransferSuccess(
                                DapiTransferResult.Success(
                                    fromAccount,
                                    false
                                )
                            )
                        } else {
                            networkingQueue?.createWireTransferToExistingBeneficiary(
                                connection = internalConnection,
                                beneficiaryID = toBeneficiaryID,
                                accountId = fromAccount.represent.id,
                                amount = amount,
                                remark = remark,
                                onFailure = {
                                    Dapi.transferListener?.onTransferFailure(fromAccount, it)
                                    Dapi.transferCallback?.onTransferFailure(
                                        DapiTransferResult.Error(
                                            fromAccount,
                                            it
                                        )
                                    )
                                },
                                onSuccess = {
                                    it.acceptedType?.let { acceptedType ->
                                        if (internalConnection.demoMode == true) {
                                            Dapi.transferListener?.onTransferSuccess(
                                                fromAccount,
                                                acceptedType
                                            )
                                            Dapi.transferCallback?.onTransferSuccess(
                                                DapiTransferResult.Success(
                                                    fromAccount,
                                                    acceptedType
                                                )
                                            )
                                        } else {
                                            networkingQueue?.getTransferStatus(
                                                connection = internalConnection,
                                                transferId = it.transferId!!,
                                                onSuccess = { robustResponse ->
                                                    Dapi.transferListener?.onTransferSuccess(
                                                        fromAccount,
                                                        robustResponse.isAccepted
                                                    )
                                                    Dapi.transferCallback?.onTransferSuccess(
                                                        DapiTransferResult.Success(
                                                            fromAccount,
                                                            robustResponse.isAccepted
                                                        )
                                                    )
                                                },
                                                onFailure = { transferError ->
                                                    Dapi.transferListener?.onTransferFailure(
                                                        fromAccount,
                                                        transferError
                                                    )
                                                    Dapi.transferCallback?.onTransferFailure(
                                                        DapiTransferResult.Error(
                                                            fromAccount,
                                                            transferError
                                                        )
                                                    )
                                                }
                                            )
                                        }
                                    }
                                })
                        }
                    }
                }, {
                    Dapi.transferListener?.onTransferFailure(fromAccount, it)
                    Dapi.transferCallback?.onTransferFailure(
                        DapiTransferResult.Error(
                            fromAccount,
                            it
                        )
                    )
                })
        },
        {
            Dapi.transferListener?.onTransferFailure(fromAccount, it)
            Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(fromAccount, it))
        })

    @JvmOverloads
    internal fun createACHPullTransfer(
        connection: DapiConnection,
        description: String,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        amount: Double? = null
    ) {
        DapiProcessor.validate()
        validate()

        // The accounts are refreshed before any validation, so validation failures are only
        // reported after that request succeeds.
        getInternalConnection(connection, { internalConnection ->
            networkingQueue?.getInstitutionSpecifications(
                institution = internalConnection.bankId,
                onSuccess = { institution ->
                    networkingQueue?.getUpdatedAccounts(
                        internalConnection,
                        {
                            // The integration ID from the fresh accounts response is copied onto
                            // the connection before validation, so it is set even when the
                            // transfer is then rejected.
                            internalConnection.integrationId = it.integrationId
                            if (fromAccount == null) {
                                // A missing fromAccount is accepted only when the institution
                                // country is exactly "US". Any other value, including null, fails
                                // with VALIDATION_ERROR.
                                if (institution.country != "US") {
                                    val error = DapiError(
                                        ErrorTypes.VALIDATION_ERROR,
                                        "invalid parameters \"payload\": \"fromAccount\" is required",
                                        "invalid parameters \"payload\": \"fromAccount\" is required"
                                    )
                                    Dapi.transferCallback?.onTransferFailure(
                                        DapiTransferResult.Error(
                                            null,
                                            error
                                        )
                                    )
                                    Dapi.transferListener?.onTransferFailure(null, error)
                                    // This label return leaves only the accounts callback. No
                                    // screen is presented after a validation failure.
                                    return@getUpdatedAccounts
                                }
                            } else {
                                // A supplied account must have status exactly "linked". Failures
                                // here and above report null as the account, not fromAccount.
                                if (fromAccount.represent.status != "linked") {
                                    val error = DapiError(
                                        ErrorTypes.VALIDATION_ERROR,
                                        "Invalid status for account ${fromAccount.represent.id}",
                                        "Invalid status for account ${fromAccount.represent.id}"
                                    )
                                    Dapi.transferListener?.onTransferFailure(null, error)
                                    Dapi.transferCallback?.onTransferFailure(
                                        DapiTransferResult.Error(
                                            null,
                                            error
                                        )
                                    )
                                    return@getUpdatedAccounts
                                }
                            }

                            // The ACH_PULL type, the description (as remark) and the amount are
                            // written onto the connection before the screen starts. The screen
                            // below is opened as ACH_PULL without a source account, and as PAYMENT
                            // when one was given.
                            if (fromAccount != null)
                                internalConnection.defaultFromAccount = fromAccount
                            internalConnection.transferType = TransferType.ACH_PULL
                            internalConnection.remark = description
                            internalConnection.amount = amount

                            presentAccounts(
                                internalConnection,
                                if (fromAccount == null) TransferType.ACH_PULL else TransferType.PAYMENT,
                                null,
                                amount = amount,
                            )

                        },
                        {
                            Dapi.transferListener?.onTransferFailure(null, it)
                            Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(null, it))
                        }
                    )
                },
                onFailure = {
                    Dapi.transferListener?.onTransferFailure(null, it)
                    Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(null, it))
                }
            )
        },
            {
                Dapi.transferListener?.onTransferFailure(null, it)
                Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(null, it))
            })
    }

    @JvmOverloads
    internal fun nymcardLoadFunds(
        connection: DapiConnection,
        token: String,
        fromAccount: DapiAccountsResponse.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null
    ) {
        // The remark is fixed for this flow and the token is passed through to the accounts
        // screen. fromAccount only labels a failure.
        DapiProcessor.validate()
        validate()
        getInternalConnection(
            connection,
            { internalConnection ->
                presentAccounts(
                    connection = internalConnection,
                    transferType = TransferType.PAYMENT,
                    toBeneficiary = toBeneficiary,
                    remark = "Nymcard Load Funds",
                    amount = amount,
                    nymcardToken = token
                )
            },
            {
                Dapi.transferListener?.onTransferFailure(fromAccount, it)
                Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(fromAccount, it))
            }
        )
    }


    internal fun delete(
        connection: DapiConnection,
        onSuccess: (DapiDelinkUserResponse) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            if (internalConnection.demoMode == true) {
                DapiConnectionCacheProcessor().deleteConnection(internalConnection, DapiProcessor.scope, {
                    onSuccess(DapiDelinkUserResponse(deleted = true))
                }, {
                    onFailure(it)
                })
            } else {
                // The server-side user is deleted first, then the cached copy. If removing the
                // cached copy fails, onFailure fires even though the server deletion already
                // succeeded.
                networkingQueue?.deleteUser(
                    connection = internalConnection,
                    onSuccess = {
                        DapiConnectionCacheProcessor().deleteConnection(
                            internalConnection,
                            DapiProcessor.scope,
                            {
                                onSuccess(it)
                            }, {
                                onFailure(it)
                            })
                    },
                    onFailure = {
                        onFailure(it)
                    }
                )
            }
        },
        {
            onFailure(it)
        })

    internal fun getParameters(
        connection: DapiConnection,
        onSuccess: (JSONObject) -> Unit,
        onFailure: (DapiError) -> Unit
    ) = getInternalConnection(connection,
        { internalConnection ->
            // Same shape that create() accepts: the connection fields plus the user secret
            val parameters = JSONObject(Gson().toJson(connection))
            parameters.put("userSecret", internalConnection.userSecret)
            onSuccess(parameters)
        }, {
            onFailure(it)
        })

    internal fun create(
        jsonConnectionParameters: String,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {

        val parameters: DapiConnection?
        val userSecret: String?

        try {
            // JSONObject rejects text that is not a JSON object and getString throws when
            // "userSecret" is absent. Both cases end in INVALID_CONNECTION. A present but blank
            // userSecret passes this step and is rejected by validateConnectionParameters as
            // INVALID_PARAM instead.
            parameters = Gson().fromJson(jsonConnectionParameters, DapiConnection::class.java)
            userSecret = JSONObject(jsonConnectionParameters).getString("userSecret")
        } catch (e: Exception) {
            val error = DapiError(
                "INVALID_CONNECTION",
                ErrorProcessor.invalidJsonRepresentation(e),
                ErrorProcessor.invalidJsonRepresentation(e)
            )
            onFailure(error)
            e.printStackTrace()
            return
        }

        // The non-null assertion relies on the try block having parsed a JSON object. Any input
        // that reaches this line already passed the JSONObject constructor.
        val validationError = validateConnectionParameters(parameters!!, userSecret)

        if (validationError == null) {
            storeConnection(parameters, userSecret, {
                onSuccess(it)
            }, {
                onFailure(it)
            })
        } else {
            onFailure(validationError)
        }
    }

    /**
     * This opens the accounts screen in CHECK_BALANCE mode. Both connection failures and a refused
     * selection are reported through callback, not the transfer listener.
     */
    internal fun presentAccountSelection(
        connection: DapiConnection,
        callback: DapiAccountSelectionCallback
    ) = getInternalConnection(
        connection,
        { internalConnection ->
            presentAccounts(internalConnection, TransferType.CHECK_BALANCE, callback = callback)
        }, { error ->
            callback.onFailure(DapiAccountSelectionResult.Error(error))
        }
    )

    /**
     * Both checks throw instead of reporting through a callback. In the transfer entry points they
     * run synchronously, so the caller sees the exception directly.
     */
    internal fun validate() {
        Dapi.clientUserID ?: throw IllegalStateException("DapiError: Dapi#clientUserID must NOT be null")
        Dapi.application ?: throw IllegalStateException("DapiError: Missing application object")
    }

    /**
     * This builds the cached connection from the parsed fields plus the separately supplied
     * userSecret. That cached copy is what the demo fallback in processInternalConnectionRetrieval
     * reads back.
     */
    private fun storeConnection(
        connection: DapiConnection,
        userSecret: String?,
        onSuccess: (DapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        val internalClientUserID = InternalDapiConnection.fullClientUserID(connection.clientUserID)
        val userId = connection.userID
        val tokenId = connection.tokenID
        val bankId = connection.bankId
        val fullLogo = connection.fullLogoPng
        val halfLogo = connection.halfLogoPng
        val miniLogo = connection.miniLogoPng
        val name = connection.name
        // fullName falls back to name, which validateConnectionParameters has already required to
        // be non-blank.
        val fullName = connection.fullName ?: connection.name
        // Missing colour entries get fixed defaults, so the stored connection always has both
        // colours set.
        val primaryColor = (connection.color?.get("primaryColor") as String?) ?: "#21272F"
        val secondaryColor = connection.color?.get("secondaryColor") as String? ?: "#3A74CE"

        val internalConnection = InternalDapiConnection.createDemoConnection(
            clientUserID = internalClientUserID,
            clientAppId = "OBSOLETE",
            platform = "OBSOLETE",
            tokenID = tokenId,
            userID = userId,
            userSecret = userSecret,
            bankId = bankId,
            fullLogoPng = fullLogo,
            halfLogoPng = halfLogo,
            miniLogoPng = miniLogo,
            primaryColor = primaryColor,
            secondaryColor = secondaryColor,
            name = name,
            fullName = fullName
        )

        // onSuccess receives the connection parsed from JSON, not the InternalDapiConnection that
        // was stored.
        connectionCacheSource!!.insertOrReinsert(
            internalConnection,
            DapiProcessor.scope,
            {
                onSuccess(connection)
            }, {
                onFailure(it)
            })
    }

    private fun validateConnectionParameters(
        connection: DapiConnection,
        userSecret: String?
    ): DapiError? {
        val errorType = "INVALID_PARAM"
        // The checks are ordered, so only the first missing or blank field is reported. For
        // example, with both tokenID and name blank, the message names tokenID only.
        val message = when {
            connection.userID.isNullOrBlank() -> "userID not valid, userID: ${connection.userID}"
            connection.tokenID.isNullOrBlank() -> "tokenID not valid, tokenID: ${connection.tokenID}"
            connection.bankId.isNullOrBlank() -> "bankId not valid, bankId: ${connection.bankId}"
            connection.name.isNullOrBlank() -> "name not valid, name: ${connection.name}"
            connection.clientUserID.isNullOrBlank() -> "clientUserID not valid, clientUserID: ${connection.clientUserID}"
            userSecret.isNullOrBlank() -> "userSecret not valid, userSecret: $userSecret"
            else -> null
        }
        return if (message == null) null else DapiError(errorType, message, message)
    }

    private fun presentAccounts(
        connection: InternalDapiConnection,
        transferType: TransferType,
        toBeneficiary: DapiBeneficiary? = null,
        toWireBeneficiary: DapiWireBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null,
        callback: DapiAccountSelectionCallback? = null,
        nymcardToken: String? = null
    ) {
        // There are two rules, checked before any screen is launched. A transfer flow (no
        // callback) first expires every live transfer client. An account selection (with callback)
        // is refused with INVALID_OPERATION while any transfer client exists, and nothing is
        // launched.
        if (callback == null)
            transferClients.forEach { it.expire() }
        else if (transferClients.isNotEmpty()) {
            val error = DapiError(
                "INVALID_OPERATION",
                "Cannot use account selection while operating transfer",
                "Cannot use account selection while operating transfer"
            )
            callback.onFailure(DapiAccountSelectionResult.Error(error))
            return
        }
        // If Dapi.application is null, nothing is launched and no callback is notified.
        Dapi.application?.startActivity(
            Dapi.injector?.getIntentForAccounts(
                connection,
                transferType,
                toBeneficiary,
                toWireBeneficiary,
                amount,
                remark,
                callback,
                nymcardToken
            )
        )
    }

    private fun presentAmount(
        connection: InternalDapiConnection,
        transferType: TransferType,
        fromAccount: DapiAccountsDTO.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        toWireBeneficiary: DapiWireBeneficiary? = null,
        remark: String? = null,
        nymcardToken: String? = null
    ) {
        // Unlike presentAccounts, this always expires existing transfer clients, because it is
        // only used for transfers.
        transferClients.forEach { it.expire() }
        Dapi.application?.startActivity(
            Dapi.injector?.getIntentForAmount(
                connection,
                transferType,
                fromAccount,
                toBeneficiary,
                toWireBeneficiary,
                remark,
                nymcardToken = nymcardToken
            )
        )
    }

    /**
     * These are read from Dapi.injector once, when this object is first initialised. If the
     * injector is null at that moment they stay null, and every `?.` call on them below does
     * nothing, so neither onSuccess nor onFailure fires for that step.
     */
    private val networkingQueue = Dapi.injector?.injectNetworkingQueueProcessor()
    private val networkingSource = Dapi.injector?.injectNetworkingSource()
    private val connectionCacheSource = Dapi.injector?.injectDapiConnectionCacheSource()


    /**
     * Every public operation here goes through this. If Dapi has not been started, it is started
     * first, and a start failure is reported through onFailure. The connection is only resolved
     * once start has succeeded.
     */
    private fun getInternalConnection(
        connection: DapiConnection,
        onSuccess: (InternalDapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        if (!Dapi.isStarted) {
            DapiProcessor.start({
                processInternalConnectionRetrieval(connection, onSuccess, onFailure)
            }, {
                onFailure(it)
            })
        } else {
            processInternalConnectionRetrieval(connection, onSuccess, onFailure)
        }
    }

    /**
     * Both validate calls run again here because getInternalConnection may reach this point only
     * after DapiProcessor.start completes, and either call throws IllegalStateException instead of
     * calling onFailure. All work after this point runs inside DapiProcessor.scope, so the success
     * and failure callbacks arrive on that scope's dispatcher, not on the caller's thread.
     */
    private fun processInternalConnectionRetrieval(
        connection: DapiConnection,
        onSuccess: (InternalDapiConnection) -> Unit,
        onFailure: (DapiError) -> Unit
    ) {
        DapiProcessor.validate()
        validate()

        DapiProcessor.scope.launch {
            // The key is computed with fullClientUserID, the same as in storeConnection. The cache
            // lookup in the fallback below only finds connections saved by create() if both sides
            // derive the key the same way.
            val clientUserID =
                InternalDapiConnection.fullClientUserID(
                    connection.clientUserID
                )

            // The dynamic connection data is always tried first. Only the DEMO_CONNECTION_DETECTES
            // error type falls back to the local cache. Every other error goes straight to
            // onFailure.
            networkingQueue?.getDynamicConnectionData(
                connection = connection,
                onSuccess = {
                    onSuccess(it)
                },
                onFailure = { internalError ->
                    if (internalError.type == ErrorTypes.DEMO_CONNECTION_DETECTES) {

                        // A cache hit that yields null is reported as INVALID_CLIENT_USER with the
                        // full client user ID. A cache read failure passes its own error through
                        // unchanged.
                        connectionCacheSource!!.retrieveConnection(clientUserID,
                            DapiProcessor.scope,
                            { internalConnection ->
                                internalConnection?.let {
                                    onSuccess(internalConnection)
                                } ?: onFailure(
                                    DapiError(
                                        ErrorTypes.INVALID_CLIENT_USER,
                                        "clientUserID: $clientUserID not found",
                                        "clientUserID: $clientUserID not found"
                                    )
                                )
                            }, {
                                onFailure(it)
                            })
                    } else {
                        onFailure(internalError)
                    }
                }
            )
        }
    }



}
