package app.ui

/**
 * The device integrity checks (debugger, emulator, root, hook frameworks) as a [RequestState], and
 * the text that names what was found.
 */
class StatusMessages {

    fun detect(): RequestState = RootChecker().collect()

    object StatusText {

        /** Names the first finding, in the order DetectionCheck reports them. */
        @JvmStatic
        fun describeStatus(state: RequestState): String = StringResources.getString(
            when {
                state.active -> R.string.detection_debugger
                state.enabled -> R.string.detection_emulator
                state.visible -> R.string.detection_root
                else -> R.string.detection_hook_frameworks
            }
        )
    }
}
