/*
 * Checks IdCardUtils2.isValidIdCard on 18-character and 15-digit identity numbers. It expects
 * rejection for a wrong check character, an impossible or future birth date, an unknown region
 * prefix, a wrong length, a letter other than X, empty text and null.
 */
package com.aldelin.linkage.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The identity card check the volunteer forms make before submitting.
 */
public class IdCardUtils2Test {

    @Test
    public void acceptsRealNumbersOnly() {
        assertTrue(IdCardUtils2.isValidIdCard("130102199003071233"));
        // The final check character may be X in either case.
        assertTrue(IdCardUtils2.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils2.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardUtils2.isValidIdCard("130102900307123"));

        assertFalse(IdCardUtils2.isValidIdCard("130102199003071234")); // check character
        assertFalse(IdCardUtils2.isValidIdCard("130102199002301236")); // 30 February
        assertFalse(IdCardUtils2.isValidIdCard("130102209903071235")); // born in the future
        assertFalse(IdCardUtils2.isValidIdCard("990102199003071233")); // no such province
        assertFalse(IdCardUtils2.isValidIdCard("13010219900307123"));
        assertFalse(IdCardUtils2.isValidIdCard("13010219900307123A"));
        assertFalse(IdCardUtils2.isValidIdCard(""));
        assertFalse(IdCardUtils2.isValidIdCard(null));
    }
}
