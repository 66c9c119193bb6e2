package com.aldelin.linkage.event;

/**
 * The user's points and rank in one department.
 */
public class ScoreRankEvent {

    public String departmentNo;
    public int score;
    public int rank;
}
