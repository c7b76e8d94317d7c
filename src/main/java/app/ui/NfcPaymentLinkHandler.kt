/*
 * Turns payment links into intents and keeps their parameters in SecurePreferences under the
 * current user's unique id. SAVE_DATA stores the link's parameters except redirectUrl and opens
 * the redirect. LOAD_DATA reads stored values back for the key names listed in the link and
 * attaches them to the redirect. Stored values share the NFC_PAYMENT_ prefix. A ';'-joined key
 * list and a save timestamp are stored beside them, and getFeatureData reads them back for a given
 * id.
 */
package app.ui

import app.ui.Link.LinkType
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R
import com.google.gson.reflect.TypeToken

class NfcPaymentLinkHandler : FeatureLauncher() {
	override fun getFeatureIntent(scheme: LinkScheme?, value: Bundle?): Intent {
		val link = value?.getSerializable("SPID_LINK_EXTRA") as? Link
		// A link without redirectUrl is left to the superclass for every scheme.
		val redirectUrl = link?.parameters?.get("redirectUrl")?.toString() ?: return super.getFeatureIntent(scheme, value)
		// A URL containing "://" is treated as native; something like "pay/confirm" is treated as
		// relative.
		val redirectLink = Link(redirectUrl, if (redirectUrl.contains("://")) LinkType.NATIVE else LinkType.RELATIVE)
		// Log message built from a string template with the scheme's name inserted.
		val spidNativeLink: String = TextTemplate.from(R.string.nfc_payment_link_handler_string).arg("nativeLink", scheme.toString()).build().toString()

		return when (scheme) {
			LinkScheme.SAVE_DATA -> {
				trackNativeLink(spidNativeLink, link?.parameters)
				// Parameters are stored before the intent is built, so a later LOAD_DATA can read
				// them.
				saveParametersToStore(link)

				PaymentParams.createIntent(redirectLink)
			}

			LinkScheme.LOAD_DATA -> {
				// The "parameters" entry holds ';'-separated key names. Without it the redirect's
				// parameters become null.
				redirectLink.parameters = ParamCodec.unpack(
					(link?.parameters?.get("parameters") as? String)?.split(";")
				)
				trackNativeLink(spidNativeLink, link?.parameters, redirectLink.parameters)

				PaymentParams.createIntent(redirectLink)
			}

			else -> super.getFeatureIntent(scheme, value)
		}
	}

	private fun trackNativeLink(
		spidNativeLink: String,
		payloadModel: HashMap<String, Any>? = null,
		viewModel: HashMap<String, Any>? = null,
	) {
		// Logs only when the feature flag is on, otherwise the call does nothing.
		if (FeatureFlags.isSpidNativeLinkLogsEnabled()) {
			NfcPaymentLogger.logTransferData(payloadModel, viewModel)
			ErrorLogs.logWithCode(spidNativeLink, errCode = NfcEvent.DATA_SHARED)
		}
	}

	override fun getFeatureData(action: SavedDataAction, value: Bundle?): Any? {
		return when (action) {
			SavedDataAction.RETRIEVE_SAVED_DATA -> {
				// The scope for reading is the id passed in the bundle, not the current user's id.
				val badId = value?.getString("BAD_ID_EXTRA")
				// Stored key list; empty when nothing was saved for this id
				val storedKeys: String? = if (badId != null) {
					SecurePreferences.getStorage().readEncryptedValue(
						KEY_KEYSTORE,
						badId,
						TypeToken.get(String::class.java)
					) ?: ""
				} else {
					null
				}

				// A missing id gives null keys, so the result is null.
				ParamCodec.unpack(
					storedKeys?.split(';'),
					value?.getString("BAD_ID_EXTRA")
				)
			}

			else -> super.getFeatureData(action, value)
		}
	}

	override fun processFeature(task: FeatureTask, value: Bundle?) {
		when (task) {
			FeatureTask.NFC_PAYMENT_SAVE_DATA_WITHOUT_REDIRECTION -> {
				val link = value?.getSerializable("SPID_LINK_EXTRA") as? Link
				saveParametersToStore(link)
			}

			else -> super.processFeature(task, value)
		}
	}

	private fun saveParametersToStore(link: Link?) {
		// redirectUrl is dropped so that only the payload values are stored.
		val parameters = link?.parameters?.filterKeys {
			it != "redirectUrl"
		}
		val keyStore = AuthToken.getUniqueId()

		// Without a unique id nothing is stored at all.
		keyStore?.let {
			parameters?.let {
				it.entries.forEach { (key, value) ->
					SecurePreferences.putEncrypted("$KEY_PREFERENCES$key", value, keyStore)
				}
			}

			// Keys "amount" and "ref" are stored as "amount;ref", the format that split(';') reads
			// back.
			SecurePreferences.putEncrypted(KEY_KEYSTORE, parameters?.keys?.joinToString(";"), keyStore)
			// The save time is stored in epoch milliseconds.
			SecurePreferences.putEncrypted(KEY_TIMESTAMP, System.currentTimeMillis(), keyStore)
		}
	}

	companion object {
		private const val KEY_PREFERENCES = "NFC_PAYMENT_"
		private const val KEY_KEYSTORE = "NFC_PAYMENT_KEYSTORE"
		private const val KEY_TIMESTAMP = "NFC_PAYMENT_TIMESTAMP"

		/** The values saved (saveParametersToStore) under the keys, in the user's scope; null without keys or user. */
		private object ParamCodec {
			/**
			 * Keys that have no stored value are skipped, so the map can hold fewer entries than
			 * there are keys. The default scope is the current user's id.
			 */
			fun unpack(keys: List<String>?, scope: String? = AuthToken.getUniqueId()): HashMap<String, Any>? {
				if (keys == null || scope == null) return null
				val values = HashMap<String, Any>()
				keys.forEach { key ->
					SecurePreferences.getStorage().readEncryptedValue("$KEY_PREFERENCES$key", scope, TypeToken.get(Any::class.java))?.let { values[key] = it }
				}
				return values
			}
		}
	}
}
