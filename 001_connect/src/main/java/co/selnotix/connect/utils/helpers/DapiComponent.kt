/*
 * Lists three component kinds, CONNECT, AUTOFLOW and EXTERNAL, as serializable constants.
 */
package co.selnotix.connect.utils.helpers

import java.io.Serializable

enum class DapiComponent: Serializable {
    CONNECT,AUTOFLOW,EXTERNAL
}
