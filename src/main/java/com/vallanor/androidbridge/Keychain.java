/*
 * Keeps small secret strings in a private SharedPreferences file, each encrypted with an RSA key
 * pair held in the Android Keystore under one alias. initialize must run first, since it sets the
 * preferences file and alias that the other methods use, and it either reuses an existing pair or
 * generates a new one. setKey encrypts with the public key from the alias's certificate and stores
 * the Base64 text under the key's name. getKey reverses this with the private key. hasKey and
 * deleteKey touch only the preferences entry.
 */
package com.vallanor.androidbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Keychain {

    private static Keychain s_Instance;

    private static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    private static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALGORITHM_RSA = "RSA";

    private SharedPreferences preferences;
    /**
     * Null until initialize runs; the same alias names the keystore entry in every later call.
     */
    private String alias = null;

    public static Keychain getInstance() {
        if (s_Instance == null) {
            s_Instance = new Keychain();
        }
        return s_Instance;
    }

    public boolean initialize(String _sharedPreferencesName, String _alias) {
        preferences = Main.getActivity().getSharedPreferences(_sharedPreferencesName, Context.MODE_PRIVATE);
        alias = _alias;

        // if keys are already in the key store, they are not re-generated, as that would make stored data unreadable

        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            // The AndroidKeyStore must be loaded, with a null parameter, before any entry can be
            // read.
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(_alias, null);

            // The private key, certificate and public key must all be present for the pair to be
            // reused; if any of them is missing, a new pair is generated under the same alias.
            if (privateKey != null &&
                    keyStore.getCertificate(_alias) != null &&
                    keyStore.getCertificate(_alias).getPublicKey() != null) {
                Logger.log_internal(Log.DEBUG, "[Keychain] Keys already initialized.");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log_internal(Log.ERROR, "[Keychain] " + ex.getMessage());
            // A keystore that cannot be read counts as a failure and does not fall through to key
            // generation.
            return false;
        }

        // generate keys
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(_alias, KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();
        // The spec's PKCS#1 padding matches the RSA/ECB/PKCS1Padding transformation used by both
        // encrypt and decrypt.
        try {
            // Initialize the KeyPairGenerator
            KeyPairGenerator gen = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            // With the AndroidKeyStore provider, generateKeyPair stores the new pair under the
            // alias, so the returned object need not be kept.
            gen.initialize(spec);
            // Generate the keypair
            gen.generateKeyPair();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log_internal(Log.ERROR, "[Keychain] " + ex.getMessage());
            return false;
        }
        Logger.log_internal(Log.DEBUG, "[Keychain] Successfully initialized keys.");
        return true;
    }

    public boolean setKey(KeychainKey _key, String _data) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            // Encryption needs only the public key, which is taken from the certificate stored
            // with the pair.
            Certificate cert = keyStore.getCertificate(alias);
            if (cert == null) {
                Logger.log_internal(Log.ERROR, "[Keychain] Failed to get certificate!");
                return false;
            }
            PublicKey publicKey = cert.getPublicKey();
            if (publicKey == null) {
                Logger.log_internal(Log.ERROR, "[Keychain] Failed to get public key!");
                return false;
            }
            // A null _data throws here and, like any other failure in this block, is logged and
            // ends as false.
            String encrypted = encrypt(publicKey, _data.getBytes(StandardCharsets.UTF_8));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(_key.key, encrypted);
            // commit writes synchronously before returning, so a following getKey sees the new
            // value.
            editor.commit();

            return true;
        } catch (Exception ex) {
            Logger.log_internal(Log.ERROR, "[Keychain] " + ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }

    public String getKey(KeychainKey _key) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);

            // A missing entry yields null here, which decrypt passes through as null and this
            // method turns into an empty string.
            String encrypted = preferences.getString(_key.key, null);

            byte[] decrypted = decrypt(privateKey, encrypted);
            if (decrypted != null) {
                return new String(decrypted, StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            Logger.log_internal(Log.ERROR, "[Keychain] " + ex.getMessage());
            ex.printStackTrace();
        }
        // Reached both for a missing entry and after any exception.
        return "";
    }

    public boolean hasKey(KeychainKey _key) {
        // Looks only at the preferences file and does not check that the stored text still
        // decrypts.
        return preferences.contains(_key.key);
    }

    public boolean deleteKey(KeychainKey _key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(_key.key);
        // Returns the commit result; the keystore pair is left in place for the other entries.
        return editor.commit();
    }

    private static String encrypt(PublicKey key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // When dealing with asymmetric encryption, we always use the public key on writing session.
        // So we first get the key to feed to the Cipher instance.
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] encrypted = cipher.doFinal(data);
        // To store the string in SharedPreferences, we can store it as Base64 encoded string
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    private static byte[] decrypt(PrivateKey key, String encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Lets getKey treat a missing preferences entry as no result instead of an exception.
        if (encrypted == null) {
            return null;
        }
        // Get the encrypted data from the passed string, by converting it to byte array and then run the cipher to decrypt it
        byte[] cipherText = Base64.decode(encrypted, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, key);

        return cipher.doFinal(cipherText);
    }
}
