package com.aldelin.linkage.api.entity;

/**
 * Clue counts of the home page; today's count shows only when brokeStatisticsSwitc is 1.
 */
public class ClueStatistics {

    public int todayAdd;

    public int countyWeekComplete;

    public int provinceWeekComplete;

    public int brokeStatisticsSwitc;
}
