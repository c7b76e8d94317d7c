/*
 * Names the two PIN code flows: changing the PIN and replacing a forgotten one.
 */
package app.ui

enum class PinAction{
    CHANGE_PIN_CODE,
    UPDATE_FORGOTTEN_PIN_CODE
}
