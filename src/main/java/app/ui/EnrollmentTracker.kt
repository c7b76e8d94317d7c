package app.ui

/**
 * The promotion pages shown by PagePromoFragment (TutorialPagesRequest), shared through
 * StreamCache under one stream id.
 */
class EnrollmentTracker {
    fun createKey(): CachedRequest = CachedRequest(StreamKey("TUTORIAL_PAGES_STREAM_ID"), TutorialPagesRequest().events)
}
