/*
 * Encrypts one value under a newly generated 256-bit AES key and a random 12-byte IV. decrypt
 * reverses this, given the raw key, IV, additional data and ciphertext, which are the
 * Base64-decoded parts of encrypt's result.
 */
package com.calladex.shopperassistant.data.utils.secureStorage;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * AES-GCM with a fresh key per value. encrypt returns {"key", "value": {"ct", "iv", "adata"}},
 * every field Base64 (DEFAULT), as SecureStorageImpl stores and reads it.
 */
public class AES {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_BITS = 128;

    public static JSONObject encrypt(byte[] value, byte[] adata) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        // The additional data is authenticated but not encrypted, so decrypt must pass the same
        // bytes.
        cipher.updateAAD(adata);
        // GCM appends the 16-byte tag to the ciphertext, so a 20-byte value gives a 36-byte ct.
        byte[] ct = cipher.doFinal(value);

        JSONObject encrypted = new JSONObject();
        encrypted.put("ct", Base64.encodeToString(ct, Base64.DEFAULT));
        encrypted.put("iv", Base64.encodeToString(iv, Base64.DEFAULT));
        encrypted.put("adata", Base64.encodeToString(adata, Base64.DEFAULT));
        JSONObject result = new JSONObject();
        result.put("key", Base64.encodeToString(key.getEncoded(), Base64.DEFAULT));
        result.put("value", encrypted);
        return result;
    }

    public static byte[] decrypt(byte[] ct, byte[] key, byte[] iv, byte[] adata) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        cipher.updateAAD(adata);
        // doFinal throws AEADBadTagException if the ciphertext, key, IV or adata differ from what
        // encrypt used.
        return cipher.doFinal(ct);
    }
}
