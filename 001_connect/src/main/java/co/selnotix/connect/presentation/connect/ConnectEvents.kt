package co.selnotix.connect.presentation.connect

/**
 * Event action names used by the Dapi Connect flow.
 */
internal object ConnectEvents {
    /**
     * Const values are inlined as string literals wherever they are used.
     */
    const val SUCCESS = "success"
    const val ERROR = "error"
    const val EXIT = "exit"
    const val LINK = "link"
}
