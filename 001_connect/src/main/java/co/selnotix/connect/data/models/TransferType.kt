/*
 * Lists the five transfer kinds, with NONE as an explicit choice that is not null.
 */
package co.selnotix.connect.data.models

public enum class TransferType {
    NONE,
    NORMAL,
    WIRE,
    ACH,
    NYMCARD
}
