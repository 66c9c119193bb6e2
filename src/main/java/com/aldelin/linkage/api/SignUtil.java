/*
 * Turns request data into a lowercase hex MD5 signature. Both public signers build one text and
 * pass it to md5, which turns a missing MD5 provider into an IOException so callers handle a
 * single checked exception.
 */
package com.aldelin.linkage.api;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: an MD5 digest of the sorted params ("k=v&k=v"), or of the JSON body text when
 * the body carries nested params.
 */
public class SignUtil {

    /**
     * TreeMap iterates in key order, so {b=2, a=1} always joins as "a=1&b=2" whatever the
     * insertion order. Values go in unescaped, and a null value appends the text "null".
     */
    public static String signParams(TreeMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return md5(sb.toString());
    }

    public static String signJson(JSONObject json) throws IOException {
        return md5(json.toString());
    }

    static String md5(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff lifts the signed byte into 0..255 and %02x pads to two digits, so -1
                // becomes "ff" and 5 becomes "05", giving 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
