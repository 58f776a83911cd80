/*
 * Stores string values under keys in a SharedPreferencesHandler registered per service name, and
 * encrypts each value in one of two ways. When the device has a secure lock screen and an RSA key
 * entry exists for the alias, the value is AES-encrypted, its symmetric key is wrapped with RSA,
 * and the result is a JSON record. Otherwise the value is AES-encrypted with a key derived from
 * the Wi-Fi MAC address and stored as Base64. read tells the two formats apart by a leading "{".
 * The constructor must run init first, because every storage call looks up the handler that init
 * registers.
 */
package com.calladex.shopperassistant.data.utils.secureStorage;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import java.lang.reflect.Method;
import java.security.spec.KeySpec;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecureStorageImpl implements SecureStorage {
    private final Application application;
    private String serviceName;
    /**
     * Maps a service name to its preferences handler; init adds the only entry, for serviceName.
     */
    private Hashtable<String, SharedPreferencesHandler> serviceStorage;

    public SecureStorageImpl(Application application) {
        this.serviceName = "sampleSecureStorage";
        this.serviceStorage = new Hashtable<String, SharedPreferencesHandler>();
        this.application = application;
        init(application);
    }

    @Override
    public String getServiceName() {
        return this.serviceName;
    }

    public Hashtable<String, SharedPreferencesHandler> getServiceStorage() {
        return this.serviceStorage;
    }

    @Override
    public void write(String key, String value) {
        String alias = service2alias(this.getServiceName());
        // Both conditions are needed: a secure lock screen, and a key pair from initRSA, which
        // only runs above SDK 19 and may have failed.
        if (this.isDeviceSecure(this.application) && RSA.isEntryAvailable(alias)) {
            this.secureWrite(key, value);
        } else {
            try {
                // If the derived key is null, getEncoded throws here, and the catch leaves any
                // earlier value for the key in place.
                byte[] encryptedBytes = customEncrypt(generateCustomSecretKey(this.application).getEncoded(), value.getBytes());
                String encryptedValue = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
                this.getStorage(this.getServiceName()).store(key, encryptedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String read(String key) {
        String alias = service2alias(this.getServiceName());
        String rawValue = this.getStorage(this.getServiceName()).fetch(key);
        // Base64 output never contains '{', so a value starting with it can only be a JSON record
        // from secureWrite. The RSA entry must still exist to unwrap its key.
        if (rawValue != null && rawValue.trim().startsWith("{") && RSA.isEntryAvailable(alias)) {
            return this.secureRead(key);
        } else {
            try {
                String encryptedValue = this.getStorage(this.getServiceName()).fetch(key);
                // A missing key gives a null value, which Base64.decode rejects, so the method
                // returns null. A value that does not decrypt makes customDecrypt return null, new
                // String then throws, and the result is also null.
                byte[] decryptedBytes = customDecrypt(generateCustomSecretKey(this.application).getEncoded(), Base64.decode(encryptedValue, Base64.DEFAULT));
                return new String(decryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void remove(String key) {
        this.getStorage(this.getServiceName()).remove(key);
    }

    private void init(Context context) {
        String alias = service2alias(this.getServiceName());
        // The preferences name is the package name, a dot, the service name and "_SS", so each
        // service gets its own preferences file.
        String aliasSS = alias + "_SS";

        SharedPreferencesHandler auxSharedPreferencesHandler = new SharedPreferencesHandler(aliasSS, context.getApplicationContext());
        this.getServiceStorage().put(this.getServiceName(), auxSharedPreferencesHandler);

        // crear las key si estan disponibles
        if(Build.VERSION.SDK_INT > 19) {
            this.initRSA(context);
        }
    }

    private boolean isDeviceSecure(Context context) {
        if(Build.VERSION.SDK_INT > 19) {
            KeyguardManager keyguardManager = (KeyguardManager)context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            boolean isDeviceSecure = false;

            try {
                // isDeviceSecure is looked up by reflection, so on releases without that method
                // the exception falls back to isKeyguardSecure.
                Method isDeviceSecureMethod = keyguardManager.getClass().getMethod("isDeviceSecure");
                isDeviceSecure = (boolean)isDeviceSecureMethod.invoke(keyguardManager);
            } catch (Exception e) {
                isDeviceSecure = keyguardManager.isKeyguardSecure();
            }

            return isDeviceSecure;
        } else {
            return false;
        }
    }

    private String service2alias(String service) {
        String auxAlias = this.application.getPackageName() + "." + service;
        return auxAlias;
    }

    private void unlockCredentials() {
        Intent intent = new Intent("com.android.credentials.UNLOCK");
        this.application.startActivity(intent);
    }

    private SharedPreferencesHandler getStorage(String serviceName) {
        return this.getServiceStorage().get(serviceName);
    }

    private void secureWrite(String key, String value) {
        String serviceName = this.getServiceName();

        try {
            // As used here and in secureRead, the returned object holds the Base64 symmetric key
            // under "key" and the ciphertext fields under "value". Only "key" is replaced, with
            // its RSA-encrypted form.
            JSONObject enc = AES.encrypt(value.getBytes(), serviceName.getBytes());
            byte[] encryptedSymmetricKey = RSA.encrypt(Base64.decode(enc.getString("key"), Base64.DEFAULT), this.service2alias(this.getServiceName()));
            String encKeyString = Base64.encodeToString(encryptedSymmetricKey, Base64.DEFAULT);
            enc.put("key", encKeyString);
            this.getStorage(this.getServiceName()).store(key, enc.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // If any RSA or AES step throws, the value is saved in the derived-key format instead.
            // read still decodes it because it has no leading "{".
            try {
                byte[] encryptedBytes = customEncrypt(generateCustomSecretKey(this.application).getEncoded(), value.getBytes());
                this.getStorage(serviceName).store(key, Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private String secureRead(String key) {
        String res = null;
        String rawValue = this.getStorage(this.getServiceName()).fetch(key);
        if (rawValue != null) {
            try {
                JSONObject jsonValue = new JSONObject(rawValue);
                byte[] eKey = Base64.decode(jsonValue.getString("key"), Base64.DEFAULT);
                JSONObject value = jsonValue.getJSONObject("value");
                byte[] ct = Base64.decode(value.getString("ct"), Base64.DEFAULT);
                byte[] iv = Base64.decode(value.getString("iv"), Base64.DEFAULT);
                byte[] adata = Base64.decode(value.getString("adata"), Base64.DEFAULT);
                // The RSA private key unwraps the stored symmetric key, which then decrypts ct
                // with the stored iv and adata; any failure leaves res null.
                byte[] decryptedSymmetricKey = RSA.decrypt(eKey, this.service2alias(this.getServiceName()));
                byte[] decryptedMessage = AES.decrypt(ct, decryptedSymmetricKey, iv, adata);
                res = new String(decryptedMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    private void initRSA(Context context) {
        String alias = service2alias(this.getServiceName());
        if (!RSA.isEntryAvailable(alias)) {
            try {
                // Failures are swallowed; without the entry, write and read stay on the
                // derived-key path.
                RSA.createKeyPair(context.getApplicationContext(), alias);
            } catch (Exception e) {
            }
        }
    }

    private static SecretKey generateCustomSecretKey(Context context) {
        String macAddrDefault;
        byte[] saltBytes;

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The MAC address serves as both password and salt, so every call on the same device
            // derives the same key. A null address is replaced by a fixed string.
            macAddrDefault = wifiManager.getConnectionInfo().getMacAddress();
            if (macAddrDefault == null) {
                macAddrDefault = "FAKE_MAC";
            }
            saltBytes = macAddrDefault.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        SecretKeyFactory factory;
        SecretKey key;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit length yields 32 bytes, which
            // SecretKeySpec in customEncrypt uses as an AES-256 key.
            KeySpec spec = new PBEKeySpec(macAddrDefault.toCharArray(), saltBytes, 1000, 256);
            key = factory.generateSecret(spec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return key;
    }

    private static byte[] customEncrypt(byte[] key, byte[] message) {
        // La message se codifica
        SecretKey secret;
        Cipher cipher;
        byte[] encrypted;

        try {
            secret = new SecretKeySpec(key, "AES");
            // Plain "AES" leaves mode and padding to the provider default. customDecrypt uses the
            // same transformation, so both sides agree as long as the provider is the same.
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secret);
            encrypted = cipher.doFinal(message);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null makes the caller's Base64 encoding throw, and the caller's catch ends
            // the write.
            return null;
        }

        return encrypted;
    }

    private static byte[] customDecrypt(byte[] key, byte[] encrypted) {
        SecretKey secret;
        Cipher cipher;
        byte[] message;

        try {
            secret = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secret);
            message = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null makes new String throw in read, whose catch turns the result into
            // null.
            return null;
        }

        return message;
    }
}
