/*
 * Holder for a single integer points value read from a response.
 */
package com.aldelin.linkage.api.entity;

public class Points {

    public int points;
}
