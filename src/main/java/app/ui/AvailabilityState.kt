package app.ui

/**
 * Which chat channels must be available: the virtual assistant (IRCC), the human advisor, or
 * both.
 */
enum class AvailabilityState {
    IRCC_AVAILABLE,
    HUMAN_CHAT_AVAILABLE,
    IRCC_AND_HUMAN_CHAT_AVAILABLE
}
