package com.aldelin.linkage.util;

import com.aldelin.linkage.api.SignUtil;

import java.io.IOException;
import java.util.TreeMap;

/**
 * The device key as the server receives it at registration: a digest of the device id.
 */
public class MobileKeyUtil {

    public static String getEncryptedMobileKey() {
        TreeMap<String, String> key = new TreeMap<>();
        key.put("mobileKey", org.openudid.a_2.a());
        try {
            return SignUtil.signParams(key);
        } catch (IOException e) {
            return "";
        }
    }
}
