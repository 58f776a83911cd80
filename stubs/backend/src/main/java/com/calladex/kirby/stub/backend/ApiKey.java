// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// The API-key protocol the app speaks: a key is an MD5 hex digest iterated N times.
package com.calladex.kirby.stub.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the APIKEY the app sends on private calls. The app calls
 * {@code ApiKeyGenerator.generateApiKey(appId, token)} (TokenRefresherImpl), whose first argument
 * is the starting text and whose second argument's decimal digits, summed, give the number of MD5
 * rounds. Each round is lower-case hex, left-padded with '0' to 32 characters.
 */
final class ApiKey {
    private ApiKey() {
    }

    /**
     * Same algorithm as the app's generator: {@code start} hashed digitSum({@code digits}) times.
     * In the app's argument order, start is the appId and digits the token.
     */
    static String compute(String start, String digits) {
        int rounds = 0;
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                throw new IllegalArgumentException("not all digits: " + digits);
            }
            rounds += c - '0';
        }
        String res = start;
        for (int i = 0; i < rounds; i++) {
            res = md5Hex(res);
        }
        return res;
    }

    static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The app uses String.getBytes() (platform charset); keys and tokens are ASCII digits
            // and hex, so UTF-8 gives the same bytes.
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, digest).toString(16);
            return "0".repeat(32 - hex.length()) + hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
