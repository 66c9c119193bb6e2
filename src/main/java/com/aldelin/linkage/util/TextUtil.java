package com.aldelin.linkage.util;

import java.text.Normalizer;

public class TextUtil {

    /**
     * The text in the form it is sent to the backend: Unicode NFC, so that a character an input
     * method gave as a base letter plus combining marks is stored as the one composed character.
     * Emoticon tokens and emoji pass unchanged.
     */
    public static String encode(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
