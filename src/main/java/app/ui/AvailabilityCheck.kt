/*
 * Names the three availability cases: IRCC, human chat, or both.
 */
package app.ui

enum class AvailabilityCheck {
    IRCC_IS_AVAILABLE,
    HUMAN_CHAT_IS_AVAILABLE,
    IRCC_AND_HUMAN_CHAT_ARE_AVAILABLE
}
