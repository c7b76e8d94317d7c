package app.ui

import android.app.Activity
import android.content.Context
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProtection
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import java.security.KeyStore
import java.security.spec.InvalidKeySpecException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.SecretKeySpec

/**
 * Simplification des flux de sécurité (PIN, biométrie, clés, erreurs).
 */
class SecurityFlowHelper {
    companion object {

        val hookClasses = arrayOf<Class<*>>(
            AuthHostActivity::class.java,
            HomeActivity::class.java,
            NavigationBarActivity::class.java
        )

        /**
         * Kotlin lazy is synchronized by default, so the KeyStore is loaded once per process and
         * every caller shares the same instance.
         */
        private val keyStoreLazy = lazy {
            val provider = "AndroidKeyStore"
            val keyStore = KeyStore.getInstance(provider)
            // AndroidKeyStore must be loaded, with a null parameter, before any entry can be read
            // or written.
            keyStore.load(null as KeyStore.LoadStoreParameter?)
            keyStore
        }

        fun getKeyStore(): KeyStore {
            return keyStoreLazy.value
        }

        /**
         * Affiche un message d'information avec titre et texte.
         *
         * @param title Titre du message (string locale)
         * @param content Contenu du message
         */
        fun showMessageWithTitleAndText(title: String, content: String?) {
            showMessage(title, content)
        }

        /**
         * Calcule un HMAC à partir de la concaténation des données fournies.
         *
         * @return HMAC calculé, ou chaîne vide si la clé est absente
         */
        fun computeDataHash(
            wallet: String,
            password: String,
            email: String,
            userId: String,
            phone: String
        ): String {
            // Fields are joined with no separator, so the HMAC depends on the joined text and on
            // the order of the five arguments.
            val data = wallet + password + email + userId + phone
            val hashKey = AuthToken.hexToBytes(EncodedStringLoader.getDecodedString(R.string.security_flow_helper_hash_key))
            // An empty decoded key skips the HMAC and makes the method return "".
            val result = hashKey.takeIf { it.isNotEmpty() }?.let {
                AuthToken.hmacSha256(it, data.toByteArray(Charsets.UTF_8))
            }
            return result ?: ""
        }

        /**
         * The application code sent with the login and security web services ("applicationCode").
         */
        @JvmStatic
        fun getApplicationCode(): String = EncodedStringLoader.getDecodedString(R.string.application_code)

        /**
         * The user identifier sent for [baId] (LoginRequest's userId): the account id it resolves
         * to, else [baId] itself.
         */
        fun resolveToken(baId: String): String = resolveUserId(baId) ?: baId

        /**
         * The login code ("code") sent with cv and timestamp: HMAC-SHA256, keyed with [secret], of
         * [prefix], [version], [user] and [timestamp]; "" without a secret.
         */
        fun deriveCode(user: String, secret: String, prefix: String, timestamp: String, version: String): String =
            secret.takeIf { it.isNotEmpty() }?.let {
                AuthToken.hmacSha256(it.toByteArray(Charsets.UTF_8), (prefix + version + user + timestamp).toByteArray(Charsets.UTF_8))
            } ?: ""

        /**
         * Dérive une clé à partir d'un alias via KBKDF (Key Derivation Function).
         *
         * @param alias Alias de la clé
         * @param hashKey Code PIN facultatif
         * @param context Contexte ajouté au label et aux données hachées
         * @return Clé dérivée en hex
         */
        @JvmStatic
        fun deriveKbkdfKey(alias: String, hashKey: String?, context: String): String {
            // Charge la clé maître
            val finalKey: SecretKey? = deriveKeyFromAlias(alias, true)
            // Step 3 : KBDF start
            var derivedKey: ByteArray
            val mac = Mac.getInstance("HmacSHA256")
            // These bytes are used twice: as the counter here and as the suffix of the
            // second-round message. Keep both uses in step.
            val iteration = byteArrayOf(1, 0, 0, 0)
            // Only null selects the "WithoutPin" label. An empty PIN string still takes the
            // "WithPin" label and the second round.
            val label = (if (hashKey != null) "ConfMobWithPin" else "ConfMobWithoutPin") + context
            val labelBytes = label.toByteArray()
            Logger.debug("label : " + TextFormatter.toHex(labelBytes, "-"))

            val separator = 0
            val kdfContext = "ConfMobMKv1".toByteArray()
            val derivationValue = byteArrayOf(0, 1, 0, 0)

            // Concat data  avec iteration-label + sep + contexte + value pour obtenir le input
            val inputBytes = iteration + labelBytes + byteArrayOf(separator.toByte()) + kdfContext + derivationValue

            Logger.debug("KBKDF input : ${TextFormatter.toHex(inputBytes, "-")}")

            // hmac256(key, message)
            mac.init(finalKey)
            // One HMAC-SHA256 block, so the first-round result is always 32 bytes. No further
            // counter iterations are run.
            derivedKey = mac.doFinal(inputBytes)
            // End KBDF

            if (hashKey != null) {
                // Second round: the HMAC key is the 32 derived bytes followed by the PIN bytes, so
                // PIN "1234" gives a 36-byte key. The message is the context bytes followed by the
                // same 4 counter bytes.
                val keyWithPassword = derivedKey + hashKey.toByteArray()
                val dataByteToHashMac = context.toByteArray() + iteration
                Logger.debug("dataToHashmac result : ${TextFormatter.toHex(dataByteToHashMac, "-")}")
                val secretKey = SecretKeySpec(keyWithPassword, "HmacSHA256")
                mac.init(secretKey)
                derivedKey = mac.doFinal(dataByteToHashMac)
            }


            // The result is always 32 bytes, so the hex string is 64 characters whether or not a
            // PIN was given.
            return AuthToken.toHex(derivedKey)
        }

        /**
         * Lookup order is KeyStore first, then migration from preferences, then preferences. A key
         * found in preferences is still returned even when the KeyStore path ran and failed.
         */
        private fun deriveKeyFromAlias(keyId: String, needToEnterPin: Boolean): SecretKey? {
            // Check API >= 23
            // Check si Keystore are normal
            var masterKey: SecretKey? = null
            // The KeyStore is skipped entirely below API 23, or once an issue has been recorded
            // for this alias. In those cases only preferences can supply the key.
            if (BrowserInfo.isSdkAtLeast(23) && !hasKeystoreIssue(keyId)) {
                // try to get key directly from keystore
                masterKey = loadKeyFromKeyStore(keyId)

                // Si la clé est absente du KeyStore, on tente de la migrer depuis les SharedPreferences
                if (masterKey == null && needToEnterPin) {
                    masterKey = migrateKeyToKeyStore(keyId)
                }
                if (masterKey != null) {
                    Logger.debug("Key [KEYSTORE_MOBILE_CONF_MASTER_KEY_USER$keyId] successfully retrieved from KeyStore")
                }
            }
            // Finalement si keystore ne fonctionne pas, on cherche
            // Depuis SharedPreferences
            if (masterKey == null) {
                masterKey = loadKeyFromPreferences(keyId)
                if (masterKey != null) {
                    Logger.debug("Key successfully retrieved from SharedPreferences")
                }
            }
            return masterKey
        }
        

        /**
         * Migre une clé depuis SharedPreferences vers le KeyStore.
         *
         * @param alias Alias de la clé
         * @return SecretKey migrée ou null si échec
         */
        fun migrateKeyToKeyStore(alias: String): SecretKey? {
            Logger.debug("Key [KEYSTORE_MOBILE_CONF_MASTER_KEY_USER$alias] absent from KeyStore")
            val secretKey = loadKeyFromPreferences(alias)
            // The API 23 check is repeated here because this method is public and can be reached
            // without going through deriveKeyFromAlias.
            val keyMigrated = if (secretKey != null && BrowserInfo.isSdkAtLeast(23))
                storeKeyInKeyStore(secretKey, alias)
            else {
                Logger.debug("Unable to migrate SecretKey to keystore : Key absent from SharedPreferences or Android version too low")
                null
            }
            if (keyMigrated != null) {
                Logger.debug("SecretKey successfully migrated from SharedPreferences to KeyStore")
            } else {
                Logger.error("Unable to migrate SecretKey to KeyStore")
            }
            return keyMigrated
        }


        /**
         * Stocke une clé dans le KeyStore Android.
         *
         * @param secretKey Clé à stocker
         * @param alias Identifiant de la clé
         * @return SecretKey relue depuis le KeyStore, ou null si absente
         */
        @JvmStatic
        fun storeKeyInKeyStore(secretKey: SecretKey, alias: String): SecretKey? {
            val cryptoKit = secretKey

            try {
                val keyStore = getKeyStore()
                val keyName = "KEYSTORE_MOBILE_CONF_MASTER_KEY_USER$alias"
                val entry = KeyStore.SecretKeyEntry(cryptoKit)

                // Purpose 4 is KeyProperties.PURPOSE_SIGN. Together with the SHA-256 digest, this
                // limits the stored key to HMAC-SHA256 signing.
                val keyChain = KeyProtection.Builder(4)
                    .setDigests("SHA-256")
                    .build()

                // A failure here is logged and swallowed. The return value comes only from
                // re-reading the entry below.
                keyStore.setEntry(keyName, entry, keyChain)
            } catch (e: Exception) {
                Logger.error("Unable to add the secret key entry to the KeyStore : $e")
                ErrorLogs.logMessage(
                    EncodedStringLoader.getDecodedString(R.string.ShnJD5LBT1Ekfh2XCqXkvkuKLooejQ2av10WNCQ), LogLevel.WARNING,
                    e
                )
            }

            // Returns whatever the KeyStore holds under this alias after the attempt, which can be
            // an earlier entry if setEntry failed. A failed KeyInfo check is logged but the key is
            // still returned.
            return loadKeyFromKeyStore(alias)?.also {
                // Vérifie que la clé stockée est lisible par le KeyStore
                try {
                    val algo = secretKey.algorithm
                    val factory = SecretKeyFactory.getInstance(algo, "AndroidKeyStore")
                    factory.getKeySpec(it, KeyInfo::class.java)!!
                } catch (e: InvalidKeySpecException) {
                    ErrorLogs.logMessage(
                        EncodedStringLoader.getDecodedString(R.string.i60hBRB8Sy0meqxFnWcjiuXN1fPGEU), LogLevel.WARNING,
                        e
                    )
                }
            }
        }

        private fun getKeyFromKeyStore(alias: String): SecretKey? {
            val keyStore = getKeyStore()
            // The entry is read with a null password. An entry that is not a SecretKey is reported
            // as absent.
            val key = keyStore.getKey("KEYSTORE_MOBILE_CONF_MASTER_KEY_USER$alias", null)
            return if (key is SecretKey) key else null
        }

        /**
         * Charge une clé depuis le KeyStore.
         *
         * @param alias Alias de la clé
         * @return SecretKey ou null si inexistante
         */
        fun loadKeyFromKeyStore(alias: String): SecretKey? {
            try {
                // Returns as soon as a secret key is found. Absence and exceptions both end in
                // null, so callers cannot tell them apart.
                getKeyFromKeyStore(alias)?.also { key -> return key }
                ErrorLogs.logMessage(
                    EncodedStringLoader.getDecodedString(R.string.AcZJx6GDkBne26RvhwXEUpmJQKwDZx), LogLevel.WARNING
                )
            } catch (e: Exception) {
                Logger.error("Unable to retrieve secret key from KeyStore: $e")
                ErrorLogs.logMessage(
                    EncodedStringLoader.getDecodedString(R.string.f74abMUX6m3mK5JGsjitJzDbnr4giV), LogLevel.WARNING,
                    e
                )
            }
            return null
        }

        /**
         * Supprime une clé du KeyStore et de SharedPreferences.
         *
         * @param alias Alias de la clé
         */
        fun deleteKey(alias: String) {
            ErrorLogs.logMessage(EncodedStringLoader.getDecodedString(R.string.MNBIMjuSsx6WlG5Er21u2pik3tq3Ec), LogLevel.WARNING)
            PreferencesHelper.putValue("SECRET_KEY_KEY", null, alias.uppercase(Locale.ENGLISH))
            try {
                val keyName = "KEYSTORE_MOBILE_CONF_MASTER_KEY_USER$alias"

                var keyStore = getKeyStore()
                keyStore.deleteEntry(keyName)
                // This returns the same cached instance, so containsAlias checks the store that
                // deleteEntry just modified.
                keyStore = getKeyStore()
                if (keyStore.containsAlias(keyName)) {
                    ErrorLogs.logMessage(
                        EncodedStringLoader.getDecodedString(R.string.LAY5IuSK9PlwncRNtxfSI6n2YjRnTm), LogLevel.WARNING
                    )
                }
            } catch (e: Exception) {
                Logger.info(e)
                ErrorLogs.logMessage(
                    EncodedStringLoader.getDecodedString(R.string.EFpuLzUymaQtL9e27NQHod6G30mqfQ), LogLevel.WARNING,
                    e
                )
            }
        }

        /**
         * Vérifie si la clé est absente du KeyStore.
         * Une erreur d'accès au KeyStore est mémorisée comme incident.
         *
         * @param alias Alias de la clé
         * @return true si clé manquante
         */
        fun isKeyAbsent(alias: String): Boolean {
            try {
                getKeyFromKeyStore(alias)?.also { return false }
            } catch (e: Exception) {
                // Any KeyStore exception records an issue for this alias. From then on,
                // hasKeystoreIssue makes deriveKeyFromAlias bypass the KeyStore for that alias and
                // read preferences directly.
                markKeystoreIssue(alias)
            }
            return true
        }

        /**
         * Vérifie si la clé est manquante (ni dans les préférences, ni dans le KeyStore).
         *
         * @param alias Alias de la clé
         * @return true si clé manquante
         */
        fun isKeyMissing(alias: String): Boolean {
            val key = loadKeyFromPreferences(alias)
            if (key == null) {
                // Unlike isKeyAbsent, a KeyStore exception here counts as missing but records no
                // issue.
                try {
                    getKeyFromKeyStore(alias)?.also { return false }
                } catch (e: Exception) {
                    return true
                }
                return true
            }
            return false
        }

        /**
         * Vérifie si un incident KeyStore a été enregistré.
         *
         * @param key Alias de la clé
         * @return true si un incident est enregistré
         */
        fun hasKeystoreIssue(key: String?) = PreferencesHelper.getValue("KEYSTORE_ISSUE", TypeToken.get(String::class.java), null, key) != null


        private fun markKeystoreIssue(key: String) {
            PreferencesHelper.putValue("KEYSTORE_ISSUE", "KEYSTORE_ISSUE", key)
        }

        /**
         * Charge une clé depuis SharedPreferences.
         *
         * @param alias Alias de la clé
         * @return SecretKey ou null si absente
         */
        fun loadKeyFromPreferences(alias: String): SecretKey? {
            var secretKey: SecretKey? = null
            // The preferences lookup uppercases the alias with Locale.ENGLISH, so it does not
            // depend on the device locale. The KeyStore entry name uses the alias as given, so
            // "abc" and "ABC" share one preferences entry but not one KeyStore entry.
            val storedKey = buildKeyName(alias)
            if (storedKey != null) {
                try {
                    val bytes = AuthToken.hexToBytes(storedKey)
                    // The algorithm name matches the HMAC-SHA256 use in deriveKbkdfKey and the
                    // SHA-256 digest set when the key is stored in the KeyStore.
                    secretKey = SecretKeySpec(bytes, "HmacSHA256")
                } catch (e: Exception) {
                    Logger.info(e)
                    ErrorLogs.logMessage(EncodedStringLoader.getDecodedString(R.string.vikiR2vHWXxOdGoaJ3I8I4oxxt10mE), LogLevel.WARNING, e)
                }
            }
            return secretKey
        }

        /**
         * Lit la clé secrète stockée dans les préférences pour l'alias.
         *
         * @param alias Alias de la clé
         * @return Valeur stockée ou null
         */
        fun buildKeyName(alias: String) = SecurePreferences.getEncrypted("SECRET_KEY_KEY", TypeToken.get(String::class.java), null, alias.uppercase(Locale.ENGLISH))
        fun buildPinMessage(): String {
            // The suffix is appended only in debug mode. Otherwise nothing is added.
            val debugSuffix = EncodedStringLoader.getDecodedString(R.string.security_flow_helper_debug_suffix).takeIf { FeatureFlags.isDebugBuild() }
            return EncodedStringLoader.getDecodedString(R.string.security_flow_helper) + (debugSuffix ?: "")
        }
        fun getOkLabel() = EncodedStringLoader.getDecodedString(R.string.nLnJ8zUiMESk75txJ6dboxNODKdNvq)
        
        fun getPinHint() =
            if (PushEnrolmentFlow().isActive()) EncodedStringLoader.getDecodedString(R.string.cID6hBaDZeCAETTfa5DPc06Wip9rFV)
            else EncodedStringLoader.getDecodedString(R.string.nKqim1eIzQNNaJVbioroaZG39X12G6)
        fun getCancelLabel() = EncodedStringLoader.getDecodedString(R.string.jY8o0mh89Q4hvtnvklXIh4anpNnMAS)
        
        fun buildPinTexts(): ValidationInfo {
            val title = EncodedStringLoader.getDecodedString(R.string.SsBv4H1F7095ifKDkKhP7h0DnGnGzS)
            val message = if (PushEnrolmentFlow().isActive()) EncodedStringLoader.getDecodedString(R.string.xWWnjFW7xKt5pMOYNSPDv0HFETFG8u) else EncodedStringLoader.getDecodedString(R.string.rH1cq3x7CVtXsAP9jk7coyPDmioNym)
            return ValidationInfo(title, message, EncodedStringLoader.getDecodedString(R.string.aHDVWUEnQtBSCcrn2rvrr65B4w5MjE), EncodedStringLoader.getDecodedString(R.string.security_flow_helper_validation_info_hint))
        }
        
        fun buildFingerprintTexts(): ValidationInfo = ValidationInfo(EncodedStringLoader.getDecodedString(R.string.mGh6iVsDmVJdAwBRSYmt2IRi7lNxsT), EncodedStringLoader.getDecodedString(R.string.AMPAjqZbLwrrliL59BjrfkQCZuZ4Mm), EncodedStringLoader.getDecodedString(R.string.BWZ5KTJVmUZ3IwQvQmssW2BH2iJosV), EncodedStringLoader.getDecodedString(R.string.tRjZS8g39IkwuQcBJOTXnILTGrRhlG))
        
        fun buildPasswordTexts(): ValidationInfo = ValidationInfo(EncodedStringLoader.getDecodedString(R.string.KR3VhStCybM7du6GICpJHt2cFeFKOA), EncodedStringLoader.getDecodedString(R.string.TCsp3wSXBJodnkKwRZBlwZOdJB8MSH), EncodedStringLoader.getDecodedString(R.string.BWZ5KTJVmUZ3IwQvQmssW2BH2iJosV), EncodedStringLoader.getDecodedString(R.string.tRjZS8g39IkwuQcBJOTXnILTGrRhlG))


        
        // messages and errors
        
        fun showErrorDialog(error: Int, code: Int, errorId: Int = R.string.security_flow_helper_int, headerMsg: Int = R.string.security_flow_helper_int_2) {
            AnalyticsTracker.trackEvent(EncodedStringLoader.getDecodedString(R.string.IlbnuibPnEs5AkDp3YCVkmGQ1IgtEn),
                EncodedStringLoader.getDecodedString( R.string.NUAAiJZZ3eowNPrU73tqVhg6hYYLlS), 
                EncodedStringLoader.getDecodedString(error), 
                EncodedStringLoader.getDecodedString(code), 
                EncodedStringLoader.getDecodedString(headerMsg), 
                EncodedStringLoader.getDecodedString(errorId))
        }
        
        fun showDialogWithTitle(error: Int, code: Int, errorId: Int = R.string.security_flow_helper_int, headerMsg: String? = null) {
            // Without headerMsg, the page IDs are tracked. With it, the decoded error text and
            // headerMsg are joined with " - ".
            if (headerMsg == null) {
                AnalyticsTracker.trackPageIds(error, code, errorId)
            } else {
                AnalyticsTracker.trackFunction(
                    EncodedStringLoader.getDecodedString(error) + " - " + headerMsg, 
                    EncodedStringLoader.getDecodedString(R.string.vtJ66XYcpJHcvTvKwV7Rdy1faWwqTw), 
                    EncodedStringLoader.getDecodedString(R.string.qRCyr5YrMPAVfXrvBZ96irIGniKcjb)
                )
            }
        }
        
        fun showNotice(functionId: Int, siteId: Int = R.string.action_resources_secondary, pageId: Int = R.string.action_resources_primary) {
            AnalyticsTracker.trackPageIds(functionId, siteId, pageId)
        }
        
        fun showMessage(title: String, desc: String? = null, actionId: String = EncodedStringLoader.getDecodedString(R.string.security_flow_helper_string)) {
            AnalyticsTracker.trackEvent(EncodedStringLoader.getDecodedString(R.string.security_flow_helper_string), 
                title, 
                desc ?: "", 
                actionId, 
                EncodedStringLoader.getDecodedString(R.string.action_resources_secondary), 
                EncodedStringLoader.getDecodedString(R.string.action_resources_primary)
            )
        }
        
        /** Le drapeau lecture seule de la liste des enrôlements, tel que son écran l'a reçu (null sans drapeau). */
        var readOnly: Boolean? = null

        fun storeReadOnly(isReadOnly: Boolean?) {
            readOnly = isReadOnly
        }

        fun showStatusDialog(confirmed: Boolean?) {
            // A null confirmation is treated like false.
            if (confirmed == true) {
                showDialogWithTitle(R.string.XiicreaY2M4sht1L29Td2kriHYAlTP, R.string.mxo5qw2keDzs2gYK9M9JtaQeVafSGP)
            } else {
                showNotice(R.string.rM4baawbrJLJSGyZsJkKPidp5csRFG)
            }
        }

        // Choisit le message et le titre selon le processus en cours, puis affiche le dialogue
        // si les deux sont connus.
        fun showPinProcessDialog(useAlternativeMessage: Boolean, pinCodeProcess: PinAction?, securityProcess: SecurityProcess?) {
            val messageId = when {
                // ENROLMENT is checked before any PIN process, so it wins when both are set. For
                // each process, the alternative-message case must stay above the plain one.
                securityProcess == SecurityProcess.ENROLMENT && useAlternativeMessage -> R.string.security_flow_helper_use_alternative_message_3
                securityProcess == SecurityProcess.ENROLMENT -> R.string.security_flow_helper_enrolment
                pinCodeProcess == PinAction.CHANGE_PIN_CODE && useAlternativeMessage -> R.string.security_flow_helper_use_alternative_message
                pinCodeProcess == PinAction.CHANGE_PIN_CODE -> R.string.security_flow_helper_change_pin_code
                pinCodeProcess == PinAction.UPDATE_FORGOTTEN_PIN_CODE && useAlternativeMessage -> R.string.security_flow_helper_use_alternative_message_2
                pinCodeProcess == PinAction.UPDATE_FORGOTTEN_PIN_CODE -> R.string.security_flow_helper_update_forgotten_pin_code
                else -> null
            }
            val titleId = when {
                securityProcess == SecurityProcess.ENROLMENT -> R.string.action_resources_secondary
                pinCodeProcess == PinAction.CHANGE_PIN_CODE -> R.string.security_flow_helper_show_dialog_with_title_code
                pinCodeProcess == PinAction.UPDATE_FORGOTTEN_PIN_CODE -> R.string.security_flow_helper_show_dialog_with_title_code_2
                else -> null
            }
            // The dialog is shown only when both a message and a title were chosen. Any other
            // process combination shows nothing.
            BundleHelper.letBoth(messageId, titleId) { message, title ->
                showDialogWithTitle(
                    message, title,
                    if (securityProcess?.name == "ENROLMENT") R.string.action_resources_primary else R.string.security_flow_helper_int
                )
            }
        }

        fun showPinCodeProcessDialog(pinCodeProcess: PinAction?) {
            when (pinCodeProcess) {
                PinAction.CHANGE_PIN_CODE -> showDialogWithTitle(R.string.security_flow_helper_show_dialog_with_title_error_5, R.string.security_flow_helper_show_dialog_with_title_code)
                PinAction.UPDATE_FORGOTTEN_PIN_CODE -> showDialogWithTitle(R.string.security_flow_helper_show_dialog_with_title_error_7, R.string.security_flow_helper_show_dialog_with_title_code_2)
                else -> {}
            }
        }

        fun showPinCodeProcessAlternateDialog(pinCodeProcess: PinAction?) {
            when (pinCodeProcess) {
                PinAction.CHANGE_PIN_CODE -> showDialogWithTitle(R.string.security_flow_helper_show_dialog_with_title_error_4, R.string.security_flow_helper_show_dialog_with_title_code)
                PinAction.UPDATE_FORGOTTEN_PIN_CODE -> showDialogWithTitle(R.string.security_flow_helper_show_dialog_with_title_error_6, R.string.security_flow_helper_show_dialog_with_title_code_2)
                else -> {}
            }
        }

        fun showStateDialog(firstState: Boolean?, secondState: Boolean?, detail: String?) {
            showDialogWithTitle(
                if (firstState == true) R.string.security_flow_helper_show_dialog_with_title_error_2
                else if (firstState == false && secondState == false) R.string.security_flow_helper_show_dialog_with_title_error_3
                else R.string.security_flow_helper_show_dialog_with_title_error,
                R.string.security_flow_helper_int_2,
                headerMsg = detail
            )
        }

        // Affiche un message ; si `startNewAuth` est vrai, la session est déconnectée
        // lors de l'événement du dialogue.
        fun showInfoDialog(context: Activity?, startNewAuth: Boolean, message: String) {
            val dialogFragment = DialogFactory2.showText(message)
            dialogFragment.setOwner(object : ResultHandler2 {
                override fun handleEvent(dialog: BaseDialog) {
                    if (startNewAuth) {
                        SessionManager.disconnect(false, true)
                    }
                }
            })
            // With a null context or one that is not an AppCompatActivity, the dialog is built and
            // its owner set, but it is never shown.
            val activity = context as? AppCompatActivity
            if (activity != null) {
                val fm = activity.supportFragmentManager
                dialogFragment.show(fm, "")
            }
        }

        // Action de fermeture : déconnecte la session selon le processus, puis termine l'activité.
        fun buildFinishAction(activity: Activity, securityProcess: SecurityProcess): (ActionDialog?) -> Unit = {
            if (!DeveloperModeRouter().canProcessFeature(FeatureTask.DEVELOPER_MODE_MUST_FINISH_ACTIVITY_WITHOUT_LOGOUT) &&
                (securityProcess == SecurityProcess.ENROLMENT && PushEnrolmentFlow().isActive() ||
                    securityProcess == SecurityProcess.LOGIN_TRANSACTION_PROCESSING)
            ) {
                SessionManager.disconnect(false, true)
            }
            activity.setResult(2)
            activity.finish()
        }

        // Affiche le dialogue de validation (empreinte ou autre) : OK trace l'action puis
        // appelle `actionOk`, Annuler appelle `actionCancel`.
        fun showFingerprintPrompt(
            dialog: FragmentActivity?,
            user: Account4?,
            analyticsScreenName: Int,
            analyticsSpace: Int,
            analyticsSubspace: Int,
            actionOk: () -> Unit,
            actionCancel: (() -> Unit)? = null
        ) {
            // With a null activity nothing is shown and neither callback is ever called.
            if (dialog != null) {
                val context = dialog
                val accountType = user?.type
                val title = EncodedStringLoader.getDecodedString(R.string.uGpCXaxj2Ceh7wMsOM9BQPK1E2Qp0b)
                val message = EncodedStringLoader.getDecodedString(
                    if (accountType == Account4.AccountType.FINGERPRINT) R.string.roPZQyWBITIz0OmjJyVxoo1k5GNFiW
                    else R.string.tJLjIpwhuB5LhjaiUTTJzeATAMt0GU
                )
                val okLabel = EncodedStringLoader.getDecodedString(R.string.wx7gYX1w078uR7iFAQB0FYJXoDbfpn)
                val cancelLabel = EncodedStringLoader.getDecodedString(R.string.tRjZS8g39IkwuQcBJOTXnILTGrRhlG)
                // Tracking runs before actionOk, so the event is recorded even if the callback
                // throws.
                val okAction: (ActionDialog?) -> Unit = {
                    PushEnrolmentFlow.track(user?.uniqueId, EncodedStringLoader.getDecodedString(analyticsScreenName), EncodedStringLoader.getDecodedString(analyticsSpace), EncodedStringLoader.getDecodedString(analyticsSubspace))
                    actionOk()
                }
                val cancelAction: (ActionDialog?) -> Unit = {
                    val cb = actionCancel
                    cb?.invoke()
                }
                BundleHelper.showDialog(
                    context,
                    DialogFactory2.showValidateDialog(
                        title, message,
                        okLabel, cancelLabel, okAction, cancelAction
                    ) as BaseDialog
                )
            }
        }

        /**
         * Crée une demande de permission phone state.
         * @param context Le Context
         * @return PermissionDialogModel
         */
        fun buildPhoneStatePermission(context: Context): PermissionDialogModel {
            val message = EncodedStringLoader.getDecodedString(R.string.nTc8LqJN3HOSieTEvtrSOhi80Cfv3a)
            val state = EncodedStringLoader.getDecodedString(R.string.SDBB3FWkMPP8Uz0JW8GmMv9ay5NBDr)
            val hint = EncodedStringLoader.getDecodedString(R.string.v5o8savPJIVjWnHg88939hXurPtoN4)
            val theme = ThemeAttributeReader(context)
            val drawable = theme.getResourceIdAttr(127, R.drawable.browser_info_font)
            return PermissionDialogModel("android.permission.READ_PHONE_STATE", message, state, hint, 0, drawable)
        }

        /**
         * Résout l'identifiant utilisateur depuis un identifiant brut
         * (carte nationale, ID, ou autre).
         */
        fun resolveUserId(rawId: String?): String? {
            val strictMode = FeatureFlags.isCinLoginEnabled()

            // In strict mode a CIN or ID is mapped to the account ID, with the current environment
            // checked before stored credentials. An unknown value gives null. Outside strict mode
            // the raw value is returned unchanged.
            return if (strictMode && !rawId.isNullOrEmpty()) {
                when {
                    rawId == ApiHostProvider.getEnvironment()?.cin ||
                        rawId == ApiHostProvider.getEnvironment()?.id -> ApiHostProvider.getEnvironment()?.id

                    else -> {
                        val match = CredentialRepository
                            .getCredentials()
                            .find { rawId == it.cin || rawId == it.id }
                        match?.id
                    }
                }
            } else {
                if (!FeatureFlags.isCinLoginEnabled() && !rawId.isNullOrEmpty()) rawId else null
            }
        }

        /**
         * Résout le nom d'affichage depuis un identifiant (ID, CIN, ou autre).
         */
        fun resolveUserName(rawId: String?): String? {
            // Null and empty IDs both return null without reading credentials.
            val safeId: String = rawId?.takeIf { it.isNotEmpty() } ?: return null
            return when (safeId) {
                // The environment's CIN or ID takes precedence over a stored credential with the
                // same value.
                ApiHostProvider.getEnvironment()?.cin,
                ApiHostProvider.getEnvironment()?.id -> ApiHostProvider.getEnvironment()?.fullName

                else -> CredentialRepository.getCredentials()
                    .firstOrNull { safeId == it.cin || safeId == it.id }?.userName
            }
        }

        /**
         * Résout l'identifiant unique à partir d'un ID utilisateur.
         */
        fun resolveUniqueId(walletId: String?): String? {
            if (walletId.isNullOrEmpty()) return null
            return CredentialRepository
                .getCredentials()
                .find { walletId == it.id }?.uniqueId
        }

        /**
         * Nom de l'utilisateur de cet identifiant unique, tel que le formulaire du code PIN l'affiche.
         */
        fun sessionIdFor(uniqueId: String?): String? = findUserByUniqueId(uniqueId)?.userName

        /**
         * Identifiant de connexion de l'utilisateur de la session en cours quand elle est celle de cet utilisateur, sinon null.
         */
        fun sessionTokenFor(uniqueId: String?): String? =
            SessionManager2.environment?.id
                ?.takeIf { uniqueId != null && uniqueId.equals(AuthToken.getCurrentUniqueId(), ignoreCase = true) }

        /**
         * Une session est ouverte : le cookie IdSes de l'utilisateur courant est présent.
         */
        fun hasToken(): Boolean = AuthToken.getCurrentUniqueId() != null && WebCookies.getCookieValue(BaseWebService.getDefaultBaseUrl(), "IdSes") != null

        fun findUserByUniqueId(uniqueId: String?): Account4? {
            if (uniqueId.isNullOrEmpty()) return null
            return CredentialRepository.getCredentials().firstOrNull { uniqueId == it.uniqueId }
        }

        /**
         * Vérifie si l'utilisateur actuel est valide (possède une clé sécurisée).
         */
        fun isCurrentUserValid(): Boolean = isValidUniqueId(AuthToken.getCurrentUniqueId())

        /**
         * Vérifie si un identifiant unique est valide et possède une clé sécurisée.
         */
        fun isValidUniqueId(uniqueId: String?): Boolean =
            uniqueId != null && AuthToken.isEnrolled(uniqueId) && AuthToken.hasKeys(uniqueId)

        /**
         * Vérifie si au moins un utilisateur enregistré possède un identifiant valide.
         */
        fun hasUsers(): Boolean = getUniqueIds().isNotEmpty()

        /**
         * Retourne la liste des identifiants uniques valides des utilisateurs enregistrés.
         */
        fun getUniqueIds(): List<String> =
            CredentialRepository
                .getCredentials()
                .map { it.uniqueId ?: "" }
                .filter { isValidUniqueId(it) }

        /**
         * Retourne la liste des utilisateurs correspondant à un identifiant unique.
         */
        fun findUsersById(uniqueId: String?): ArrayList<Account4> =
            CredentialRepository
                .getCredentials()
                .filterTo(ArrayList()) { uniqueId == it.uniqueId }

        /**
         * Lance la requête construite à partir du titre et du message.
         */
        fun showAlert(message: String?, title: String?) {
            StreamCache.requestStream(
                PushEnrolmentFlow().createRequest(title, message)
            )
        }

        // Déconnecte la session si elle est active, sinon ouvre l'écran fourni par SessionManager.
        fun openLogin(context: Context) {
            // An active session is only disconnected. The login intent is started only when no
            // session is active.
            if (SessionManager.isSessionAlive()) {
                SessionManager.disconnect(false, true)
                return
            }
            context.startActivity(SessionManager.createLoginIntent(false))
        }

        // Ouvre les réglages de sécurité du téléphone (enrôlement des empreintes), dans une nouvelle tâche.
        fun openPhoneSettings(context: Context?) {
            context?.startActivity(android.content.Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
