package co.selnotix.example

import android.app.Application

import co.selnotix.connect.core.base.Dapi

/**
 * The host app's part: start the SDK with its app key and user, then read the user's connections.
 */
class ExampleHostApp(private val application: Application, private val print: (String) -> Unit) {

    fun run(appKey: String, clientUserID: String, onDone: () -> Unit) {
        Dapi.start(application, appKey, clientUserID, null, onSuccess = {
            print("Dapi started: ${Dapi.isStarted}")
            Dapi.getConnections(onSuccess = { connections ->
                print("Connections of $clientUserID: ${connections.size}")
                connections.forEach { print("  ${it.name} (${it.bankId}) with ${it.accounts.size} accounts") }
                onDone()
            }, onFailure = { error ->
                print("getConnections failed: ${error.type} ${error.message}")
                onDone()
            })
        }, onFailure = { error ->
            print("Dapi.start failed: ${error.type} ${error.message}")
            onDone()
        })
    }
}
