/*
 * Carries three counts, a moves count, a completed-level count and a common level count, as a
 * plain mutable value with getters and setters. It computes nothing and checks no ranges, so any
 * combination is stored as given.
 */
package com.garmerex.maze.game.object;

public class LevelRange {
    private int movesCount;
    private int completedLevelCount;
    private int commonLevelCount;

    public LevelRange(int movesCount, int completedLevelCount, int commonLevelCount) {
        this.movesCount = movesCount;
        this.completedLevelCount = completedLevelCount;
        this.commonLevelCount = commonLevelCount;
    }

    public int getMovesCount() {
        return movesCount;
    }

    public void setMovesCount(int movesCount) {
        this.movesCount = movesCount;
    }

    public int getCompletedLevelCount() {
        return completedLevelCount;
    }

    public void setCompletedLevelCount(int completedLevelCount) {
        this.completedLevelCount = completedLevelCount;
    }

    public int getCommonLevelCount() {
        return commonLevelCount;
    }

    public void setCommonLevelCount(int commonLevelCount) {
        this.commonLevelCount = commonLevelCount;
    }
}
