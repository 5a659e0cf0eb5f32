/*
 * Executes queued requests while keeping each user secret to one running request. Each signal from
 * NetworkingQueue yields the first pending request per secret. Requests whose secret is still
 * active are skipped, and the rest are executed. Execution marks the secret, invokes the request
 * and removes it from the queue. The completion callback clears the mark and resumes the queue, so
 * held-back requests get another pass. Collection starts in init.
 */
package co.selnotix.connect.data.networking.processors

import androidx.annotation.VisibleForTesting

import co.selnotix.connect.data.networking.requests.InternalDapiRequest

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NetworkingQueueProcessor(
    private val scope: CoroutineScope,
    private val networkingQueue: NetworkingQueue,
    @get:VisibleForTesting val activeRequestsUserSecrets: MutableList<String>
) {
    init {
        observeQueue()
    }

    fun enqueue(request: InternalDapiRequest) {
        networkingQueue.enqueue(request)
    }

    private fun observeQueue() {
        scope.launch(Dispatchers.IO) {
            networkingQueue.receive().collect { requests ->
                getUniqueRequests(requests).forEach { request ->
                    if (!activeRequestsUserSecrets.contains(request.userSecret)) {
                        execute(request)
                    }
                }
            }
        }
    }

    internal fun execute(request: InternalDapiRequest) {
        // Marking the secret busy before invoking makes later passes skip it. A request without a
        // userSecret marks nothing; it only reports its invalid connection.
        request.userSecret?.let { activeRequestsUserSecrets.add(it) }
        request.invoke {
            finish(request)
        }
        dequeue(request)
    }

    private fun finish(request: InternalDapiRequest) {
        request.userSecret?.let { activeRequestsUserSecrets.remove(it) }
        // Resending the queue lets requests waiting on this secret be picked up.
        networkingQueue.resume()
    }

    private fun dequeue(request: InternalDapiRequest) {
        networkingQueue.dequeue(request)
    }

    internal fun getUniqueRequests(requests: ConcurrentLinkedQueue<InternalDapiRequest>): List<InternalDapiRequest> {
        // distinctBy keeps the first request per userSecret in queue order: [A(s1), B(s1), C(s2)]
        // gives [A, C], and B waits for a later pass. All null-secret requests form one group, so
        // only the first of them runs per pass.
        return requests.distinctBy { it.userSecret }
    }
}
