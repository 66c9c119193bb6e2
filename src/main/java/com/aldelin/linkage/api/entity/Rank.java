package com.aldelin.linkage.api.entity;

/**
 * A user's points in an area and the ranking they give.
 */
public class Rank {

    public PointsStatistics pointsStatistics;

    public int rankingNo;

    public static class PointsStatistics {

        public int sumPoints;

        public String nickName;
    }
}
