/*
 * Tracks this device's enrolment and computes HMAC-SHA256 tokens that authenticate transactions.
 * Enrolment stores a random 40-digit value under ALEA_KEY and an HMAC key sent by the server. The
 * server encrypts that key with RSA-OAEP against the key pair made by generatePublicKeyBase64, so
 * the static keyPair must be generated before enroll or hashPublicKey runs; clearEnrollment and
 * clearKeyPair drop it. A token is built by serialising a transaction's code/value pairs,
 * optionally adding ALEA, ALEASHORT and CDFNX entries and sorting by code. That string is then
 * signed with HMAC-SHA256, keyed by material derived from the user id, the password and a SHA-1
 * hash of the alea and the transaction type. The create*Transaction factories build the data lists
 * fed into that path, and the hex helpers convert between bytes and strings at each step.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Instances only relay a stored position to the presenter when a composition arrives; every other
 * member is static and shares the keyPair field.
 */
public final class AuthToken implements AnimationContext.PageListener {
    /**
     * Set by generatePublicKeyBase64 and read by hashPublicKey and decryptWithPrivateKey; it is
     * null until generated or after clearKeyPair, and those readers then throw
     * NullPointerException.
     */
    private static java.security.KeyPair keyPair = null;
    private AnimationContext presenter;
    private float positionX, positionY;

    /**
     * Leaves presenter null, so only the three-argument form can receive onAnimationComposition
     * without throwing.
     */
    public AuthToken() {
    }

    public AuthToken(AnimationContext presenter, float x, float y) {
        this.presenter = presenter;
        this.positionX = x;
        this.positionY = y;
    }

    @Override
    public void onAnimationComposition(AnimationComposition composition) {
        presenter.updatePosition(this.positionX, this.positionY, composition);
    }
    public static String getVersion() {
        // Removes every character that is not a digit or a dot, so "V12.33.1" becomes "12.33.1".
        return TextUtils.isEmpty("V12.33.1") ? "0" : "V12.33.1".replaceAll("[^0-9.]", "");
    }

