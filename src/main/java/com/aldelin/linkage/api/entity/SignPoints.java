package com.aldelin.linkage.api.entity;

/**
 * The points a daily sign-in gave.
 */
public class SignPoints {

    public int dailyPoint;

    public int bonusPoint;
}
