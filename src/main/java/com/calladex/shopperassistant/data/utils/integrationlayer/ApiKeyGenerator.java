/*
 * Derives an API key from a token by hashing it with MD5 again and again. The number of rounds is
 * the sum of the service ID's decimal digits, and each round hashes the previous round's
 * 32-character lowercase hex text.
 */
package com.calladex.shopperassistant.data.utils.integrationlayer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApiKeyGenerator {
    private static String padLeft(String str, int len) {
        // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints as 31
        // characters; padding with '0' restores a fixed 32.
        return String.format("%1$" + len + "s", str).replace(' ', '0');
    }

    private static String generateMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            String res = new BigInteger(1, md.digest()).toString(16);
            res = padLeft(res, 32);
            return res;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String generateApiKey(String token, String serviceID) {
        int sum = 0;
        String res = token;

        // sum serviceID's digits
        for (int i = 0; i < serviceID.length(); ++i) {
            // Each character must be a digit or parseInt throws. For "123" the sum is 6, so the
            // token is hashed six times; a sum of 0 returns the token unchanged.
            sum += Integer.parseInt(String.valueOf(serviceID.charAt(i)));
        }

        // generate md5 'sum' times
        for (int i = 0; i < sum; i++) {
            res = generateMD5(res);
        }

        return res;
    }
}
