// Part of the backend stand-in for tests and runs (not the real server): checks the sign SignUtil makes.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Header "sign" present: it must equal MD5(raw body). Otherwise the "sign" param must equal
 * MD5("k1=v1&k2=v2...") over the other params in key order. MD5 as lowercase hex of UTF-8 bytes.
 */
final class Sign {
    private Sign() {
    }

    static boolean ok(String headerSign, byte[] rawBody, Map<String, String> params) {
        if (headerSign != null) {
            return headerSign.equals(md5(rawBody));
        }
        String given = params.get("sign");
        if (given == null) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringJoiner text = new StringJoiner("&");
        sorted.forEach((k, v) -> text.add(k + "=" + v));
        return given.equals(md5(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
