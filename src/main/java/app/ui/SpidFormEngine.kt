package app.ui

/**
 * Holds the handlers that run a form's dynamic load and update (SpidFormFragment.requestDynamicLoad
 * and requestDynamicUpdate). Without a configured handler, the request is handed back unchanged.
 */
class SpidFormEngine private constructor() {

    var dynamicLoadHandler: (SpidFormFragment, DynamicRequest, (DynamicRequest) -> Unit, ThemeId?) -> Unit =
        { _, request, onResult, _ -> onResult(request) }

    var dynamicUpdateHandler: (SpidFormFragment, DynamicRequest, (DynamicRequest) -> Unit, ThemeId?) -> Unit =
        { _, request, onResult, _ -> onResult(request) }

    companion object {
        private val instance = SpidFormEngine()

        @JvmStatic
        fun getInstance(): SpidFormEngine = instance
    }
}
