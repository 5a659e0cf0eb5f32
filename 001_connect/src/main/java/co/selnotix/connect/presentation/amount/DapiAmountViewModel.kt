/*
 * Gives the amount screen its own view model type, which passes the networking source and queue
 * processor unchanged to TransferViewModel and adds no members.
 */
package co.selnotix.connect.presentation.amount

import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.presentation.common.TransferViewModel

internal class DapiAmountViewModel(
    networkingSource: NetworkingSource,
    networkingQueueProcessor: NetworkingQueueProcessor
): TransferViewModel(
    networkingSource,
    networkingQueueProcessor
)
