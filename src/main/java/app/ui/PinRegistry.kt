/*
 * Companion helpers that build PinCredentials from hosts extracted by CertificatePinning. They
 * also write the pinning status and pin changes to the log through LookupKeyProvider.
 */
package app.ui

class PinRegistry {

	companion object {

		fun forHostname(hostname: String): PinCredentials? {
			val url = BaseWebService.getDefaultBaseUrl()
			return url?.let { forHostnameAndPin(url, hostname) }
		}

		/**
		 * Returns null when no host can be extracted from the given value.
		 */
		fun forHostnameAndPin(hostname: String, sha256PinDigest: String): PinCredentials? {
			val host = CertificatePinning.extractHost(hostname)
			return host?.let { PinCredentials(host, sha256PinDigest)}
		}

		fun currentPinHash(): String? {
			return CertificatePinning.extractHost(BaseWebService.getDefaultBaseUrl())
		}

		fun logPinningStatus() {
			LookupKeyProvider.log(
					TextTemplate.from(R.string.dynamic_cert_pinning_enabled).with(
							"description",
							StringResources.getString(R.string.dynamic_pinning_log_description)
					).with(
							"pins",
							formatPins()
					).ready().toString()
			)
		}

		/**
		 * Each null argument is written as the text null, so every template slot gets a value.
		 */
		fun logPinMismatch(hostname: String?, oldValue: String?, newValue: String?) {
			val log = TextTemplate.from(R.string.pin_mismatch).with(
					"hostname",
					hostname ?: "null"
			).with(
					"oldValue",
					oldValue ?: "null"
			).with(
					"newValue",
					newValue ?: "null"
			).ready().toString()
			LookupKeyProvider.log(StringResources.getString(R.string.dynamic_pinning_log_change) + " " + log)
		}

		/**
		 * The pins default to those loaded by a new PinningManager on each call. An empty map logs
		 * as null; otherwise there is one line per entry, e.g. hostname : a - pin : b.
		 */
		private fun formatPins(pins: Map<String, String> = PinningManager().loadPins()): String {
			return if (pins.isEmpty()) "null" else pins.map { "hostname : ${it.key} - pin : ${it.value}" }.joinToString("\n")
		}
	}

}
