/*
 * Holds the accounts screen's fetch state on top of TransferViewModel. fetchAccounts switches the
 * state to loading and enqueues an AccountsRequest on the view model scope. On success the
 * connection is updated and written to the cache before it is published; on any failure an error
 * state is published. publish posts every final state on the main thread. The screen observes
 * accountDataState as Compose State, so each new value recomposes it.
 */
package co.selnotix.connect.presentation.accounts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.requests.AccountsRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.presentation.common.TransferViewModel

/**
 * Accounts screen: the shared transfer flow plus fetching the accounts of a connection.
 */
internal class DapiAccountsViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource
) : TransferViewModel(
    networkingSource,
    networkingQueueProcessor
) {

    /**
     * Only this class writes the state; a new DapiAccountDataState object replaces the old one
     * instead of being changed in place.
     */
    private val _accountDataState: MutableState<DapiAccountDataState> =
        mutableStateOf(DapiAccountDataState())
    /**
     * Read-only view of the same state object, handed to the screen.
     */
    val accountDataState: State<DapiAccountDataState> = _accountDataState

    /**
     * Loading is set before the request is enqueued, so the screen does not start a second fetch
     * while this one runs. On success the connection keeps the fetched accounts, is no longer a
     * demo connection and is cached before it is published; every error state clears the
     * connection to null.
     */
    fun fetchAccounts(connection: InternalDapiConnection) {
        // Written directly rather than through publish, so loading is visible before enqueue runs.
        _accountDataState.value = DapiAccountDataState(connection, true, null)
        networkingQueueProcessor.enqueue(
            AccountsRequest(
                connection = connection,
                scope = viewModelScope,
                networkingSource = networkingSource,
                onSuccess = { accountsDto ->
                    connection.accounts = accountsDto.accounts
                    connection.isDemo = false
                    connectionCacheSource.insertOrReinsert(connection, viewModelScope, {
                        // The connection object passed in is mutated, so anything else holding it
                        // also sees the new accounts and isDemo set to false.
                        publish(DapiAccountDataState(connection, false, null))
                    }) { error ->
                        publish(DapiAccountDataState(null, false, error))
                    }
                },
                onFailure = { error ->
                    publish(DapiAccountDataState(null, false, error))
                }
            )
        )
    }

    /**
     * The screen reads this state while composing, so results from other threads are published
     * on the main thread.
     */
    private fun publish(state: DapiAccountDataState) {
        // Each publish launches its own coroutine on the main dispatcher, and the state is
        // replaced as a whole.
        viewModelScope.launch(Dispatchers.Main) { _accountDataState.value = state }
    }
}
