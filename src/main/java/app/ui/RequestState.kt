package app.ui

class RequestState {
    var enabled: Boolean = false
        set(enabled) {
            field = enabled
            if (enabled) {
                ready = true
            }
        }
    var ready: Boolean = false
    var active: Boolean = false
    var visible: Boolean = false

    /** Set by RootChecker when root is found: the [visible] flag (DetectionCheck's root case). */
    var rootDetected: Boolean
        get() = visible
        set(value) { visible = value }

    /** Set by RootChecker for su binaries or writable system paths: the [visible] flag. */
    var suspicious: Boolean
        get() = visible
        set(value) { visible = value }

    val headers = HashMap<String, String>()
    val cookies = HashMap<String, String>()
    val params = HashMap<String, String>()

    val paramsString: String
        get() {
            // Produces "key:value" pairs joined by "; ", in HashMap iteration order, and an empty
            // string when there are none.
            val list = params.map { it.key + ":" + it.value }
            return list.joinToString("; ")
        }

    val cookiesString: String
        get() {
            val list = cookies.map { it.key + ":" + it.value }
            return list.joinToString("; ")
        }

    val headersString: String
        get() {
            val list = headers.map { it.key + ":" + it.value }
            return list.joinToString("; ")
        }
}
