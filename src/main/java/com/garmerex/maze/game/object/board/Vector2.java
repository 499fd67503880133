package com.garmerex.maze.game.object.board;

/**
 * A grid position (column x, row y), or a pixel position where the renders use it so.
 */
public class Vector2 {
    private int x;
    private int y;

    public Vector2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 other) {
        this(other.getX(), other.getY());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isEquals(Vector2 other) {
        return other != null && x == other.getX() && y == other.getY();
    }
}
