/*
 * Manages one RSA key pair per alias in the AndroidKeyStore. isEntryAvailable checks for the pair,
 * createKeyPair makes it, and encrypt and decrypt use its public and private halves. createKeyPair
 * must run for an alias before encrypt or decrypt, because otherwise getCertificate or getKey
 * returns null and the call throws. Every call loads the key store afresh.
 */
package com.calladex.shopperassistant.data.utils.secureStorage;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * RSA key pair kept in the AndroidKeyStore under an alias; wraps the AES keys of SecureStorageImpl.
 * Where the AndroidKeyStore is not available no entry is ever available, and SecureStorageImpl
 * takes its own fallback path.
 */
public class RSA {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static boolean isEntryAvailable(String alias) {
        try {
            return getKeyStore().containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    public static void createKeyPair(Context context, String alias) throws Exception {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate is valid from now until 25 years ahead. KeyPairGeneratorSpec
        // needs the start date, end date, subject and serial number set before build.
        end.add(Calendar.YEAR, 25);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEY_STORE);
        generator.initialize(spec);
        // The key store keeps the pair under the alias, so the returned KeyPair is not needed
        // here.
        generator.generateKeyPair();
    }

    public static byte[] encrypt(byte[] data, String alias) throws Exception {
        PublicKey publicKey = getKeyStore().getCertificate(alias).getPublicKey();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding limits data to the key size in bytes minus 11. For a 2048-bit key
        // that is 245 bytes, enough for a 32-byte AES key.
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String alias) throws Exception {
        PrivateKey privateKey = (PrivateKey) getKeyStore().getKey(alias, null);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    private static KeyStore getKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The AndroidKeyStore is opened with load(null); it takes no stream or password.
        keyStore.load(null);
        return keyStore;
    }
}
