package app.ui

/**
 * Reads the "key=value" pairs of a payment data request (PayDataProvider) and answers them with the
 * app's payment parameters: the device's state, and for each appInstalled… key whether the package
 * it names is installed. Entries without "=" are ignored.
 */
object ParameterParser {

    fun parse(params: List<String>?): HashMap<String, Any> {
        val requested = HashMap<String, String>()
        params?.forEach { param ->
            val pair = param.split("=", limit = 2)
            if (pair.size == 2) requested[pair[0]] = pair[1]
        }
        return PaymentParams.buildParams(requested.takeIf { it.isNotEmpty() })
    }
}
