/*
 * Holds pending requests in a concurrent queue and pushes that same queue object into a channel
 * whenever a request is added or resume is called. Collectors receive the live queue rather than a
 * copy, so a later dequeue changes what they see.
 */
package co.selnotix.connect.data.networking.processors

import androidx.annotation.VisibleForTesting

import co.selnotix.connect.data.networking.requests.InternalDapiRequest

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal class NetworkingQueue(
    private val scope: CoroutineScope,
    private val channel: Channel<ConcurrentLinkedQueue<InternalDapiRequest>>,
    @get:VisibleForTesting val requests: ConcurrentLinkedQueue<InternalDapiRequest>
) {

    /**
     * With receiveAsFlow, each sent queue reaches only one collector.
     */
    fun receive(): Flow<ConcurrentLinkedQueue<InternalDapiRequest>> {
        return channel.receiveAsFlow()
    }

    // Queue functionality
    fun enqueue(request: InternalDapiRequest) {
        requests.add(request)
        send()
    }

    fun dequeue(request: InternalDapiRequest) {
        // Removing a request that is not queued leaves the queue unchanged.
        requests.remove(request)
    }

    // Actions
    fun resume() {
        send()
    }

    // Internal
    private fun send() {
        // channel.send can suspend, so it runs in a launched coroutine and enqueue and resume
        // return at once.
        scope.launch(Dispatchers.IO) {
            channel.send(requests)
        }
    }

}
