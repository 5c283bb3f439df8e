/*
 * Imitates the AndroidKeyStore provider with RSA key pairs held in one static map that every
 * instance shares, so keys last only while the process runs, unlike the device store, which keeps
 * them across restarts.
 */
package device;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's AndroidKeyStore provider, which Robolectric lacks: a KeyStore that
 * keeps RSA key pairs by alias in memory, and an RSA KeyPairGenerator that stores the pair it makes
 * under the alias of its KeyGenParameterSpec. The host installs it with Security.addProvider.
 */
public class AndroidKeyStore extends Provider {

    private static final Map<String, KeyPair> s_KeyPairs = new HashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "RSA key pairs in memory, by alias");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static class Generator extends KeyPairGeneratorSpi {

        private String alias;
        private int keySize = 2048;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            this.keySize = keySize;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias and key size are taken from the spec; the purposes, digests and
            // paddings that the device store enforces are ignored here.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) {
                keySize = spec.getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(keySize);
                KeyPair pair = generator.generateKeyPair();
                synchronized (s_KeyPairs) {
                    s_KeyPairs.put(alias, pair);
                }
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Store extends KeyStoreSpi {

        private static final String NOT_USED = "not used by the plug-in; keys come from the KeyPairGenerator";

        private static KeyPair pair(String alias) {
            synchronized (s_KeyPairs) {
                return s_KeyPairs.get(alias);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = pair(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            final KeyPair pair = pair(alias);
            if (pair == null) {
                return null;
            }
            // Its verify methods accept any key, where the device store returns a self-signed
            // X.509 certificate that checks signatures.
            return new Certificate("X.509") {
                @Override
                public PublicKey getPublicKey() {
                    return pair.getPublic();
                }

                @Override
                public byte[] getEncoded() {
                    return pair.getPublic().getEncoded();
                }

                @Override
                public void verify(PublicKey key) {
                }

                @Override
                public void verify(PublicKey key, String sigProvider) {
                }

                @Override
                public String toString() {
                    return "AndroidKeyStore certificate of " + alias;
                }
            };
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return pair(alias) != null;
        }

        /**
         * Deleting, listing, counting and importing entries throw in this stub, though the device
         * store supports them.
         */
        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException(NOT_USED);
        }

        @Override
        public Enumeration<String> engineAliases() {
            throw new UnsupportedOperationException(NOT_USED);
        }

        @Override
        public int engineSize() {
            throw new UnsupportedOperationException(NOT_USED);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] { certificate };
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException(NOT_USED);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException(NOT_USED);
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException(NOT_USED);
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
