/*
 * Runs one pass of the SDK from a host app's side: Dapi.start, then the Connect screen, then a
 * chain of reads on the connected bank, and finally a transfer through the SDK's screens. Each
 * step starts the next only from inside the previous step's success callback, so the calls run
 * strictly in order. Any failure goes to fail, which prints it and calls onDone. A finished
 * transfer also calls onDone. The bank-request and dismissal callbacks only print, so they never
 * end the run.
 */
package co.selnotix.example

import android.app.Application

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiConnectCallback
import co.selnotix.connect.core.callbacks.DapiConnectResult
import co.selnotix.connect.core.callbacks.DapiTransferCallback
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiTransactionsType
import co.selnotix.connect.data.models.LinesAddress

import java.util.Date

/**
 * The host app's part: start the SDK with its app key and user, connect a bank on the Connect
 * screen, read the user's connections and a few things of that connection, then send a transfer
 * through the transfer screens.
 */
class ExampleHostApp(private val application: Application, private val print: (String) -> Unit) {

    /**
     * Starts the SDK, then lets the user connect a bank on the Connect screen.
     */
    fun run(appKey: String, clientUserID: String, onDone: () -> Unit) {
        // The rest of the run happens only inside onSuccess, because the SDK must be started
        // before connectCallback is used and presentConnect is called. The callback is set before
        // presentConnect because the Connect screen reports its outcome through
        // Dapi.connectCallback.
        Dapi.start(application, appKey, clientUserID, null, onSuccess = {
            print("Dapi started: ${Dapi.isStarted}")
            Dapi.connectCallback = object : DapiConnectCallback {
                override fun onConnectionSuccessful(result: DapiConnectResult.Success) {
                    print("Connected ${result.connection.name} (${result.connection.bankId})")
                    // This lists every connection stored for this client user, not only the one
                    // just made. The chain then continues with the new connection.
                    Dapi.getConnections(onSuccess = { connections ->
                        print("Connections of $clientUserID: ${connections.size}")
                        connections.forEach { print("  ${it.name} (${it.bankId}), user ${it.userID}") }
                        showAccounts(result.connection, onDone)
                    }, onFailure = { fail("getConnections", it, onDone) })
                }

                override fun onConnectionFailure(result: DapiConnectResult.Error) = fail("Connect", result.error, onDone)

                // A bank request and a closed screen only print. Neither moves the chain on or
                // calls onDone.
                override fun onBankRequest(result: DapiConnectResult.BankRequest) = print("Bank requested: ${result.bankName}")

                override fun onDismissed() = print("Connect closed")
            }
            Dapi.presentConnect()
        }, onFailure = { fail("Dapi.start", it, onDone) })
    }

    /**
     * This reads accounts, then transactions, then identity, and hands over to transfer only after
     * all three succeed. first() needs at least one account, and that account is the one whose
     * transactions are read. The window's start uses 30L so the product stays a Long: 30 * 24 * 60
     * * 60 * 1000 is 2,592,000,000 ms, which is above Int's maximum of 2,147,483,647.
     */
    private fun showAccounts(connection: DapiConnection, onDone: () -> Unit) {
        connection.getAccounts(onSuccess = { response ->
            response.accounts.forEach {
                print("  account ${it.name} ${it.iban}: ${it.balance?.amount} ${it.balance?.currency?.code}")
            }
            val account = response.accounts.first()
            val to = Date()
            val from = Date(to.time - 30L * 24 * 60 * 60 * 1000)
            connection.getTransactions(account, from, to, DapiTransactionsType.DEFAULT, onSuccess = { transactions ->
                print("  ${transactions.transactions.size} transactions of ${account.name} in the last 30 days")
                transactions.transactions.take(3).forEach { print("    ${it.date} ${it.type} ${it.amount} ${it.description}") }
                connection.getIdentity(onSuccess = {
                    print("  identity: ${it.identity.name}")
                    transfer(connection, onDone)
                }, onFailure = { fail("getIdentity", it, onDone) })
            }, onFailure = { fail("getTransactions", it, onDone) })
        }, onFailure = { fail("getAccounts", it, onDone) })
    }

    /**
     * A transfer to a new beneficiary: the user picks the account on the Accounts screen.
     */
    private fun transfer(connection: DapiConnection, onDone: () -> Unit) {
        // This is set before createTransfer because the transfer screens report back only through
        // this callback, and createTransfer takes no result lambdas.
        Dapi.transferCallback = object : DapiTransferCallback {
            override fun willTransferAmount(result: DapiTransferResult.PreTransfer) =
                print("Sending ${result.amount} from ${result.account.name}")

            // Only a successful transfer ends the run here. willTransferAmount and onUiDismissed
            // just print.
            override fun onTransferSuccess(result: DapiTransferResult.Success) {
                print("Transfer done: ${result.amount}, reference ${result.reference}")
                onDone()
            }

            override fun onTransferFailure(result: DapiTransferResult.Error) = fail("Transfer", result.error, onDone)

            override fun onUiDismissed() = print("Transfer screens closed")
        }
        val beneficiary = DapiBeneficiary(LinesAddress("1 Palm Road", "Dubai", "AE"), "0123456789", "Sara Ahmed",
            "Harbour Bank", "HRBRAEAD", "AE070331234567890123456", "AE", "Harbour Bank, Main Branch", "Main Branch", "+971500000000")
        // The beneficiary is new to the bank, so the user picks the source account on the Accounts
        // screen before the amount is sent.
        connection.createTransfer(toBeneficiary = beneficiary, amount = 100.0, remark = "rent")
    }

    /**
     * This is the shared failure path for every step. It prints which call failed with the error's
     * type and message, then calls onDone so the caller stops waiting.
     */
    private fun fail(call: String, error: DapiError, onDone: () -> Unit) {
        print("$call failed: ${error.type} ${error.message}")
        onDone()
    }
}
