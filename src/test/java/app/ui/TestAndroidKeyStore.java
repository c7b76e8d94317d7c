/*
 * Stands in for the "AndroidKeyStore" JCA provider in memory. Generator creates AES keys through
 * the JDK's SunJCE provider, and Store serves them back by alias, both through one static map. A
 * KeyGenerator must be initialised with a KeyGenParameterSpec before generateKey, because the key
 * size and alias come from that spec. install has to run before app code asks for either service
 * by provider name.
 */
package app.ui;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test helper: the device's "AndroidKeyStore" provider, which Robolectric does not have, kept in
 * memory. Its KeyGenerator makes real AES keys with the JDK, of the size the app's
 * KeyGenParameterSpec asks, under the spec's alias; its KeyStore finds them again by alias. The
 * keys carry no user-authentication rule: the fingerprint is Robolectric's FingerprintManager shadow.
 */
public final class TestAndroidKeyStore extends Provider {

    /**
     * A static concurrent map shared by every Store and Generator, whatever provider instance
     * created them, for the life of the JVM.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private TestAndroidKeyStore() {
        // The JCA matches lookups by this provider name, for example
        // KeyStore.getInstance("AndroidKeyStore").
        super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests");
        // newInstance is overridden so the JCA gets a new Store directly instead of building the
        // class by reflection. The parameter is ignored.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        // Only the AES algorithm is registered for key generation. Asking this provider for any
        // other algorithm finds no service.
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    /** Registers the provider, with no keys (in place of one a test of another sandbox left). */
    public static void install() {
        // The old entry is removed by name first, because addProvider adds nothing if a provider
        // with that name is already registered.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new TestAndroidKeyStore());
    }

    static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Keeps the spec for generateKey. A parameter spec of any other type throws
            // ClassCastException.
            spec = (KeyGenParameterSpec) params;
        }

        /**
         * This form leaves the spec unset.
         */
        @Override
        protected void engineInit(SecureRandom random) {
        }

        /**
         * The size given here is ignored; the spec alone sets the key size.
         */
        @Override
        protected void engineInit(int keySize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // SunJCE is named explicitly so the lookup cannot resolve back to this provider's
                // own AES generator. A spec with size 256 yields a 256-bit key.
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(spec.getKeySize());
                SecretKey key = aes.generateKey();
                // A second key generated under the same alias replaces the first.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                // Any failure is wrapped, including the NullPointerException raised when no spec
                // was set by init.
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored. An unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration walks the live key set of the shared map.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored entry is a key entry.
            return engineContainsAlias(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are kept, so every alias answers null.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            // Keys given only as raw encoded bytes are not accepted.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
