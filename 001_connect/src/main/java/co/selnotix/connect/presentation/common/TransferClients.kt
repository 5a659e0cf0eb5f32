package co.selnotix.connect.presentation.common

/* A set of transfer clients is used to notify the User of different transfer actions. */
val transferClients = mutableListOf<TransferClient>()

/* A transfer amount entry client, notified when the transfer amount entry is completed. */
var transferAmountEntryClient: TransferAmountEntryClient? = null
