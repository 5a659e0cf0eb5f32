/*
 * Open base with three singleton states; being open, further subclasses remain possible.
 */
package co.selnotix.connect.presentation.amount

open class AmountState {
    object OverValue : AmountState()
    object UnderValue : AmountState()
    object CorrectValue : AmountState()
}