    public static String getDeviceId() {
        // Below Android Q, a built id is saved on the first call so later calls return the same
        // value. On Q and above nothing is saved here, and unless an id was stored earlier a new
        // one is built on every call.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                && (getStoredDeviceId() == null)) {
            SecurePreferences.putValue("DEVICE_ID_EXTRA_KEY", buildDeviceId());
        }
        return (getStoredDeviceId() != null) ? getStoredDeviceId() : buildDeviceId();
    }

    private static String getStoredDeviceId() {
        return SecurePreferences.getValue("DEVICE_ID_EXTRA_KEY", TypeToken.get(String.class), null);
    }

    /**
     * Joins an optional "Pilot" prefix, the OS id and the phone identifier. On Q and above
     * phoneIdentifier stays null, and string concatenation appends the text "null", e.g. "Pilot" +
     * osId + "null".
     */
    private static String buildDeviceId() {
        Context context = EIApplication.getAppContext();
        String phoneIdentifier = null;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            phoneIdentifier = BundleHelper.getPhoneIdentifier(context);
        }
        ViewUtils.log.debug("OsId : " + BundleHelper.getOsId(context));
        ViewUtils.log.debug("phoneId : " + phoneIdentifier);
        String deviceId = (FeatureFlags.isPilotMode() ? "Pilot" : "") + BundleHelper.getOsId(context) + phoneIdentifier;
        ViewUtils.log.debug("DeviceId : " + deviceId);
        return deviceId;
    }

    /**
     * A user counts as enrolled when a stored ALEA_KEY differs from the "-1" default; the
     * preference is read twice.
     */
    public static boolean isEnrolled(String uniqueId) {
        return getAleaKey(uniqueId) != null && !getAleaKey(uniqueId).equals("-1");
    }

    public static String getAleaKey(String uniqueId) {
        // "-1" is the not-enrolled marker; clearEnrollment writes the same value back.
        String aleaKey = PreferencesHelper.getValue("ALEA_KEY", TypeToken.get(String.class), "-1", uniqueId);

        // Logs a warning only when the alea is missing and the id itself is null or empty; the
        // message records which of the two it was.
        if ("-1".equals(aleaKey) && TextUtils.isEmpty(uniqueId)) {
            String MISSING_ALEA = "Security - Exists enrolment - Missing alea - Auth unique ID ";
            String userType = (uniqueId == null) ? "null" : "empty";
            MyApplication.initialize();
            ErrorLogs.logMessage(MISSING_ALEA + userType, LogLevel.WARNING,null);
        }

        return aleaKey;
    }

    public static String generateAleaKey() {
        // An 80-bit number printed in decimal has at most 25 digits, so numbers are prepended
        // until the string reaches 40 digits. For example, a 24-digit first value plus a 25-digit
        // second value gives 49 digits, and the substring keeps the first 40.
        String key = new java.math.BigInteger(80, new SecureRandom()).toString(10);
        while (key.length() < 40) {
            key = new java.math.BigInteger(80, new SecureRandom()).toString(10) + key;
        }
        key = key.substring(0, 40);
        ViewUtils.log.debug("Installation random ".concat(key));
        // Stored under getUniqueId(), which is null when there is no session environment; the
        // returned string is the value stored.
        PreferencesHelper.putValue("ALEA_KEY", key, getUniqueId());
        return key;
    }

    /**
     * With an authenticated session that has an environment, the session id is returned. Otherwise
     * the first enrolled account id is returned, but only when isEnrollmentComplete holds. Any
     * exception is logged and the result stays null.
     */
    public static String getCurrentUniqueId() {
        String uniqueId = null;
        if (SessionManager.isAuthenticated() && SessionManager2.getEnvironment() != null) {
            uniqueId = getUniqueId();
        } else {
            try {
                ArrayList<String> enrolled = getEnrolledIds();
                // The null check short-circuits before isEnrollmentComplete, which fetches the
                // same list and calls size() on it. An empty list fails the size-one test, so
                // get(0) is reached only when exactly one id exists.
                if (enrolled != null && AuthToken.isEnrollmentComplete()) {
                    uniqueId = enrolled.get(0);
                }
            } catch (Exception error) {
                ErrorLogs.logResourceWithError(R.string.error_generic, LogLevel.WARNING,null);
            }
        }
        return uniqueId;
    }

    /**
     * Picks the CIN or the plain id according to the feature flag. Upper-casing with a fixed
     * English locale makes one id map to the same preference keys whatever the device locale.
     */
    public static String getUniqueId() {
        String cin = null;
        if (SessionManager2.getEnvironment() != null) {
            if (FeatureFlags.isCinLoginEnabled()) {
                cin = SessionManager2.getEnvironment().getCin();
            } else {
                cin = SessionManager2.getEnvironment().getId();
            }
        }
        return (cin != null) ? cin.toUpperCase(Locale.ENGLISH) : null;
    }

    /**
     * Returns null when there are no accounts at all, but an empty list when every account is NEW,
     * so callers must handle both cases.
     */
    private static ArrayList<String> getEnrolledIds() {
        ArrayList<String> enrolledIds = new ArrayList<>();
        ArrayList<Account4> accounts = CredentialRepository.instance.getAccounts();
        if (accounts.isEmpty()) {
            return null;
        }
        for (final Account4 account : accounts) {
            if (account.getType() != Account4.AccountType.NEW) {
                enrolledIds.add(account.getUniqueId());
            }
        }
        return enrolledIds;
    }

    /**
     * Complete means exactly one non-new account, that account has both an alea and keys, and the
     * global enrolled counter is exactly 1. With no accounts, getEnrolledIds returns null and the
     * size() call throws.
     */
    public static boolean isEnrollmentComplete() throws Exception {
        Integer counter = SecurePreferences.getValue("ENROLLED_COUNTER", TypeToken.get(Integer.class), 0);
        ArrayList<String> enrolledIds = getEnrolledIds();
        ArrayList<String> validEnrollments = AuthToken.filterValidIds(enrolledIds);
        return ((enrolledIds.size()) == 1
                && (validEnrollments.size() == 1)
                && (counter != null && counter == 1)
                && hasKeys(validEnrollments.get(0)));
    }

    /**
     * Decrypts the server payload with the in-memory private key and Base64-decodes the result
     * into raw HMAC key bytes. Both keyPair and getUniqueId() must be non-null; otherwise a
     * NullPointerException is thrown.
     */
    public static void enroll(String encryptedEnrollmentStatus) throws Exception {
        byte[] hmacSha256Key = Base64.decode(decryptWithPrivateKey(encryptedEnrollmentStatus).getBytes(), Base64.NO_WRAP);
        String uniqueId = getUniqueId();
        if (uniqueId != null) {
            // On Android M and above during reinforced login, the Keystore is tried first unless a
            // keystore issue is recorded for this id. The key falls back to preferences when that
            // step is skipped or storeKeyInKeyStore returns null.
            if (BrowserInfo.Companion.isSdkAtLeast(android.os.Build.VERSION_CODES.M)
                    && FeatureFlags.isInReinforcedLoginProcess()) {
                SecretKey secretKey = null;
                if (!SecurityFlowHelper.Companion.hasKeystoreIssue(uniqueId)) {
                    SecretKey key = new SecretKeySpec(hmacSha256Key, "HmacSHA256");
                    secretKey = SecurityFlowHelper.storeKeyInKeyStore(key, uniqueId);
                }
                if (secretKey == null) {
                    // The two resource ids passed to storeSecretKey tell the fallback path apart
                    // from the plain preference path.
                    storeSecretKey(hmacSha256Key, uniqueId, R.string.auth_token_store_secret_key);
                } else {
                    ErrorLogs.logResourceWithError(R.string.error_generic_diag_keystore, LogLevel.INFO,null);
                }
            } else {
                storeSecretKey(hmacSha256Key, uniqueId, R.string.auth_token_store_secret_key_2);
            }
        } else {
            throw new NullPointerException("UniqueId is null");
        }
    }

    private static void storeSecretKey(byte[] hmacSha256Key, String uniqueId, int errorResId)
            throws Exception {
        // Stores the key as lowercase hex under SECRET_KEY_KEY, then reads it back. If
        // loadKeyFromPreferences finds nothing, this throws, so enroll fails instead of finishing
        // with no usable key.
        PreferencesHelper.putValue("SECRET_KEY_KEY", toHex(hmacSha256Key), uniqueId);
        java.security.Key prefKey = SecurityFlowHelper.Companion.loadKeyFromPreferences(uniqueId);
        if (null != prefKey) {
            ErrorLogs.logResourceWithError(R.string.error_generic_diag_enroll, LogLevel.INFO,null);
        } else {
            throw new Exception("Unable to store secretKey");
        }
    }

    /**
     * Decodes the key name as hex, appends the password's UTF-8 bytes and re-encodes the result as
     * hex. For example, "0a1b" with password "pw" gives bytes 0a 1b 70 77, which is "0a1b7077".
     * With a null password the key name is returned unchanged.
     */
    private static String deriveMasterKey(String cin, String password) throws Exception {
        String masterKey = SecurityFlowHelper.Companion.buildKeyName(cin);
        if ((password != null) && (masterKey != null)) {
            masterKey = toHex(concatBytes(hexToBytes(masterKey), password.getBytes("UTF-8")));
        }
        return masterKey;
    }

    /**
     * Keeps the ids that have both an alea and keys, checking keys only for enrolled ids. A null
     * list throws when the loop starts.
     */
    public static ArrayList<String> filterValidIds(ArrayList<String> uniqueIds) throws Exception {
        ArrayList<String> validIds = new ArrayList<>();
        for (final String uniqueId : uniqueIds) {
            boolean isEnrolled = isEnrolled(uniqueId);
            boolean hasKeys = isEnrolled && hasKeys(uniqueId);
            if (isEnrolled && hasKeys) {
                validIds.add(uniqueId);
            }
        }
        return validIds;
    }

    /**
     * A null id never has keys; otherwise either check returning non-null is enough.
     */
    public static boolean hasKeys(String uniqueId) {
        return (uniqueId != null) &&
                ((SecurityFlowHelper.Companion.buildKeyName(uniqueId) != null)
                        || (SecurityFlowHelper.Companion.loadKeyFromKeyStore(uniqueId) != null));
    }

    /**
     * Reads the counter, adds one and stores it encrypted under the upper-cased id; a stored 0
     * returns 1. A null id throws.
     */
    public static int incrementValidationCounter(String uniqueId) {
        int validationCounter = getValidationCounter(uniqueId) + 1;
        SecurePreferences.putEncrypted("VALIDATION_COUNTER", validationCounter, uniqueId.toUpperCase(Locale.ENGLISH));
        return validationCounter;
    }

    private static Integer getValidationCounter(String uniqueId) {
        return SecurePreferences.getEncrypted("VALIDATION_COUNTER", TypeToken.get(Integer.class), 0, uniqueId.toUpperCase(Locale.ENGLISH));
    }

    /**
     * A single counter is shared by all ids. Decrementing stops at 0 and incrementing has no cap.
     * If the read returns null, nothing is written.
     */
    public static void updateEnrolledCounter(boolean increment) {
        Integer counter = SecurePreferences.getValue("ENROLLED_COUNTER", TypeToken.get(Integer.class), 0);
        if (counter != null) {
            if (increment) {
                counter++;
            } else if (counter > 0) {
                counter--;
            }
            SecurePreferences.putValue("ENROLLED_COUNTER", counter);
        }
    }

    public static void clearEnrollment(String uniqueId) {
        if (uniqueId != null) {
            // Upper-cased first so the same keys are hit as in the other methods.
            uniqueId = uniqueId.toUpperCase(Locale.ENGLISH);
            // The counter is decremented only when keys are reported before deletion.
            if (hasKeys(uniqueId)) {
                updateEnrolledCounter(false);
            }
            SecurityFlowHelper.Companion.deleteKey(uniqueId);
            PreferencesHelper.putValue("SECRET_KEY_KEY", null, uniqueId);
            PreferencesHelper.putValue("VALIDATION_COUNTER", 0, uniqueId);
            // Resetting to "-1" makes isEnrolled return false for this id.
            PreferencesHelper.putValue("ALEA_KEY", "-1", uniqueId);
            // Also discards the RSA key pair, whichever id it was generated for.
            clearKeyPair();
        }
    }

    public static void clearKeyPair() {
        keyPair = null;
    }

    public static boolean isReservedId(String uniqueId) {
        // Uses an exact, case-sensitive match against the resource string array.
        List<String> reservedIds = Arrays.asList(EIApplication.getAppContext().getResources().getStringArray(R.array.reserved_ids));
        return reservedIds.contains(uniqueId);
    }

    /**
     * Each call replaces the stored pair, so a payload encrypted for an earlier public key can no
     * longer be decrypted by enroll. Returns the X.509 SubjectPublicKeyInfo encoding in unwrapped
     * Base64.
     */
    public static String generatePublicKeyBase64() throws Exception {
        java.security.KeyPairGenerator keyPairGen = java.security.KeyPairGenerator.getInstance("RSA");
        keyPairGen.initialize(2048);
        keyPair = keyPairGen.generateKeyPair();
        java.security.PublicKey publicKey = keyPair.getPublic();
        byte[] publicBytes = publicKey.getEncoded();
        byte[] base64Bytes = Base64.encode(publicBytes, Base64.NO_WRAP);
        return new String(base64Bytes, "UTF-8");
    }

    public static String hashPublicKey() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Hashes the same X.509 encoding that generatePublicKeyBase64 returned, so both values
        // describe the current pair.
        byte[] hashBytes = digest.digest(keyPair.getPublic().getEncoded());
        hashBytes = Base64.encode(hashBytes, Base64.NO_WRAP);
        return new String(hashBytes, "UTF-8");
    }

    private static String decryptWithPrivateKey(String cipherText) throws Exception {
        byte[] cipherTextBytes = Base64.decode(cipherText.getBytes(), Base64.NO_WRAP);
        // This transformation has to match the one the sender used; rsaEncrypt uses the same
        // string.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        java.security.PrivateKey privateKey = keyPair.getPrivate();
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] plainTextBytes = cipher.doFinal(cipherTextBytes);
        return new String(plainTextBytes, "UTF-8");
    }

    /**
     * Joins the token and the clear password with "::" and encrypts the result under the server's
     * Base64 X.509 public key. With a 2048-bit key and OAEP using SHA-1, at most 214 bytes fit
     * (256 − 2×20 − 2), and longer input makes doFinal throw.
     */
    public static String encryptForServer(String token, String publicKey, String clearPassword) throws Exception {
        PublicKey parsedKey = parsePublicKey(publicKey);

        // Build token::clearPassword
        StringBuilder result = new StringBuilder();
        result.append(token);
        result.append("::");
        result.append(clearPassword);

        return rsaEncrypt(result.toString(), parsedKey);
    }

    private static PublicKey parsePublicKey(String encodedKeyString) throws Exception {
        byte[] decodedKey = Base64.decode(encodedKeyString.getBytes(), Base64.NO_WRAP);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(decodedKey);


        java.security.KeyFactory factory = java.security.KeyFactory.getInstance("RSA");
        return factory.generatePublic(publicKeySpec);
    }

    private static String rsaEncrypt(String plainText, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] plain = plainText.getBytes();

        byte[] cipherBytes = cipher.doFinal(plain);
        cipherBytes = Base64.encode(cipherBytes, Base64.NO_WRAP);

        return new String(cipherBytes, "UTF-8");
    }

    /**
     * A 32-bit value printed in decimal ranges from 0 to 4294967295, so the text has 1 to 10
     * digits with no zero padding.
     */
    public static String generateRandomNumber() {
        SecureRandom random = new SecureRandom();
        String randomText = new java.math.BigInteger(32,
                random).toString(10);
        ViewUtils.log.debug("Result random ".concat(randomText));
        return randomText;
    }

    private static String buildSalt(String randomText, String transactionType) {
        // For example, type "RCH" and random "12345" give "RCH12345Client/Serv".
        String result_send_salt = transactionType + randomText + "Client/Serv";
        ViewUtils.log.debug("Result salt ".concat(result_send_salt));
        return result_send_salt;
    }

    private static String hashSalt(String randomText, String transactionType) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] hash = digest.digest(buildSalt(randomText, transactionType).getBytes("UTF-8"));
        // A SHA-1 digest is 20 bytes, so this is 40 hex characters; deriveKey uses this hex text
        // as the salt.
        String result_send_hash_salt = toHex(hash);
        ViewUtils.log.debug("Result hash salt ".concat(result_send_hash_salt));
        return result_send_hash_salt;
    }

    private static String deriveKey(String uniqueId, String password, String salt) throws Exception {
        // Ids that are enrolled for push use the KBKDF derivation; all other ids use PBKDF2.
        return PushEnrolmentFlow.Companion.isEnrolled(uniqueId) ?
                SecurityFlowHelper.deriveKbkdfKey(uniqueId, password, salt) :
                AuthToken.pbkdf2Derive(uniqueId, password, salt);
    }

    private static String pbkdf2Derive(String cin, String password, String salt) throws Exception {

        String masterKey = deriveMasterKey(cin, password);
        SecretKeyFactory factory;
        try {
            // The "And8bit" variant feeds the low 8 bits of each password char as one byte. Where
            // it is absent, the plain PBKDF2WithHmacSHA1 name is used instead.
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
        } catch (NoSuchAlgorithmException ex) {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        }

        // Hex decoding to chars keeps each byte value from 0 to 255 as one char, so the binary
        // master key passes through PBEKeySpec as the 8-bit variant expects.
        char[] masterKeyArray = hexToChars(masterKey);
        byte[] saltBytes = salt.getBytes();
        // Uses one iteration and a 336-bit output, so the result is 42 bytes, which toHex turns
        // into 84 characters.
        PBEKeySpec keySpec = new PBEKeySpec(masterKeyArray, saltBytes, 1,
                336);

        java.security.Key derivedKey = factory.generateSecret(keySpec);
        byte[] derivedKeyBytes = derivedKey.getEncoded();
        String result = toHex(derivedKeyBytes);

        return result;
    }

    public static String buildTokenString(Transaction2 transaction) {
        // Returns the canonical string without signing it; it still adds entries to the caller's
        // transaction data.
        return buildSortedToken(transaction, true);
    }

    private static String buildSortedToken(Transaction2 transaction, boolean withShortAlea) {
        // A null transaction is replaced with an empty one so the steps below have a list to work
        // on.
        if (transaction == null) {
            transaction = new Transaction2();
            transaction.setData(new ArrayList<TransactionData>());
        }
        // ALEA, ALEASHORT and CDFNX are added only when no ALEA entry exists yet, and they go into
        // the caller's own list, so a second call finds ALEA and adds nothing more.
        if (transaction.getValidationTransactionId() != null) {
            boolean found = false;
            for (final TransactionData data : transaction.getData()) {
                if (data.getCode().equals("ALEA")) {
                    found = true;
                }
            }
            if (!found) {
                TransactionData alea = new TransactionData();
                alea.setCode("ALEA");
                alea.setValue(transaction.getTransactionId());
                transaction.getData().add(alea);
                if (withShortAlea) {
                    TransactionData aleashort = new TransactionData();
                    aleashort.setCode("ALEASHORT");
                    aleashort.setValue(transaction.getValidationTransactionId());
                    transaction.getData().add(aleashort);
                }
                TransactionData cdfnx = new TransactionData();
                cdfnx.setCode("CDFNX");
                cdfnx.setValue(transaction.getTransactionType());
                transaction.getData().add(cdfnx);
            }
        }
        // ACS keeps its original order. Every other type is sorted by upper-cased code, so "IDNU",
        // "ALEA", "CDFNX" becomes ALEA, CDFNX, IDNU; Collections.sort is stable, so equal codes
        // keep their relative order.
        if (!"ACS".equals(transaction.getTransactionType())) {
            Collections.sort(transaction.getData(),
                    new Comparator<TransactionData>() {
                        public int compare(final TransactionData o1,
                                final TransactionData o2) {
                            return o1
                                    .getCode()
                                    .toUpperCase(
                                            Locale.ENGLISH)
                                    .compareTo(
                                            o2.getCode()
                                                    .toUpperCase(
                                                            Locale.ENGLISH));
                        }

                    });
        }

        String tokenString = AuthToken.serializeData(transaction);
        ViewUtils.log.debug("Result token string ".concat(tokenString));
        return tokenString;
    }

    /**
     * Writes "CODE=value" pairs in list order joined by "$$", e.g. "ALEA=123$$CDFNX=RCH". An empty
     * list gives "", and a null value is written as "null".
     */
    public static String serializeData(Transaction2 transaction) {
        StringBuilder tokenString = new StringBuilder();
        for (final TransactionData data : transaction.getData()) {
            if (tokenString.length() > 0) {
                tokenString.append("$$");
            }
            tokenString.append(data.getCode());
            tokenString.append('=');
            tokenString.append(data.getValue());
        }
        return tokenString.toString();
    }

    public static String hmacSha256(byte[] key, byte[] message)
            throws Exception {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key, "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] hash = sha256_HMAC.doFinal(message);
        // A 32-byte MAC becomes 64 lowercase hex characters.
        return toHex(hash);
    }

    /**
     * Adds the ALEA and ALEASHORT entries and sorts before signing.
     */
    public static String buildToken(String uniqueId, String cardPassword,
                                    String alea, Transaction2 transaction) throws Exception {
        return buildTokenWithSort(uniqueId, cardPassword, alea, transaction, true);
    }

    public static String buildTokenWithSort(String uniqueId, String cardPassword,
                                            String alea, Transaction2 transaction, boolean withShortAlea) throws Exception {
        return AuthToken.buildTokenInternal(uniqueId, cardPassword, alea, transaction, withShortAlea);
    }

    /**
     * A null password makes deriveMasterKey return the key name unchanged on the PBKDF2 path.
     */
    public static String buildSimpleToken(String cin, String alea,
                                          Transaction2 transaction) throws Exception {
        return AuthToken.buildTokenWithDefaults(cin, null, alea, transaction);
    }

    private static String buildTokenWithDefaults(String cin, String cardPassword, String alea, Transaction2 transaction) throws Exception {
        return AuthToken.buildTokenInternal(cin, cardPassword, alea, transaction, true);
    }

    private static String buildTokenInternal(String cin, String cardPassword, String alea, Transaction2 transaction, boolean withShortAlea) throws Exception {
        String tokenString = AuthToken.buildSortedToken(transaction, withShortAlea);
        return AuthToken.buildTokenFromString(cin, cardPassword, alea, transaction, tokenString);
    }

    /**
     * Signs the data exactly as the caller ordered it, with no added entries and no sorting, so
     * the list order decides the token.
     */
    public static String buildFullToken(String cin, String cardPassword, String alea, Transaction2 transaction) throws Exception {
        String tokenString = AuthToken.serializeData(transaction);
        return AuthToken.buildTokenFromString(cin, cardPassword, alea, transaction, tokenString);
    }

    private static String buildTokenFromString(String cin, String cardPassword, String alea, Transaction2 transaction, String tokenString) throws Exception {
        // The HMAC key is the bytes of the derived key's hex text, not the decoded bytes, and the
        // salt comes from the alea and the transaction type. Changing the id, password, alea, type
        // or any data entry changes the token.
        String token = AuthToken.hmacSha256(AuthToken.deriveKey(cin, cardPassword,
                AuthToken.hashSalt(alea, transaction.getTransactionType())).getBytes(), tokenString.getBytes());
        ViewUtils.log.debug("Result token ".concat(token));
        return token;
    }

    /**
     * These validation factories add no ALEA entry and no device id; the validation id is
     * upper-cased like the user id.
     */
    public static Transaction2 createEufTransaction(String uniqueId, String validationId) {
        return createTransaction("EUF", null, uniqueId, validationId, false);
    }

    public static Transaction2 createEvfTransaction(String uniqueId, String validationId) {
        return createTransaction("EVF", null, uniqueId, validationId, false);
    }

    public static Transaction2 createUscTransaction(String uniqueId, String validationId) {
        return createTransaction("USC", null, uniqueId, validationId, false);
    }

    public static Transaction2 createCscTransaction(String uniqueId, String validationId) {
        return createTransaction("CSC", null, uniqueId, validationId, false);
    }

    /**
     * Both RCH factories produce identical data: ALEA, IDNDEVICE, PLATEFORME, IDNU.
     */
    public static Transaction2 createRchTransaction(String alea, String uniqueId) {
        return createTransaction("RCH", alea, uniqueId, null, true);
    }

    public static Transaction2 createRchTransactionAlt(String alea, String uniqueId) {
        return createTransaction("RCH", alea, uniqueId, null, true);
    }

    /**
     * Entries are added in a fixed order (ALEA, CDFNX, IDNDEVICE, IDNU, DATE, PLATEFORME); DATE
     * holds epoch milliseconds. buildSortedToken re-sorts them, and a null uniqueId throws.
     */
    public static Transaction2 createIdnTransaction(String alea, String uniqueId) {
        Transaction2 transaction = new Transaction2();
        transaction.setTransactionType("IDN");
        ArrayList<TransactionData> transaction_data_array = new ArrayList<>();
        transaction_data_array.add(createDataItem("ALEA", alea));
        transaction_data_array.add(createDataItem("CDFNX", "IDN"));
        transaction_data_array.add(createDataItem("IDNDEVICE", AuthToken.getDeviceId()));
        transaction_data_array.add(createDataItem("IDNU", uniqueId.toUpperCase(Locale.ENGLISH)));
        transaction_data_array.add(createDataItem("DATE", System.currentTimeMillis() + ""));
        transaction_data_array.add(createDataItem("PLATEFORME", FirebaseTokenSource.INSTANCE.getPlatform().toString()));
        transaction.setData(transaction_data_array);
        return transaction;
    }

    /**
     * Its single item carries a description and a value but no code, and the transaction has a
     * label but no type.
     */
    public static Transaction2 createLabeledTransaction(String key, String value) {
        Transaction2 transaction = new Transaction2();
        transaction.setTransactionLabel(EIApplication.getInstance().getString(R.string.favoris_hint_label));
        TransactionData transactionData = new TransactionData();
        transactionData.setDescription(key);
        transactionData.setValue(value);
        ArrayList<TransactionData> transaction_data_array = new ArrayList<>();
        transaction_data_array.add(transactionData);
        transaction.setData(transaction_data_array);
        return transaction;
    }

    /**
     * Builds the list in this order: ALEA, IDNDEVICE, PLATEFORME, IDNU, TRANSACTIONVALIDATIONID.
     * An entry whose input is null, or whose flag is false, is skipped.
     */
    private static Transaction2 createTransaction(String type, String alea, String uniqueId,
                                                  String validationId, boolean includeDeviceId) {
        Transaction2 transaction = new Transaction2();
        transaction.setTransactionType(type);
        ArrayList<TransactionData> dataArray = new ArrayList<>();
        if (alea != null) {
            dataArray.add(createDataItem("ALEA", alea));
        }
        if (includeDeviceId) {
            dataArray.add(createDataItem("IDNDEVICE", AuthToken.getDeviceId()));
        }
        dataArray.add(createDataItem("PLATEFORME", FirebaseTokenSource.INSTANCE.getPlatform().toString()));
        if (uniqueId != null) {
            dataArray.add(createDataItem("IDNU",
                    uniqueId.toUpperCase(Locale.ENGLISH)));
        }
        if (validationId != null) {
            dataArray.add(createDataItem("TRANSACTIONVALIDATIONID",
                    validationId.toUpperCase(Locale.ENGLISH)));
        }
        transaction.setData(dataArray);
        return transaction;
    }

    private static TransactionData createDataItem(String code, String value) {
        TransactionData item = new TransactionData();
        item.setCode(code);
        item.setValue(value);
        return item;
    }

    /**
     * Returns two lowercase hex characters per byte, so {0x0A, (byte) 0xFF} gives "0aff"; a null
     * buffer gives "".
     */
    public static String toHex(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuffer hexString = new StringBuffer(2 * buffer.length);
        for (byte b : buffer) {
            appendHexByte(hexString, b);
        }
        return hexString.toString();
    }

    private static void appendHexByte(StringBuffer s, byte b) {
        // Masking after the shift handles negative bytes: (byte) 0xFF >> 4 is −1, and & 0x0f turns
        // it into 15, which is 'f'.
        s.append("0123456789abcdef".charAt((b >> 4) & 0x0f)).append("0123456789abcdef".charAt(b & 0x0f));
    }

    /**
     * Each pair of hex digits becomes one char holding that byte value, so "0aff" gives chars 10
     * and 255. An odd length throws on the last charAt, and a non-hex digit makes Character.digit
     * return −1, which skews that value.
     */
    public static char[] hexToChars(String s) {
        int len = s.length();
        char[] data = new char[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (char) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Same pairing as hexToChars but narrowed to byte, so "ff" gives −1.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * If either side is null, the other array itself is returned, not a copy.
     */
    private static byte[] concatBytes(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
